/*
 * Builds the cells of a grid menu. Each position holds a key string, such as "seat_true", and the
 * key picks the icon and the label. The label comes from the mobileValues_os array when the device
 * language is Korean or blank, and from a fixed string resource otherwise. Every inflated cell
 * also writes its key into a hidden TextView, so a recycled view is reused only if it still shows
 * the same key. A value stored under "enterRow" in SharedPreference can replace the key of the
 * first cell that gets inflated, and the flag field controls this. All three arrays are read by
 * position, so each must be at least as long as the key array, whose length getCount returns.
 */
package kr.ac.norvodor.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
    /**
     * Key chosen for the cell being built. It is reassigned every time a cell is inflated and is
     * not read anywhere else.
     */
    String mobile_boolean;
    private Context context;
    /**
     * Keys by position. This array sets getCount, and its entries are the text written into the
     * hidden title that the reuse check compares against.
     */
    private final String[] mobileValues_osboolean;
    /**
     * Korean labels by position, shown only when the locale language is "ko" or blank.
     */
    private final String[] mobileValues_os;
    /**
     * Badge counts by position. Only the schedule branch reads this array.
     */
    private final String[] mobileValues_badge;
    //SharedPreference 에서 값을 가져옴
    int flag=1;
    SharedPreference share=new SharedPreference();

    /**
     * Keeps the caller's array references as given, so later changes to those arrays show up in
     * cells built afterwards.
     */
    public ImageAdapter(Context context, String[] mobileValues_osboolean, String[] mobileValues_os, String[] mobileValues_badge) {
        this.context = context;
        this.mobileValues_osboolean = mobileValues_osboolean;
        this.mobileValues_os=mobileValues_os;
        this.mobileValues_badge=mobileValues_badge;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Stays the plain placeholder View when the key matches none of the branches below. That
        // placeholder has no hidden title, so the reuse check always rejects it and it is rebuilt
        // on the next pass.
        View gridView;
        // 재사용 뷰는 같은 항목을 보여주고 있을 때만 그대로 쓴다
        if (convertView == null || convertView.findViewById(R.id.grid_item_title_gone) == null
                || !((TextView) convertView.findViewById(R.id.grid_item_title_gone)).getText().toString().equals(mobileValues_osboolean[position])) {
            // The inflater is fetched only on this path, because a matching recycled view needs no
            // new layout.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = new View(context);
            //공유할 데이터를 가지고 옴

            String receive=share.getSharedPreference(context, "enterRow");
            // Once the override has run, flag is 2, so every later cell uses its own key even if a
            // value is still stored.
            if((receive.equals("empty")) ||flag!=1){
                    mobile_boolean= mobileValues_osboolean[position];
            }
                else{
                // Override path: the stored key chooses the icon and the branch for the cell at
                // this position.
                mobile_boolean=receive;
                // Forcing the index to 4 means the label and the hidden key come from entry 4, not
                // from this position, so the arrays need at least five entries whenever a row is
                // stored. For example, with "seat_true" stored and position 0, the cell shows the
                // seat icon with the text of mobileValues_os[4].
                position=4;
                flag=2;
            }
            // These are separate ifs rather than else-ifs, but the keys are distinct strings, so
            // at most one branch runs. Each branch inflates a fresh iconmenu_display layout.
            if (mobile_boolean.equals("seat_true")) {
                // A null root drops the layout params of the XML root. The SuppressLint on getView
                // covers this.
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                 if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    // Korean or blank locale: the label comes from the caller's array.
                    textView.setText(mobileValues_os[position]);
                 }
                else{
                     // Any other language uses a fixed resource string, so the caller's label is
                     // ignored.
                     textView.setText(R.string.seat);
                 }
                // The hidden title stores the key the reuse check compares with
                // mobileValues_osboolean[position].
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                // The drawable is fixed per key, and the same pattern repeats in every branch
                // below.
                imageView.setImageResource(R.drawable.seat);
            }
            // Same steps as the seat branch, with the multi string and the media drawable.
            if (mobile_boolean.equals("media_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.multi);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.media);
            }
            // The study key uses the studyroom drawable.
            if (mobile_boolean.equals("study_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.study);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.studyroom);
            }
            // The locker key uses the locker drawable and string.
            if (mobile_boolean.equals("locker_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.locker);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.locker);
            }
            // The idcard key uses the idcard drawable and string.
            if (mobile_boolean.equals("idcard_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.idcard);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.idcard);
            }
            // The faq key uses the clicker_faq drawable.
            if (mobile_boolean.equals("faq_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.faq);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.clicker_faq);
            }
            // The nfc key uses the nfc_blue drawable.
            if (mobile_boolean.equals("nfc_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.nfc);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.nfc_blue);
            }
            // Schedule is the only branch that can show a badge.
            if (mobile_boolean.equals("schedule_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.schedule);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.schedule);
                // The badge is set and shown only when the count is neither "" nor "0". For
                // example, "3" shows a badge reading 3, while "0" leaves the badge view as the
                // layout defines it. A null entry would throw here.
                if(!mobileValues_badge[position].equals("")&&!mobileValues_badge[position].equals("0")){
                    TextView badge=(TextView)gridView.findViewById(R.id.badgeCountTxt);
                    badge.setText(mobileValues_badge[position]);
                    // Made visible here, which implies the layout keeps the badge hidden by
                    // default.
                    badge.setVisibility(View.VISIBLE);
                }
            }
            // The qrcode key uses the qr string and the qrcode drawable.
            if (mobile_boolean.equals("qrcode_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.qr);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.qrcode);
            }
            // The homepage key uses the libr string and the library drawable.
            if (mobile_boolean.equals("homepage_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.libr);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.library);

            }
            // The push key uses the msg string and the msg drawable.
            if (mobile_boolean.equals("push_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.msg);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.msg);
            }
            // The myclicker key uses the myclicker drawable and string.
            if (mobile_boolean.equals("myclicker_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.myclicker);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.myclicker);
            }
            // The beacon key uses the beacon drawable and string.
            if (mobile_boolean.equals("beacon_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.beacon);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.beacon);
            }
            // The wifi key uses the wificonfirm string and the wifi drawable.
            if (mobile_boolean.equals("wifi_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.wificonfirm);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.wifi);
            }
            // The key is spelled "app_singin_true" and must match the caller's array exactly. Its
            // label falls back to appsignin.
            if (mobile_boolean.equals("app_singin_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                //언어설정에 따른 텍스트 변경
                if(context.getResources().getConfiguration().locale.getLanguage().equals("ko")
                        || context.getResources().getConfiguration().locale.getLanguage().equals("")){
                    textView.setText(mobileValues_os[position]);
                }
                else{
                    textView.setText(R.string.appsignin);
                }
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.app_manage);
            }
            // The wifi guide label always comes from a resource whatever the language, so
            // mobileValues_os is never read for this key.
            if (mobile_boolean.equals("wifi_guide_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                // This line and the next branch skip the language check.
                textView.setText(R.string.wifiGuide);
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.wifi);
            }
            // The floor guide also ignores the language and mobileValues_os, and it shows the
            // wifi_guide drawable.
            if (mobile_boolean.equals("floor_guide_true")) {
                gridView = inflater.inflate(R.layout.iconmenu_display, null);
                TextView textView = (TextView) gridView.findViewById(R.id.grid_item_title);
                textView.setText(R.string.floorGuide);
                TextView textView2 = (TextView) gridView.findViewById(R.id.grid_item_title_gone);
                textView2.setText(mobileValues_osboolean[position]);
                ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
                imageView.setImageResource(R.drawable.wifi_guide);
            }
        } else {
            // The recycled view already shows this key, so it is returned as it is, badge
            // included.
            gridView = convertView;
        }

        return gridView;
    }

    @Override
    public int getCount() {
        // The cell count follows only the key array.
        return mobileValues_osboolean.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not a data item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0, so ids cannot tell items apart.
        return 0;
    }

}

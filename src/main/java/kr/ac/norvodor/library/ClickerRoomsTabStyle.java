/*
 * Shows a list of reading rooms for one of two room groups, switched by two tabs, and sends a
 * tapped room on to a web view or a beacon scan screen. onCreate resolves the user's credentials
 * from the local login database, intent extras or a data URI, and may log in again when a
 * different id arrives. It then reads the routing extras, builds the UI and activates a tab.
 * Activating a tab sets groupCode and calls LoadReadingRoomList, which checks the network on a
 * worker thread and starts GetReadingRoomData_AsyncTask. Its onPostExecute refills the shared
 * mylist, installs a fresh ListViewAdapter, sets refreshFlag to 1 and posts to handler to hide the
 * loading dialog. The row click handler reads the room's hidden fields back out of the row views
 * to pick the next screen.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the refresh button, the home button and both tabs, all
 * dispatched by view id in onClick.
 */
public class ClickerRoomsTabStyle extends Activity implements View.OnClickListener {

    /* Variables */
    private ArrayList<HashMap<String, Object>> mylist;
    /**
     * Assigned in UISetting; the item click listener in onCreate is attached after UISetting has
     * run.
     */
    private ListView listview;
    /**
     * Holds whichever alert was shown last, either the Bluetooth prompt or the network failure
     * prompt; each new dialog replaces the reference.
     */
    private AlertDialog ShowAlert;
    private Button refreshBtn, homeBtn;
    private TextView tab1, tab2;

    /**
     * Filled from the "type" extra or URI parameter, then overwritten by a non-null "searchpoint"
     * extra.
     */
    private String strSearchPoint = "";
    /**
     * Only the exact value "1" triggers LC.DoClickerWifiAction after a passing IP range check; it
     * is also forwarded unchanged to the scan screen.
     */
    private String strGateConfirm = "";
    /**
     * Decides which group's rooms are requested. ActiveLibraryTab and ActiveCultureTab overwrite
     * it with their own fixed codes before every load.
     */
    private String groupCode = "";

    /**
     * beaconID is forwarded to the web view; a beaconPass of exactly "yes" skips the Bluetooth
     * branch in the click handler.
     */
    private String beaconID = "", beaconPass = "";
    /**
     * Stays 0 until a load finishes, whether it succeeds or fails, and is then set to 1. The
     * refresh button acts only while it is 1, so repeated taps cannot stack loads.
     */
    int refreshFlag = 0;

    String struserid = "";
    String struserpassword = "";
    /**
     * Set when the launching intent carries any extras bundle or a data URI.
     */
    Boolean schemeCall = false;
    /**
     * isWindowFocused mirrors the latest focus callback; onStop reads it to decide isAppWentToBg.
     */
    Boolean isWindowFocused = false;
    Boolean isAppWentToBg = false;

    /* Objects */
    SharedPreference share = new SharedPreference();
    LCCommon LC = new LCCommon();
    /**
     * Replaced by a new instance on every successful parse in onPostExecute; it is null until the
     * first one.
     */
    private ListViewAdapter mAdapter;

    /* Handler */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (CDialog.isShowingDialog()) {
                CDialog.hideLoading();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.LC.LayoutConnection(this);

        // The same list object is handed to LC, so both refer to one shared collection of open
        // activities.
        Main.actList.add(this);
        LC.actLists = Main.actList;

        // Start of join process
        LoginDBAdapter dbAdapter = new LoginDBAdapter(this);
        struserid = dbAdapter.SelectLoginData("l_user_id");
        struserpassword = dbAdapter.SelectLoginData("l_user_pw");

        if (struserid == null || struserid.equals("")) {
            struserid = LC.GetUserRead(this, "userid");
        }

        if (struserpassword == null || struserpassword.equals("")) {
            struserpassword = LC.GetUserRead(this, "userpassword");
        }

        // The data URI is consulted only when there is no extras bundle, so extras win when both
        // are present.
        Bundle ex = this.getIntent().getExtras();
        Uri uri = this.getIntent().getData();

        String uid = "";
        String upass = "";

        if (ex != null) {

            schemeCall = true;

            if (ex.getString("id") != null) {
                uid = ex.getString("id");
            }

            if (ex.getString("pw") != null) {
                upass = ex.getString("pw");
            }

            if (ex.getString("type") != null) {
                strSearchPoint = ex.getString("type");
            }

        } else if (uri != null) {
            schemeCall = true;

            if (uri.getQueryParameter("id") != null) {
                uid = uri.getQueryParameter("id");
            }

            if (uri.getQueryParameter("pw") != null) {
                upass = uri.getQueryParameter("pw");
            }

            if (uri.getQueryParameter("type") != null) {
                strSearchPoint = uri.getQueryParameter("type");
            }
        }

        // A "type" of "readingroom" is mapped to LC.ReadingRoomType; any other value is kept as
        // given.
        if (schemeCall) {

            if (strSearchPoint.equals("readingroom")) {
                strSearchPoint = LC.ReadingRoomType;
            }

            // A new login happens only when both uid and upass are non-blank and uid differs from
            // the stored id. The stored login is then deleted and UserLogin gets trimmed values,
            // while the fields keep the values as received.
            if (!LC.isNullOrWhiteSpace(uid) && !LC.isNullOrWhiteSpace(upass)) {

                if (!struserid.equals(uid)) {
                    dbAdapter.DeleteLoginData();
                    new Login().UserLogin(this, uid.trim(), upass.trim(), "1", "pushno", "true");
                    struserid = uid;
                    struserpassword = upass;
                }
            }
        }
        // -- End of Join Process

        // Retrieve values sent with the intent
        Intent inIntent = getIntent();

        // Each extra replaces its field only when present, so missing extras leave the defaults or
        // values set above; a non-null "searchpoint" overrides the scheme "type".
        if (inIntent != null) {

            if (inIntent.getStringExtra("searchpoint") != null) {
                strSearchPoint = inIntent.getStringExtra("searchpoint");
            }

            if (inIntent.getStringExtra("gateconfirm") != null) {
                strGateConfirm = inIntent.getStringExtra("gateconfirm");
            }

            if (inIntent.getStringExtra("groupcode") != null) {
                groupCode = inIntent.getStringExtra("groupcode");
            }

            if (inIntent.getStringExtra("beaconid") != null) {
                beaconID = inIntent.getStringExtra("beaconid");
            }

            if (inIntent.getStringExtra("pass") != null) {
                beaconPass = inIntent.getStringExtra("pass");
            }
        }

        // Basic UI Settings
        UISetting();

        // The tab depends on groupCode. A blank code or the library code opens the library tab;
        // any other code opens the culture tab, which replaces groupCode with its own code.
        // Without a network only a toast is shown, refreshFlag stays 0, and refresh does nothing
        // until this activity is recreated.
        if (LC.GetNetworkInfo(this) == true) {

            if (LC.isNullOrWhiteSpace(groupCode)) {
                ActiveLibraryTab();
            } else {

                if (groupCode.equals("20161006095839940")) {
                    ActiveLibraryTab();
                } else {
                    ActiveCultureTab();
                }
            }

        } else {
            LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.checkNetworkConn));
        }

        /* ListView Item Selection Event Method */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row's id, title, group, IP list and beacon flag are read from the row's
            // TextViews, which getView filled from the same map entries.
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                TextView txtid = (TextView) v.findViewById(R.id.item_room_id);
                TextView txttitle = (TextView) v.findViewById(R.id.item_room_name);
                TextView txtbc = (TextView) v.findViewById(R.id.item_group_code);
                TextView txtiplist = (TextView) v.findViewById(R.id.item_ip_list);
                TextView txtbeaconvalidation = (TextView) v.findViewById(R.id.item_beacon_validation);

                final String strBeaconGroup = txtbc.getText().toString();
                final String iplist = txtiplist.getText().toString();
                String strBeaconValidation = txtbeaconvalidation.getText().toString();

                // In this branch the web view is always opened, whatever the IP range check
                // decides; the check only adds the toast and the optional gate action.
                if (beaconPass.equals("yes")) {

                    String ipAddress = "";

                    // Wifi IP Address 가져오기
                    if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
                        ipAddress = LC.GetWifiMacAddress(ClickerRoomsTabStyle.this);
                    } else {
                        ipAddress = LC.WifiIpAddress(ClickerRoomsTabStyle.this);
                    }

                    // An empty allowed list skips the range check entirely.
                    if (!iplist.equals("")) // 허용 대역 목록이 없을 경우, 예외처리
                    {
                        // 허용 대역 체크
                        if (LC.IsValidIpRange(ClickerRoomsTabStyle.this, iplist, ipAddress)) {
                            LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.wifiOK));

                            if (strGateConfirm.equals("1")) {
                                LC.DoClickerWifiAction(ClickerRoomsTabStyle.this, strBeaconGroup);
                            }
                        }
                    }

                    // UID&PASS WebView 호출
                    Intent intent = new Intent(ClickerRoomsTabStyle.this, ClickerWebView.class);
                    intent.putExtra("searchpoint", LC.ReadingRoomType);
                    intent.putExtra("customtitle", txttitle.getText().toString());
                    intent.putExtra("id", txtid.getText().toString());
                    intent.putExtra("beaconid", beaconID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                } else {

                    // The user id is re-read at tap time, so a login finished after onCreate is
                    // seen here.
                    LoginDBAdapter dbAdapter = new LoginDBAdapter(ClickerRoomsTabStyle.this);
                    struserid = dbAdapter.SelectLoginData("l_user_id");

                    if (struserid == null || struserid.equals(""))
                        struserid = LC.GetUserRead(ClickerRoomsTabStyle.this, "userid");

                    // The Wi-Fi path is taken when any one holds: no user id, a beacon flag other
                    // than "true", an empty group, or an SDK below JELLY_BEAN_MR2. For example, a
                    // logged-in user tapping a row with flag "true" and group "G1" on API 21 goes
                    // to the Bluetooth branch instead.
                    if (struserid.equals("") || strBeaconValidation.equals("true") == false || strBeaconGroup.equals("") || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) {

                        String ipAddress = "";

                        // Wifi IP Address 가져오기
                        if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
                            ipAddress = LC.GetWifiMacAddress(ClickerRoomsTabStyle.this);
                        } else {
                            ipAddress = LC.WifiIpAddress(ClickerRoomsTabStyle.this);
                        }

                        // 허용 대역 체크
                        if (LC.IsValidIpRange(ClickerRoomsTabStyle.this, iplist, ipAddress)) {
                            LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.wifiOK));

                            if (strGateConfirm.equals("1")) {
                                LC.DoClickerWifiAction(ClickerRoomsTabStyle.this, strBeaconGroup);
                            }
                        }

                        // UID&PASS WebView 호출
                        Intent intent = new Intent(ClickerRoomsTabStyle.this, ClickerWebView.class);
                        intent.putExtra("searchpoint", LC.ReadingRoomType);
                        intent.putExtra("customtitle", txttitle.getText().toString());
                        intent.putExtra("id", txtid.getText().toString());
                        intent.putExtra("beaconid", beaconID);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // This path also clears activities above an existing web view instance,
                        // which the beaconPass path does not.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {

                        // 블루투수 검사 메뉴
                        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        // Any state other than turning off or off counts as usable, including
                        // turning on, so the scan screen opens directly.
                        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF && bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                            // Open the beacon scan screen
                            Intent intent = new Intent(ClickerRoomsTabStyle.this, SeatListBleScan.class);
                            intent.putExtra("searchpoint", LC.ReadingRoomType);
                            intent.putExtra("customtitle", txttitle.getText().toString());
                            intent.putExtra("id", txtid.getText().toString());
                            intent.putExtra("beacongroup", strBeaconGroup);
                            intent.putExtra("gateconfirm", strGateConfirm);
                            intent.putExtra("iplist", iplist);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        } else {
                            // 블루투스 서비스가 off 되있으면, alert 창으로 알려주고 블루투스 켜주기 허용
                            AlertDialog.Builder builder = new AlertDialog.Builder(ClickerRoomsTabStyle.this).setTitle(getString(R.string.checkBluetoothConn)).setPositiveButton(getString(R.string.check),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            bluetoothAdapter.enable(); // 블루투스 켜기
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    // Open the beacon scan screen
                                                    Intent intent = new Intent(ClickerRoomsTabStyle.this, SeatListBleScan.class);
                                                    intent.putExtra("searchpoint", LC.ReadingRoomType);
                                                    intent.putExtra("customtitle", txttitle.getText().toString());
                                                    intent.putExtra("id", txtid.getText().toString());
                                                    intent.putExtra("beacongroup", strBeaconGroup);
                                                    intent.putExtra("gateconfirm", strGateConfirm);
                                                    intent.putExtra("iplist", iplist);

                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    startActivity(intent);
                                                }
                                            }, 1500);

                                        }
                                    }).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // ShowAlert already refers to this dialog, because it is
                                    // assigned right after create() and before the dialog can be
                                    // clicked.
                                    ShowAlert.cancel();

                                    String ipAddress = "";

                                    // Wifi IP Address 가져오기
                                    if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
                                        ipAddress = LC.GetWifiMacAddress(ClickerRoomsTabStyle.this);
                                    } else {
                                        ipAddress = LC.WifiIpAddress(ClickerRoomsTabStyle.this);
                                    }

                                    // 허용 대역 체크
                                    if (LC.IsValidIpRange(ClickerRoomsTabStyle.this, iplist, ipAddress)) {
                                        LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.wifiOK));

                                        if (strGateConfirm.equals("1")) {
                                            LC.DoClickerWifiAction(ClickerRoomsTabStyle.this, strBeaconGroup);
                                        }
                                    }

                                    // UID&PASS WebView 호출
                                    Intent intent = new Intent(ClickerRoomsTabStyle.this, ClickerWebView.class);
                                    intent.putExtra("searchpoint", LC.ReadingRoomType);
                                    intent.putExtra("customtitle", txttitle.getText().toString());
                                    intent.putExtra("id", txtid.getText().toString());
                                    intent.putExtra("beaconid", beaconID);

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intent);
                                }
                            });
                            // The dialog is kept in the shared field so the cancel handler can
                            // close it.
                            ShowAlert = builder.create();
                            ShowAlert.show();
                        }
                    }
                }

            }
        });
    }

    public void UISetting() {

        TextView tv = (TextView) findViewById(R.id.adminRoomTitle);

        // A stored language code of "ko" uses the global title text; any other value uses the
        // string resource.
        if (share.getSharedPreference(ClickerRoomsTabStyle.this, "lancode").equals("ko")) {
            tv.setText(((LibtechGlobal) getApplication()).GLOBAL_SEAT_TITLE);
        } else {
            tv.setText(R.string.seat);
        }

        refreshBtn = (Button) findViewById(R.id.btnresearch);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        refreshBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);

        /* ListView */
        listview = (ListView) findViewById(android.R.id.list);

        /* Basic UI Settings */
        mylist = new ArrayList<HashMap<String, Object>>();

        // Create Tab LIbrary URL Send/Culture URL Send menu
        tab1 = (TextView) findViewById(R.id.libraryTab1);
        tab2 = (TextView) findViewById(R.id.libraryTab2);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        // This app going to background???
        super.onStop();

        // Marks the app as sent to the background only when the window had already lost focus by
        // the time onStop runs.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocused = hasFocus;

        if (hasFocus) {
            isWindowFocused = true;
        }
    }

    /* Method - Network 체크 및 열람실 리스트 작성 */
    private void LoadReadingRoomList() {

        // Shown on the calling thread; it is hidden through handler either on the network-failure
        // path or at the end of onPostExecute.
        CDialog.showLoading(ClickerRoomsTabStyle.this);

        Thread mthread = new Thread(new Runnable() {
            @Override
            public void run() {

                // When LC.GetNetworkInfo returns false, the loading dialog is hidden and an alert
                // opens whose confirm button finishes the activity. No load runs, so refreshFlag
                // is not set back to 1.
                if (LC.GetNetworkInfo(ClickerRoomsTabStyle.this) == false) {
                    // 로딩을 닫고, 알림창은 UI 스레드에서 띄운다
                    handler.sendEmptyMessage(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ClickerRoomsTabStyle.this).setTitle(getString(R.string.checkNetworkConn)).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            ShowAlert = builder.create();
                            ShowAlert.show();
                        }
                    });
                } else {
                    // Called from the worker thread, so the task is executed from that thread.
                    GetReadingRoomData();
                }
            }
        });
        mthread.start();
    }

    /**
     * Builds the URL from two global strings. Only one query parameter is appended, and only when
     * groupCode is non-blank: for example base + path + "?groupcode=20161006095839940" on the
     * library tab.
     */
    private void GetReadingRoomData() {

        // Reading Room JSON URL - web api
        String clickerurl = ((LibtechGlobal) this.getApplication()).GLOBAL_CLICKER_URL + ((LibtechGlobal) this.getApplicationContext()).g_clicker_get_reading_room_brief_information;

        if (!LC.isNullOrWhiteSpace(groupCode)) {
            clickerurl += "?groupcode=" + groupCode;
        }

        new GetReadingRoomData_AsyncTask().execute(clickerurl);
    }

    // Custom Adapter For Reading Room
    public class ListViewAdapter extends BaseAdapter {
        /**
         * The constructor replaces this initial list with the caller's list itself, and the
         * Context argument is not used.
         */
        private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

        public ListViewAdapter(Context c, List<HashMap<String, Object>> data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position rather than the map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is ignored.
            View v = getLayoutInflater().inflate(R.layout.roomlistviews4, parent, false);

            TextView txtid = (TextView) v.findViewById(R.id.item_room_id);
            TextView txttitle = (TextView) v.findViewById(R.id.item_room_name);
            txttitle.setTextSize(12);
            TextView txtcount = (TextView) v.findViewById(R.id.item_room_count);
            TextView txtoc = (TextView) v.findViewById(R.id.item_occupied);
            TextView txtstatus = (TextView) v.findViewById(R.id.item_room_status);
            TextView txtgroupcode = (TextView) v.findViewById(R.id.item_group_code);
            TextView txtiplist = (TextView) v.findViewById(R.id.item_ip_list);
            TextView txtbeaconvalidation = (TextView) v.findViewById(R.id.item_beacon_validation);
            ProgressBar lvProgress = (ProgressBar) v.findViewById(R.id.item_progressbar);

            int prog = 0;
            // The fill level is parsed only when isNumeric accepts the text, otherwise it stays 0.
            // Above 79 uses seekbar_bg3, 50 to 79 uses seekbar_bg2, and everything else uses
            // seekbar_bg1. For example "85" gives bg3, "50" gives bg2 and "abc" gives 0 with bg1.
            String progValue = (String) mData.get(position).get("l_percentage_integer");

            if (isNumeric(progValue)) {
                prog = Integer.parseInt(progValue);
            }

            if (prog > 79) {
                lvProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg3));
            } else if (prog > 49) {
                lvProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg2));
            } else {
                lvProgress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg1));
            }
            lvProgress.setProgress(prog);

            txtid.setText((String) mData.get(position).get("l_id"));
            txttitle.setText((String) mData.get(position).get("l_room_name"));
            txtcount.setText((String) mData.get(position).get("l_count"));
            txtoc.setText((String) mData.get(position).get("l_occupied"));

            // An open mode that differs from the literal shows that mode in dark red on a grey
            // row. Otherwise a room with a count above 0 and an absent value of "0" shows "Full".
            // In every other case the label is hidden. l_count must be an integer string here,
            // since Integer.parseInt throws otherwise.
            if (!mData.get(position).get("l_open_mode").toString().equals("운영중")) {
                txtstatus.setVisibility(View.VISIBLE);
                txtstatus.setText(mData.get(position).get("l_open_mode").toString());
                txtstatus.setTextColor(Color.rgb(165, 0, 0));
                v.setBackgroundColor(Color.rgb(247, 248, 249));
            } else if (Integer.parseInt(mData.get(position).get("l_count").toString()) > 0 && mData.get(position).get("l_absent").toString().equals("0")) {
                txtstatus.setVisibility(View.VISIBLE);
                txtstatus.setText("Full");
                txtstatus.setTextColor(Color.rgb(255, 0, 18));
            } else {
                txtstatus.setVisibility(View.GONE);
            }

            // These hidden values are what the item click handler reads back to choose between the
            // Wi-Fi path and the beacon scan.
            txtgroupcode.setText((String) mData.get(position).get("l_group_code"));
            txtiplist.setText((String) mData.get(position).get("l_ip_group_permit"));
            txtbeaconvalidation.setText((String) mData.get(position).get("l_flag_beacon_validation"));

            return v;
        }
    }

    /* Class - Reading Room User Count Json parsing */
    private class GetReadingRoomData_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;

        /**
         * Any download exception is logged and null is returned, which onPostExecute turns into
         * the retry toast.
         */
        protected JSONObject doInBackground(String... url) {
            try {
                jsonobject = new JSONmethod().downloadUrl(url[0], ClickerRoomsTabStyle.this);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            if (result != null) {
                HashMap<String, Object> map;
                JSONObject jObject;

                try {
                    // The list is cleared before it is refilled so a reload does not append
                    // duplicates. A missing required key throws JSONException and skips to the
                    // toast, leaving the rows added so far in mylist without a new adapter.
                    mylist.clear();

                    JSONArray Array = result.getJSONArray("_Model_lg_clicker_reading_room_brief_list");
                    if (Array != null) {
                        for (int i = 0; i < Array.length(); i++) {
                            map = new HashMap<String, Object>();
                            jObject = Array.getJSONObject(i);

                            map.put("l_id", jObject.getString("l_id"));
                            map.put("l_room_name", jObject.getString("l_room_name"));
                            map.put("l_order", jObject.getString("l_order"));
                            map.put("l_count", jObject.getString("l_count"));
                            map.put("l_occupied", jObject.getString("l_occupied"));
                            map.put("l_open_mode", jObject.getString("l_open_mode"));
                            map.put("l_absent", jObject.getString("l_absent"));
                            map.put("l_percentage", jObject.getString("l_percentage"));
                            map.put("l_class", jObject.getString("l_class"));
                            map.put("l_location_note", jObject.getString("l_location_note"));
                            map.put("l_tooltip", jObject.getString("l_tooltip"));
                            map.put("l_percentage_integer", jObject.getString("l_percentage_integer"));

                            // The three optional keys become "" when absent, because opt returns
                            // null for a missing key. Only the IP list is trimmed.
                            Object val = jObject.opt("l_group_code");
                            if (val != null) {
                                map.put("l_group_code", jObject.getString("l_group_code"));
                            } else {
                                map.put("l_group_code", "");
                            }

                            val = jObject.opt("l_ip_group_permit");
                            if (val != null) {
                                map.put("l_ip_group_permit", jObject.getString("l_ip_group_permit").trim());
                            } else {
                                map.put("l_ip_group_permit", "");
                            }

                            val = jObject.opt("l_flag_beacon_validation");

                            if (val != null) {
                                map.put("l_flag_beacon_validation", jObject.getString("l_flag_beacon_validation"));
                            } else {
                                map.put("l_flag_beacon_validation", "");
                            }

                            mylist.add(map);
                        }
                    }

                    // A new adapter is attached on every successful parse rather than updating the
                    // old one.
                    mAdapter = new ListViewAdapter(ClickerRoomsTabStyle.this, mylist);
                    mAdapter.notifyDataSetChanged();
                    listview.setAdapter(mAdapter);

                    // The toast reports that this group has no reading rooms.
                    if (mylist.size() == 0) {
                        LC.clickerLongToast(ClickerRoomsTabStyle.this, "해당 분관에 소속된 열람실이 없습니다.");
                    }
                } catch (JSONException e) {
                    LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.tryAgain));
                }
            } else {
                LC.clickerToast(ClickerRoomsTabStyle.this, getString(R.string.tryAgain));
            }

            // 실패해도 새로고침으로 다시 불러올 수 있게 한다
            refreshFlag = 1;

            // Dismiss the loading dialog
            handler.sendEmptyMessage(0);
        }
    }

    public boolean isNumeric(String s) {
        // Deletes every run of digits with an optional sign and accepts the string if nothing is
        // left. For example "42" and "-7" become empty and pass, while "4.5" leaves "." and fails.
        return s.replaceAll("[+-]?\\d+", "").equals("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnresearch : {
                // The list is cleared and the adapter notified so stale rows disappear at once.
                // The load is then started and the flag reset to 0 until onPostExecute sets it to
                // 1 again.
                if (refreshFlag == 1) {
                    mylist.clear();
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    LoadReadingRoomList();
                    refreshFlag = 0;
                }
                break;
            }
            case R.id.homeBtn : {
                // Starts Main without finishing this activity.
                Intent intent = new Intent(ClickerRoomsTabStyle.this, Main.class);
                startActivity(intent);
                break;
            }
            case R.id.libraryTab1 : {
                // The tab handlers do not check refreshFlag, so tapping a tab starts a load even
                // while another is still running.
                ActiveLibraryTab();
                break;
            }
            case R.id.libraryTab2 : {
                ActiveCultureTab();
                break;
            }
        }
    }

    /**
     * Highlights the first tab and greys the second. It then fixes groupCode to the library code
     * and reloads the list.
     */
    private void ActiveLibraryTab() {
        tab1.setBackgroundResource(R.drawable.seat_active_tab);
        tab1.setPadding(5, 15, 5, 15);
        tab2.setBackgroundColor(Color.rgb(146, 146, 145));
        tab2.setPadding(5, 15, 5, 15);
        groupCode = "20161006095839940";
        LoadReadingRoomList();
    }

    /**
     * Mirror of ActiveLibraryTab: highlights the second tab, sets the other fixed group code and
     * reloads.
     */
    private void ActiveCultureTab() {
        tab1.setBackgroundColor(Color.rgb(146, 146, 145));
        tab1.setPadding(5, 15, 5, 15);
        tab2.setBackgroundResource(R.drawable.seat_active_tab);
        tab2.setPadding(5, 15, 5, 15);
        groupCode = "20201006111053474";
        LoadReadingRoomList();
    }

    public void onBackPressed() {
        // The default back handling runs first, and Main is then started as a new activity.
        super.onBackPressed();
        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
    }

}

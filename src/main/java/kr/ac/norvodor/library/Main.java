package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

//메인 화면: 메뉴, 로그인, 언어 선택
public class Main extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static ArrayList<Activity> actList = new ArrayList<Activity>();

    LCCommon LC = new LCCommon();
    SharedPreference share = new SharedPreference();

    EditText loginId, loginPw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LC.LayoutConnection(this);
        actList.add(this);
        LC.actLists = actList;

        // 최초 실행 시 권한 안내
        if (!share.getSharedPreference(this, "firstExe").equals("ok")) {
            startActivity(new Intent(this, FirstPermissionPopup.class));
        }

        String[] menuKeys = getResources().getStringArray(R.array.menu_keys);
        String[] menuBadges = new String[menuKeys.length];
        Arrays.fill(menuBadges, "");

        GridView menuGrid = (GridView) findViewById(R.id.menuGrid);
        menuGrid.setAdapter(new ImageAdapter(this, menuKeys, getResources().getStringArray(R.array.menu_titles), menuBadges));
        menuGrid.setOnItemClickListener(this);

        loginId = (EditText) findViewById(R.id.loginId);
        loginPw = (EditText) findViewById(R.id.loginPw);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.languageBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // 이전 사용자가 로그인 테이블 첫 줄에 남지 않도록 지운다
                new LoginDBAdapter(this).DeleteLoginData();
                new Login().UserLogin(this, loginId.getText().toString().trim(), loginPw.getText().toString().trim(), "1", "pushyes", "false");
                break;

            case R.id.languageBtn:
                startActivity(new Intent(this, ClickerLanguage.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = ((TextView) view.findViewById(R.id.grid_item_title_gone)).getText().toString();
        String title = ((TextView) view.findViewById(R.id.grid_item_title)).getText().toString();

        Intent intent = new Intent(this, ClickerWebView.class);
        intent.putExtra("customtitle", title);

        if (key.equals("seat_true")) {
            intent = new Intent(this, ClickerRoomsTabStyle.class);
        } else if (key.equals("media_true")) {
            intent.putExtra("searchpoint", LC.MediaRoomType);
        } else if (key.equals("study_true")) {
            intent.putExtra("searchpoint", LC.StudyRoomType);
        } else if (key.equals("locker_true")) {
            intent.putExtra("searchpoint", LC.LockerRoomType);
        } else if (key.equals("schedule_true")) {
            intent.putExtra("searchpoint", LC.ScheduleType);
        } else if (key.equals("myclicker_true")) {
            intent.putExtra("searchpoint", LC.MyClickerType);
        } else if (key.equals("homepage_true")) {
            intent.putExtra("searchpoint", LC.LibraryMenuUrl);
            intent.putExtra("LibraryUrl", "/");
        } else if (key.equals("qrcode_true")) {
            intent = new Intent(this, ScanQR.class);
        } else if (key.equals("push_true")) {
            intent = new Intent(this, MyPushList.class);
        } else if (key.equals("beacon_true")) {
            intent = new Intent(this, BeaconBleCheck.class);
        } else if (key.equals("wifi_true")) {
            LC.ClickerConfirmDialog(this, LC.DoWifiConfirmMenu(this, key));
            return;
        } else if (key.equals("idcard_true")) {
            // 이용증 전에 자가진단표를 작성한다
            LC.ClickerCovidDialog(this, "도서관 이용증 사용 전 코로나19 자가진단표를 작성해주세요.");
            return;
        } else {
            return;
        }
        startActivity(intent);
    }
}

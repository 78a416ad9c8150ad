/*
 * Holds app-wide state for the library app: a static instance reachable from any class, URL
 * templates, a few flags, and whether the app is in the foreground or background. URL templates
 * mark their parameters with %@ tokens, and callers fill these with String.replace before adding
 * GLOBAL_CLICKER_URL in front. onCreate stores the instance, loosens StrictMode and registers a
 * lifecycle counter. The counter updates mAppStatus as activities start and stop, and it removes
 * destroyed activities from the shared Main.actList.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

//앱의 상태(백그라운드 or 포그라운드)를 체크
public class LibtechGlobal extends Application {

    /**
     * The order of these constants matters because isForeground compares ordinals. BACKGROUND must
     * stay first, and both later values count as foreground.
     */
    public enum AppStatus {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND;
    }

    /**
     * Assigned in onCreate, so getAppContext returns null until Application.onCreate has run.
     */
    private static Application _instance; // 앱의 어디서든지 get할 수 있도록 함

    /**
     * Starts as FOREGROUND and is changed only by MyActivityLifecycleCallbacks.
     */
    private AppStatus mAppStatus = AppStatus.FOREGROUND;

    //url 추출
    public String GLOBAL_LIBRARYNAME = "샘플 라이브러리";
    public String GLOBAL_LIBRARY_URL = "https://library.example";
    public String GLOBAL_CLICKER_URL = "https://clicker.example";             //상용서버
    public String GLOBAL_SEAT_TITLE = "";
    public String GLOBAL_IDCARD_TITLE = "";
    public String g_clicker_my_information = "/Clicker/GetMyInformation?userid=%@1&userpass=%@2&l_gubun=%@3&login=%@4&differentapp=%@5";
    public String g_clicker_release_reading_seat = "/Clicker/UserSeatActionMobile/%@1?userid=%@2&userpass=%@3&Beacon=%@4&devicename=andriod&Guid=%@5&Wifi=%@6&WifiMac=%@7&Token=%@8&RequestDateTime=%@9";
    public String g_clicker_release_reading_cancel = "/Clicker/ReleaseReadingSeat?SeatId=%@1&userid=%@2&userpass=%@3&devicename=andriod";
    public String g_clicker_seat_extend = "/Clicker/ExtendReadingSeat?strId=%@1&strUserId=%@2&strUserPass=%@3&strDeviceName=android&strKiosk=false&Wifi=%@4&Scanner=&Beacon=%@5&WifiMac=%@6&Token=%@7";          //연장
    public String g_clicker_get_reading_room_brief_information = "/Clicker/GetClickerReadingRooms";

    public String GLOBAL_IDCARD_INFORMATION = "/account/RequestClickerSmartCardInformation?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    public String GLOBAL_IDCARD_REQUEST = "/account/RequestClickerAppSignin?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    public String GLOBAL_IDCARD_STOP = "/account/RequestClickerAppSignout?l_user_id=%@1&l_user_pass=%@2&l_user_phone_uid=%@3&l_user_phone_type=%@4";
    public String GLOBAL_BEACON_JSONURL = "/Beacon/DoClickerBeaconAction?Uid=%@1&Mac=%@2&UserId=%@3&UserPass=%@4&Name=%@5&Major=%@6&Minor=%@7&Rssi=%@8&Wifi=%@9&WifiMac=%@w&Token=%@t";

    public String GROUPCODE_WIFI_ACTION ="/Beacon/DoClickerWifiAction?GroupCode=%@1&UserId=%@2&UserPass=%@3";
    public String Return_Wifi_Mac_Address = "false";
    public String Wifi_Confirm_Menu_Action = "/Clicker/WiFiAction?UserId=%@1&UserPass=%@2&DeviceName=%@3&Guid=%@4&Wifi=%@5&WifiMac=%@6&Token=%@7";
    public String Flag_Token_Secure = "false";
    public String Get_Clicker_Token_URL = "/Clicker/GetClickerToken?UserId=%@1&Guid=%@2";

    public int GLOBAL_IDCARD_RELOAD_TIME = 0;

    private Boolean MainPopUpCheck = true;
    public Boolean getMainPopUpCheck() {
        return MainPopUpCheck;
    }

    public void setMainPopUpCheck(Boolean mainPopUpCheck) {
        MainPopUpCheck = mainPopUpCheck;
    }

    public Boolean LoginPassword = false;

    public Boolean AppSingInCheck =  false;
    
    //바로 Context 등으로 받지 않고 getAppContext()를 통해 Context를 받아와서 할당 가능 
    public static Application getAppContext() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 이용증 등록, 와이파이 인증, 자가진단 저장, 비콘 조회는 UI 스레드에서 서버를 호출한다 (어느 화면으로 시작하든)
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Registered before any activity starts, so the running count below begins at zero and
        // stays balanced.
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        _instance = LibtechGlobal.this;

    }
    
    //같은 application의 다른 context에서도 접근 가능하도록 하는 메소드
    public LibtechGlobal get(Context context) {
        // Works with any Context from this app because it goes through getApplicationContext. The
        // cast needs the manifest to declare LibtechGlobal as the application class.
        return (LibtechGlobal) context.getApplicationContext();
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }


    //=========================================
    // 이하는 위 내용을 구현하기 위한 코드

    public boolean isForeground() {
        // True for both FOREGROUND and RETURNED_TO_FOREGROUND. For example, RETURNED_TO_FOREGROUND
        // has ordinal 1, which is greater than BACKGROUND's 0.
        return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    public class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        /**
         * Counts activities that have started but not yet stopped.
         */
        private int running = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            // Going from 0 to 1 marks a return from the background. When activity A opens B,
            // Android starts B before it stops A, so the count goes 1→2→1 and the status stays
            // FOREGROUND without passing through BACKGROUND.
            if (++running == 1) {
                mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            } else if (running > 1) {
                mAppStatus = AppStatus.FOREGROUND;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--running == 0){
                // Reached only when the last started activity stops, for example on the Home
                // button.
                mAppStatus = AppStatus.BACKGROUND;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Screens add themselves to Main.actList in onCreate, for example MyPushList. Removing
            // them here keeps the list limited to activities that have not been destroyed.
            Main.actList.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }
}

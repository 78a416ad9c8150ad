/*
 * Shared helper for the app's screens. It picks a layout for each activity, applies the saved
 * language, and stores or reads the signed-in user in SharedPreferences. It also checks Wi-Fi and
 * whether the device IP is allowed, and fills %@n placeholders in server URLs before fetching
 * JSON. A reversible scramble (GetSpongeEncryptString and GetSpongeDecryptString) wraps the device
 * ids, tokens and timestamps that are sent out. The instance field act is set by LayoutConnection,
 * DoClickerWifiAction, DoWifiConfirmMenu and GetClickerToken, and the background task reads it, so
 * one of these must run on an instance first. The class also holds toast and dialog helpers,
 * iBeacon scan-record parsing and an activity list closed by Exit.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LCCommon {

    /**
     * Holds the dialog most recently built by ClickerConfirmDialog, ClickerFinishDialog or
     * ClickerCovidDialog; each call replaces the previous reference.
     */
    AlertDialog ShowAlert;
    /**
     * Menu and room kind codes "1" to "16" are plain public instance fields, so each LCCommon
     * carries its own copy and callers compare against these string values.
     */
    public String ReadingRoomType = "1";
    public String MediaRoomType = "2";
    public String StudyRoomType = "3";
    public String LockerRoomType = "4";
    public String DvdType = "5";
    public String MyClickerType = "6";
    public String MySeatInformationType = "7";
    public String ReadingNFCType = "8";
    public String ReadingQrcodeType = "9";
    public String ReadingIdcardType = "10";
    public String ScheduleType = "11";
    public String ReadingRoomListType = "12";
    public String SeatExtendType = "13";
    public String LibraryMenuUrl = "14";
    public String DailyPass = "15";
    public String NoticeXml = "16";

    //스폰지 암호화 문자열 시작/끝 구분자
    public static String SpongeEncryptIdStart = "AiZdoAGnNMyVmibRH";
    public static String SpongeEncryptIdStop = "HvEDbxxKwrtyHTJLbxzu";

    /**
     * Applies the saved "lancode" language before setContentView, so the layout inflates with that
     * language's strings. It then lowercases the activity's package-relative class name and maps
     * it to a layout; for example, ClickerRooms becomes "clickerrooms" and gets R.layout.rooms. A
     * name not in the chain leaves the content view unset.
     */
    public void LayoutConnection(Activity act) {
        // The background task and dialog callbacks read this stored activity later.
        this.act = act;

        String lancode = new SharedPreference().getSharedPreference(
                act, "lancode"
        );

        setLocale(act, lancode);

        // getLocalClassName returns the name relative to the app package, so an activity in a
        // sub-package gives "sub.Name" and matches none of the branches.
        String ActionBarName = getDataConvertLower(act.getLocalClassName().toString());

        if (ActionBarName.equals("main")) {
            act.setContentView(R.layout.main);
        } else if (ActionBarName.equals("clickerqrread")) {
            act.setContentView(R.layout.qrcode);
        } else if (ActionBarName.equals("clickerrooms")) {
            act.setContentView(R.layout.rooms);
        } else if (ActionBarName.equals("clickerroomstabstyle")) {
            act.setContentView(R.layout.rooms_tab_style);
        } else if (ActionBarName.equals("clickerwebview")) {
            act.setContentView(R.layout.webviews);
        } else if (ActionBarName.equals("mypushlist")) {
            act.setContentView(R.layout.mypushlist);
        } else if (ActionBarName.equals("imagezoom")) {
            act.setContentView(R.layout.image_zoom);
        } else if (ActionBarName.equals("beaconblecheck")) {
            act.setContentView(R.layout.beacon);
        } else if (ActionBarName.equals("seatlistblescan")) {
            act.setContentView(R.layout.empty);
        } else if (ActionBarName.equals("clickerlanguage")) {
            act.setContentView(R.layout.language);
        } else if (ActionBarName.equals("covidchecklist")) {
            act.setContentView(R.layout.covid_check_list);
        } else if (ActionBarName.equals("nativeidcard")) {
            act.setContentView(R.layout.idcard);
        }
    }

    /**
     * Shared activity reference used by DoClickerWifiAction_AsyncTask in both doInBackground and
     * onPostExecute; it is null until one of the methods that set it has run.
     */
    public Activity act = null;

    /**
     * Lowercases each char with Character.toLowerCase, which ignores the default locale, so
     * activity-name matching gives the same result whatever language is active. Example:
     * "MyPushList" becomes "mypushlist".
     */
    public String getDataConvertLower(String str){

        char[] value=str.toCharArray();

        for(int i=0;i<str.length();i++){
            value[i]=Character.toLowerCase(str.charAt(i));
        }

        return String.valueOf(value);

    }

    // 클리커 로컬 디비 유저 저장하기
    public void LocalFileSave(Activity act, String userid, String userpassword,
                              String username, String userphonenumber, String userdepart,
                              String userdepartname, String usersystemlevel,
                              String usersystemstatuscode, String userlevel,
                              String userstatus, String useradmin) {
        // Every user field goes into the "LibtechUser" preferences file, which GetUserRead and
        // GetContextUserRead read back by the same key names.
        SharedPreferences taskSharedpreferences = act.getSharedPreferences(
                "LibtechUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor taskEditor = taskSharedpreferences.edit();

        taskEditor.putString("userid", userid); // 아이디 저장
        taskEditor.putString("userpassword", userpassword); // 비밀번호 저장
        taskEditor.putString("username", username); // 이름 저장
        taskEditor.putString("userphonenumber", userphonenumber); // 핸드폰 번호
        // 저장
        taskEditor.putString("userdepart", userdepart); // 소속 코드 저장
        taskEditor.putString("userdepartname", userdepartname); // 소속 명칭
        // 저장
        taskEditor.putString("usersystemlevel", usersystemlevel); // 시스템
        // Level 저장
        taskEditor.putString("usersystemstatuscode", usersystemstatuscode); // 시스템
        // 상태
        // 코드 저장
        taskEditor.putString("userpush", "ok");
        taskEditor.putString("userlevel", userlevel);
        taskEditor.putString("userstatus", userstatus);
        taskEditor.putString("useradmin", useradmin);

        // commit writes on the calling thread and returns a success flag, which this method does
        // not check.
        taskEditor.commit();
    }

    // 클리커 로컬 테이블 유저 조회 -- 어답터
    public String GetUserRead(Activity act, String strcase) {
        SharedPreferences preferences = act.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String userid = preferences.getString("userid", "");
        String userpassword = preferences.getString("userpassword", "");
        String userpush = preferences.getString("userpush", "");
        String userlevel = preferences.getString("userlevel", "");
        String userstatus = preferences.getString("userstatus", "");
        String useradmin = preferences.getString("useradmin", "");

        String res = "";

        if (strcase.equals("username")) {
            res = username;
        } else if (strcase.equals("userid")) {
            res = userid;
        } else if (strcase.equals("userpassword")) {
            res = userpassword;
        } else if (strcase.equals("userpush")) {
            res = userpush;
        } else if (strcase.equals("userlevel")) {
            res = userlevel;
        } else if (strcase.equals("userstatus")) {
            res = userstatus;
        } else if (strcase.equals("useradmin")) {
            res = useradmin;
        }

        return res;
    }

    /**
     * Same lookup as GetUserRead, but it accepts any Context instead of requiring an Activity.
     */
    public String GetContextUserRead(Context con, String strcase) {
        SharedPreferences preferences = con.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        String userid = preferences.getString("userid", "");
        String userpassword = preferences.getString("userpassword", "");
        String userpush = preferences.getString("userpush", "");
        String userlevel = preferences.getString("userlevel", "");
        String userstatus = preferences.getString("userstatus", "");
        String useradmin = preferences.getString("useradmin", "");

        String res = "";

        if (strcase.equals("username")) {
            res = username;
        } else if (strcase.equals("userid")) {
            res = userid;
        } else if (strcase.equals("userpassword")) {
            res = userpassword;
        } else if (strcase.equals("userpush")) {
            res = userpush;
        } else if (strcase.equals("userlevel")) {
            res = userlevel;
        } else if (strcase.equals("userstatus")) {
            res = userstatus;
        } else if (strcase.equals("useradmin")) {
            res = useradmin;
        }

        return res;
    }

    // 클리커 로컬 디비 클리커 유저 uid 저장하기
    public void ClickerUserUidSave(Activity act, String clickeruid) {
        // Kept in its own "ClickerUserUid" preferences file, apart from the user fields, so each
        // can be written independently.
        SharedPreferences taskSharedpreferences = act.getSharedPreferences(
                "ClickerUserUid", Context.MODE_PRIVATE);
        SharedPreferences.Editor taskEditor = taskSharedpreferences.edit();

        taskEditor.putString("clickeruid", clickeruid); // uid 저장

        taskEditor.commit();
    }

    // 클리커 로컬 디비 클리커 유저 uid 조회하기
    public String GetClickerUid(Activity act, String strcase) {
        SharedPreferences preferences = act
                .getSharedPreferences("ClickerUserUid", Context.MODE_PRIVATE);
        String clickeruid = preferences.getString("clickeruid", "");

        String res = "";

        if (strcase.equals("clickeruid")) {
            res = clickeruid;
        }

        return res;
    }

    /**
     * URL-encodes as UTF-8; for example, a space becomes "+" and "@" becomes "%40". On any
     * exception it logs and returns "", so the placeholder it fills ends up empty.
     */
    public static String TxtEncodeer(String txt) {

        String encodeStr = "";

        try {
            encodeStr = URLEncoder.encode(txt, "utf-8");
        } catch (Exception e) {

            Log.d("TxtEncodeer:", e.getMessage());

            return encodeStr;
        }

        return encodeStr;
    }

    // 네트워크 상태 검사
    public boolean GetNetworkInfo(Activity act) {
        ConnectivityManager manager = (ConnectivityManager) act
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (manager != null
                && manager.getActiveNetworkInfo() != null
                && manager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns the dotted Wi-Fi IPv4 address, or "" when CheckWifiConnection reports no Wi-Fi.
     */
    public String WifiIpAddress(Activity act) {

        String ip = "";

        boolean CheckWifiConnection = CheckWifiConnection(act);

        if (CheckWifiConnection) {
            WifiManager wifiManager = (WifiManager) act
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // getIpAddress packs the IPv4 address with the first octet in the low byte, which is
            // why intToIP reads from the low end.
            int ipAddress = wifiInfo.getIpAddress();

            ip = intToIP(ipAddress);

        }

        return ip;

    }

    /**
     * Returns the BSSID of the access point the device is joined to, or "" when Wi-Fi is down or
     * no BSSID is reported.
     */
    public String GetWifiMacAddress(Activity act) {

        String MacAddress = "";

        boolean CheckWifiConnection = CheckWifiConnection(act);

        if (CheckWifiConnection) {
            WifiManager wifiManager = (WifiManager) act
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo.getBSSID() != null) {
                return wifiInfo.getBSSID();
            }

        }

        return MacAddress;

    }

    public String intToIP(int addr) {

        return ((addr & 0xFF) + "." + ((addr >>= 8) & 0xFF) + "."
                + ((addr >>= 8) & 0xFF) + "." + ((addr >> 8) & 0xFF));
    }

    public Boolean IsValidIpRange(Activity act, String validwifiiprange,
                                  String deviceip) {

        Boolean res = false;

        // wifi 연결 체크
        boolean CheckWifiConnection = CheckWifiConnection(act);

        if (CheckWifiConnection) {

            // 가상 로컬호스트 > 모두 사용 가능
            if (deviceip.equals("127.0.0.1")) {
                res = true;
            } else {
                String[] arrayIpRange;
                Boolean[] arrayIsValid;

                // ip 범위 , 구분자로 구분
                // (예) 192.168.0.*, 192.168.0.2-5 (각 자리마다 *, 값, 범위 사용)
                arrayIpRange = validwifiiprange.split(",");

                // One flag per pattern; it starts true and is cleared at the first device-IP part
                // the pattern rejects.
                arrayIsValid = new Boolean[arrayIpRange.length];

                // 장치 IP
                String[] arrayDeviceIp = deviceip.split("\\.");

                // 설정에서 허용된 IP 대역
                for (int i = 0; i < arrayIpRange.length; i++) {

                    arrayIpRange[i] = arrayIpRange[i].trim(); // 앞뒤 공백 제거

                    arrayIsValid[i] = true;

                    String[] arrayRange = arrayIpRange[i].split("\\.");

                    // 허용 범위
                    for (int j = 0; j < arrayDeviceIp.length; j++) {

                        String strIpRangePart = arrayRange[j].trim();

                        String strDeviceIpPart = arrayDeviceIp[j].trim();

                        if (!IsIncludeIp(strIpRangePart, strDeviceIpPart)) {

                            arrayIsValid[i] = false;
                            break;

                        }
                    }

                }

                // A single passing pattern is enough to return true.
                for (int i = 0; i < arrayIsValid.length; i++) {
                    if (arrayIsValid[i] == true) {

                        return true;

                    }
                }

            }

        }

        return res;

    }

    /**
     * Requires the Wi-Fi NetworkInfo to be both available and connected-or-connecting, so a Wi-Fi
     * link still being set up already counts as connected.
     */
    public Boolean CheckWifiConnection(Activity act) {

        ConnectivityManager conMan = (ConnectivityManager) act
                .getSystemService(Activity.CONNECTIVITY_SERVICE);

        boolean wifiAvailable = conMan.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).isAvailable();

        boolean wifiConnect = conMan.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        if (wifiAvailable && wifiConnect) {
            return true;
        }
        return false;

    }

    /**
     * Matches one IP part against one pattern part: "*" matches anything, identical strings match,
     * and "a-b" matches numbers from a to b inclusive. Example: "2-5" with "4" gives 2<=4<=5,
     * true; "2-5" with "6" is false. Equality is textual, so "01" does not equal "1" unless it
     * falls inside a range.
     */
    public Boolean IsIncludeIp(String strRange, String strObject) {
        // *는 체크 안함
        if (strRange.equals("*")) {
            return true;
        }

        // 같으면 허용
        if (strRange.equals(strObject)) {
            return true;
        }

        if (strRange.indexOf("-") > -1) {
            String[] arrayRange = strRange.split("-");
            if (tryParseInt(arrayRange[0].trim()) && tryParseInt(arrayRange[1].trim())) {
                // Bounds and the device part are compared as numbers, which the short type holds
                // comfortably for octets 0 to 255.
                if (Short.parseShort(arrayRange[0].trim()) <= Short
                        .parseShort(strObject.trim())
                        && Short.parseShort(arrayRange[1].trim()) >= Short
                        .parseShort(strObject.trim())) {
                    return true;
                }

            } else {

                return false;

            }

        }

        return false;
    }

    /**
     * Reports whether the text parses as an int, so callers can test before calling parse methods
     * that would throw.
     */
    Boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);

            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void DoClickerWifiAction(Activity act, String Menu_Id) {
        // Stored first because the AsyncTask reads the outer act field on both the background and
        // main threads.
        this.act = act;
        String url = ((LibtechGlobal) act.getApplication()).GLOBAL_CLICKER_URL
                + ((LibtechGlobal) act.getApplication()).GROUPCODE_WIFI_ACTION;
        url = url.replace("%@1", Menu_Id);
        url = url.replace("%@2", GetUserRead(act, "userid"));
        url = url.replace("%@3", TxtEncodeer(GetUserRead(act, "userpassword")));

        new DoClickerWifiAction_AsyncTask().execute(url);
    }

    /**
     * Blocks the calling thread on JSONfunctions.getJSONfromURL, and also on a second request for
     * the token when secure mode is on. Returns the fixed success text when l_communication_status
     * is "0", otherwise the server's message. A null response or any exception returns "".
     */
    public String DoWifiConfirmMenu(Activity act, String Menu_Id) {
        this.act = act;

        String usim = GetUsimRead(act);
        String ssid = new NetInfo(act).getWiFiSSID();
        // Removes every double quote from the SSID before it is URL-encoded into %@5.
        ssid = ssid.replaceAll("\"", "");

        String message = "";

        // 클리커 토큰 (Wifi Secure 모드 체크)
        String ClickerToken = ((LibtechGlobal) act.getApplication()).Flag_Token_Secure
                .equals("true") ? GetClickerToken(act) : "";

        String url = ((LibtechGlobal) act.getApplication()).GLOBAL_CLICKER_URL
                + ((LibtechGlobal) act.getApplication()).Wifi_Confirm_Menu_Action;

        // userid, TxtEncodeer(userpassword), "android", GetSpongeEncryptString(usim),
        // ssid, mac_ad, ClickerToken
        url = url.replace("%@1", TxtEncodeer(GetUserRead(act, "userid")));
        url = url.replace("%@2", TxtEncodeer(GetUserRead(act, "userpassword")));
        url = url.replace("%@3", "android");
        url = url.replace("%@4", GetSpongeEncryptString(usim));
        url = url.replace("%@5", TxtEncodeer(ssid));
        url = url.replace("%@6", GetWifiMacAddress(act));
        url = url.replace("%@7", ClickerToken);


        try {

            JSONObject jsonobject = JSONfunctions.getJSONfromURL(url, act);

            if (jsonobject != null) {

                // A status of "0" is treated as success; any other value shows the server's own
                // message.
                if (jsonobject.get("l_communication_status").toString()
                        .equals("0")) {
                    message = "가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.";
                } else {
                    message = jsonobject.get("l_communication_message")
                            .toString();
                }

            }


        } catch (Exception e2) {

            e2.printStackTrace();

        }

        return message;
    }

    /**
     * Downloads JSON off the main thread through JSONmethod.downloadUrl. Any exception is logged
     * and null is passed on, which onPostExecute ignores. onPostExecute runs on the main thread,
     * so it may show the toast.
     */
    private class DoClickerWifiAction_AsyncTask extends
            AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {

                JSONmethod arraylist = new JSONmethod();
                // Uses the outer act, so the activity last stored on this LCCommon is the one
                // passed to the download.
                jsonobject = arraylist.downloadUrl(params[0], act);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {

                if (result != null) {

                    // Responses whose task is anything other than "wificonfirm" produce no
                    // feedback.
                    if (result.get("l_communication_task").toString()
                            .equals("wificonfirm")) {

                        String message = result.get("l_communication_message")
                                .toString();
                        clickerToast(act, message);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // 디바이스 토큰을 얻는다.
    public String GetClickerToken(Activity act) {
        this.act = act;

        String usim = GetUsimRead(act);
        String clickerToken = "";
        String ClickerUrl = ((LibtechGlobal) act.getApplication()).GLOBAL_CLICKER_URL
                + ((LibtechGlobal) act.getApplication()).Get_Clicker_Token_URL;

        ClickerUrl = ClickerUrl.replace("%@1", GetUserRead(act, "userid"));

        // 디바이스 uid를 암호화 시켜서 보내준다.
        ClickerUrl = ClickerUrl.replace("%@2", GetSpongeEncryptString(usim));

        try {

            JSONObject jsonobject = JSONfunctions.getJSONfromURL(ClickerUrl,
                    act);

            if (jsonobject != null) {

                clickerToken = jsonobject.getString("l_token");

                clickerToken = GetSpongeEncryptString(clickerToken);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return clickerToken;
    }

    // appversion 얻기
    public String GetMyPhoneVersion(Activity act) {
        String version;

        try {

            PackageInfo info = act.getPackageManager().getPackageInfo(
                    act.getPackageName(), PackageManager.GET_META_DATA);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            version = e.toString();
        }

        return version;
    }

    /**
     * Prefers the SIM line number, reduced to its last 10 characters with a leading "0". Example:
     * "+821012345678" gives "1012345678" and then "01012345678". When no number is reported, it
     * returns ANDROID_ID. A SecurityException (for example, without phone permission) leaves the
     * result "".
     */
    public String GetUsimRead(Activity act) {
        TelephonyManager telManager = (TelephonyManager) act
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";

        try {

            phoneNumber = telManager.getLine1Number();

            if (phoneNumber == null || phoneNumber.length() == 0) {


                phoneNumber = Settings.Secure.getString(act.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            } else {

                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10,
                        phoneNumber.length());

                phoneNumber = "0" + phoneNumber;
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    /**
     * Null or "" falls back to "ko". Both the activity's and the application's Resources are
     * updated, so strings fetched through either context follow the chosen language. A
     * whitespace-only value is passed through as a language code, because isNullOrWhiteSpace does
     * not trim.
     */
    public void setLocale(Activity act, String lang) {

        String currentlanguage = "";

        if (isNullOrWhiteSpace(lang)) {
            currentlanguage = "ko";
        } else {
            currentlanguage = lang;
        }

        Resources res = act.getResources();

        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();

        conf.setLocale(new Locale(currentlanguage));

        res.updateConfiguration(conf, dm);

        Resources res2 = act.getApplicationContext().getResources();

        // Change locale settings in the app.
        DisplayMetrics dm2 = res2.getDisplayMetrics();

        Configuration conf2 = res2.getConfiguration();

        conf2.setLocale(new Locale(currentlanguage));

        res2.updateConfiguration(conf2, dm2);

    }

    /**
     * Maps the saved code to a Locale, with any unlisted or empty code becoming "ko". On API 17
     * and up, it reads the string from a temporary configuration context, so the shared Resources
     * stay unchanged. Older versions swap the locale on the shared Resources, read the string,
     * then restore the saved locale.
     */
    public String getLocaleStringResource(int stringId, Context con) {

        Locale locale = null;

        String sharedPreference = new SharedPreference().getSharedPreference(
                con, "lancode"
        );

        if (sharedPreference.equals("en")) {
            locale = new Locale("en");
        } else if (sharedPreference.equals("zh")) {
            locale = new Locale("zh");
        } else if (sharedPreference.equals("jp")) {
            locale = new Locale("jp");
        } else if (sharedPreference.equals("de")) {
            locale = new Locale("de");
        } else if (sharedPreference.equals("fr")) {
            locale = new Locale("fr");
        } else if (sharedPreference.equals("il")) {
            locale = new Locale("il");
        } else if (sharedPreference.equals("ru")) {
            locale = new Locale("ru");
        } else if (sharedPreference.equals("th")) {
            locale = new Locale("th");
        } else if (sharedPreference.equals("vi")) {
            locale = new Locale("vi");
        } else if (sharedPreference.equals("uz")) {
            locale = new Locale("uz");
        } else {
            locale = new Locale("ko");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // 저장된 언어로 설정한 Context에서 문자열을 가져온다
            Configuration configuration = new Configuration(con
                    .getResources().getConfiguration());
            configuration.setLocale(locale);
            Context localizedContext = con
                    .createConfigurationContext(configuration);
            return localizedContext.getText(stringId).toString();
        } else {
            Resources resources = con.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale savedLocale = configuration.locale;
            configuration.locale = locale;
            resources.updateConfiguration(configuration, null);

            // retrieve resources from desired locale
            String string = resources.getString(stringId);

            // restore original locale
            configuration.locale = savedLocale;
            resources.updateConfiguration(configuration, null);
            return string;
        }

    }

    // Android Appversion 얻기
    public String GetAndroidVersion(Activity act) {

        String newVersion = "00000000";
        String url = "https://play.google.com/store/apps/details?id="
                + act.getPackageName();

        try {
            Document doc = Jsoup.connect(url).get();
            Elements Version = doc.select(".htlgb").eq(7);
            for (Element mElement : Version) {
                newVersion = mElement.text().trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return newVersion;
    }

    // 스폰지 암호화 문자열로 치환
    public String GetSpongeEncryptString(String original_string) {

        String resultstring = "";

        if (original_string != null && original_string.length() > 0) {
            String reverse_string = reverseString(original_string);

            for (int i = 0; i < reverse_string.length(); i++) {
                resultstring = resultstring + reverse_string.substring(i, i + 1);

                Random rand = new Random();
                // r ranges from 0 to 50, so r+3 stays within the pool and substring cannot run
                // past its end.
                int r = rand.nextInt(51);

                String strbase = "";

                if ((i % 2) != 0) {
                    strbase = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";

                    resultstring = resultstring + strbase.substring(r, r + 2);
                } else {
                    strbase = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
                    resultstring = resultstring + strbase.substring(r, r + 3);
                }

            }

            // 안드 디바이스 구분자
            resultstring = SpongeEncryptIdStart + resultstring
                    + SpongeEncryptIdStop;
        } else {
            resultstring = SpongeEncryptIdStart + SpongeEncryptIdStop;
        }

        return resultstring;
    }

    // 스폰지 복호화 문자열로 치환
    public String GetSpongeDecryptString(String encrypt_string) {

        String resultstring = "";

        if (encrypt_string != null && encrypt_string.length() > 0) {

            if (IsSpongeEncrypted(encrypt_string)) {
                // 스폰지 아이디 구분자 없애주기
                resultstring = encrypt_string.replace(SpongeEncryptIdStart, "");
                resultstring = resultstring.replace(SpongeEncryptIdStop, "");

                // 코드 복호화
                String resultstring_first = "";
                String resultstring_temp = resultstring;

                // Takes one real character, then skips it plus its filler: 4 characters on even
                // steps, 3 on odd. This mirrors the 3 and 2 filler lengths used when scrambling.
                // At most 100 characters are recovered, and because the scrambled text holds the
                // reversed input, a longer input comes back as only its last 100 characters.
                for (int i = 0; i < 100; i++) {

                    if (resultstring_temp != null
                            && resultstring_temp.length() > 0) {
                        resultstring_first = resultstring_first
                                + resultstring_temp.substring(0, 1);
                        if ((i % 2) != 0) {
                            resultstring_temp = resultstring_temp.substring(3);
                        } else {
                            resultstring_temp = resultstring_temp.substring(4);
                        }
                    } else {
                        break;
                    }
                }

                resultstring = reverseString(resultstring_first);
            } else {
                // 암호화되지 않은 문자열은 그대로 반환
                resultstring = encrypt_string;
            }
        }
        return resultstring;
    }

    /**
     * Only the start marker at position 0 is checked; the stop marker is not required.
     */
    private static boolean IsSpongeEncrypted(String encrypt_string) {
        boolean result = false;

        if (encrypt_string != null && encrypt_string.length() > 0) {

            if (encrypt_string.indexOf(SpongeEncryptIdStart) == 0) {

                result = true;
            }
        }

        return result;
    }

    /**
     * StringBuffer.reverse keeps surrogate pairs in order, so characters outside the basic plane
     * survive the reversal.
     */
    public static String reverseString(String source) {
        return new StringBuffer(source).reverse().toString();
    }

    /**
     * Compares the installed version with the store version part by part as integers, treating
     * missing parts as 0, so "1.2" equals "1.2.0". Example: "1.9.3" vs "1.10.0" gives 1=1, then
     * 9<10, so compare is -1 and the update dialog appears. The loop stops at the first
     * non-numeric part with compare unchanged. With the "00000000" fallback, any installed version
     * of 1 or higher compares greater and no dialog is shown. The store fetch blocks the calling
     * thread.
     */
    public void AndroidVersionCheck(Activity act) {
        String myPhoneVersion = GetMyPhoneVersion(act);
        String newVersionOfGooglePlay = GetAndroidVersion(act);

        // 버전 스트링을 . 으로 나눠 자리마다 숫자로 비교한다 (숫자가 아닌 자리에서는 비교를 멈춘다)
        String[] myPhoneVersionParts = myPhoneVersion.split("\\.");
        String[] newVersionOfGooglePlayParts = newVersionOfGooglePlay.split("\\.");

        int compare = 0;
        for (int i = 0; compare == 0 && i < Math.max(myPhoneVersionParts.length, newVersionOfGooglePlayParts.length); i++) {
            String myPart = i < myPhoneVersionParts.length ? myPhoneVersionParts[i] : "0";
            String newPart = i < newVersionOfGooglePlayParts.length ? newVersionOfGooglePlayParts[i] : "0";
            if (!tryParseInt(myPart) || !tryParseInt(newPart)) {
                break;
            }
            compare = Integer.compare(Integer.parseInt(myPart), Integer.parseInt(newPart));
        }

        if (compare < 0) {

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(act);
            alt_bld.setTitle("최신버전이 있습니다.\n업데이트하시겠습니까?")
                    .setPositiveButton(

                            "업데이트", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the store listing for this same package through the
                                    // market: scheme.
                                    intent.setData(Uri.parse("market://details?id="
                                            + act.getPackageName()));
                                    act.startActivity(intent);
                                }
                            }).setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Action for 'NO' Button
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = alt_bld.create();
            alert.show();
        }

    }

    /**
     * Does nothing once the activity is finishing. Otherwise it inflates custom_toast, puts the
     * message in strtoast and shows it briefly, centred at the bottom.
     */
    public void clickerToast(Activity act, String message) {
        if (!act.isFinishing()) {
            Context context = act.getApplicationContext();

            LayoutInflater inflater = act.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    null);

            TextView text = (TextView) layout.findViewById(R.id.strtoast);
            text.setText(message);

            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);

            toast.show();

        }
    }

    /**
     * Same custom toast with a long duration, but without the isFinishing check.
     */
    public void clickerLongToast(Activity act, String message) {
        Context context = act.getApplicationContext();
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                null);

        TextView text = (TextView) layout.findViewById(R.id.strtoast);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Starts from a store-details intent for packagename and replaces it with the package's launch
     * intent when that package is among the installed applications.
     */
    Intent CheckPackage(Activity act, String packagename, String url) {
        Uri uri;
        Intent i;

        PackageManager packManager = act.getPackageManager();
        List<ApplicationInfo> applications = packManager
                .getInstalledApplications(PackageManager.GET_META_DATA);
        uri = Uri.parse("market://details?id=" + packagename);
        i = new Intent(Intent.ACTION_VIEW, uri);
        for (ApplicationInfo app : applications) {
            if (packagename.equals(app.packageName)) {
                i = new Intent(packManager.getLaunchIntentForPackage(app.packageName));
                break;
            }
        }
        return i;
    }

    /**
     * Current local time formatted as 14 digits, yyyyMMddHHmmss, the same pattern
     * CalendarFromString parses.
     */
    public String GetNowTime() {
        long now = System.currentTimeMillis();
        // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any other
        // Date.
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");

        return sdfNow.format(date);
    }

    /**
     * Parses the 14-digit yyyyMMddHHmmss form. If parsing throws java.text.ParseException, the
     * Calendar keeps the current time it was created with.
     */
    public static Calendar CalendarFromString(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date = null;
        Calendar cal = Calendar.getInstance();

        try {
            date = sdf.parse(strDate);

            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Returns " spongeapp<versionName> spongeandroid <scrambled timestamp>", starting with a space
     * so it can be appended directly. Example: version "2.1" gives " spongeapp2.1 spongeandroid "
     * plus the marker-wrapped scramble of the 14-digit current time. Returns "" if package info
     * cannot be read.
     */
    public String SetUserAgent(Activity act) {
        String todatestring = "";

        try {
            String appversion = "";
            PackageInfo info = act.getPackageManager().getPackageInfo(
                    // 1번 인자는 앱 자기자신의 패키지명 2번 인자는 정보 요청 플래그
                    act.getPackageName(), 0);

            appversion = info.versionName;

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
            todatestring = sdfNow.format(date);

            todatestring = " spongeapp" + appversion + " spongeandroid "
                    + GetSpongeEncryptString(todatestring);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return todatestring;
    }

    /**
     * True only for null or exactly ""; strings of spaces count as non-empty.
     */
    public Boolean isNullOrWhiteSpace(String text) {

        return text == null || text.equals("");
    }

    //일반 얼럿
    public void ClickerConfirmDialog(Activity act, String text) {
        if (!act.isFinishing()) {
            ShowAlert = new AlertDialog.Builder(act)
                    .setTitle(text)
                    .setPositiveButton(
                            getLocaleStringResource(R.string.check, act),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create();

            ShowAlert.show();
        }
    }

    /**
     * Tapping the button also finishes the activity. Dismissing by other means, such as back,
     * leaves it open, since the dialog stays cancelable by default.
     */
    public void ClickerFinishDialog(Activity act, String text) {
        if (!act.isFinishing()) {
            ShowAlert = new AlertDialog.Builder(act)
                    .setTitle(text)
                    .setPositiveButton(R.string.check,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    act.finish();
                                }
                            }).create();

            ShowAlert.show();
        }
    }

    /**
     * On confirm, the current activity is finished and CovidCheckList is started from it.
     */
    public void ClickerCovidDialog(Activity act, String text) {
        if (!act.isFinishing()) {
            ShowAlert = new AlertDialog.Builder(act)
                    .setTitle(text)
                    .setPositiveButton(R.string.check,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    act.finish();
                                    Intent intent = new Intent(act, CovidCheckList.class);
                                    act.startActivity(intent);
                                }
                            }).create();

            ShowAlert.show();
        }
    }

    /**
     * Bytes 5 to 8 must equal the fixed four-byte prefix the code treats as an iBeacon; otherwise
     * it returns "". Bytes 9 to 24 (16 bytes) become uppercase hex in groups of 8-4-4-4-12. The
     * record must hold at least 25 bytes.
     */
    public String getUUID(byte[] scanRecord) {

        String uuidString = "";

        if (scanRecord[5] == (byte) 0x4c &&
                scanRecord[6] == (byte) 0x00 &&
                scanRecord[7] == (byte) 0x02 &&
                scanRecord[8] == (byte) 0x15) {

            //iBeacon으로 판단하고 Parsing
            uuidString = IntToHex2(scanRecord[9] & 0xff) + IntToHex2(scanRecord[10] & 0xff) + IntToHex2(scanRecord[11] & 0xff) + IntToHex2(scanRecord[12] & 0xff) +
                    "-" +
                    IntToHex2(scanRecord[13] & 0xff) + IntToHex2(scanRecord[14] & 0xff) +
                    "-" +
                    IntToHex2(scanRecord[15] & 0xff) + IntToHex2(scanRecord[16] & 0xff) +
                    "-" +
                    IntToHex2(scanRecord[17] & 0xff) + IntToHex2(scanRecord[18] & 0xff) +
                    "-" +
                    IntToHex2(scanRecord[19] & 0xff) + IntToHex2(scanRecord[20] & 0xff) + IntToHex2(scanRecord[21] & 0xff) + IntToHex2(scanRecord[22] & 0xff) + IntToHex2(scanRecord[23] & 0xff) + IntToHex2(scanRecord[24] & 0xff);
        }

        return uuidString;

    }

    /**
     * Always gives two uppercase hex digits with zero padding; for example, 10 becomes "0A" and
     * 255 becomes "FF".
     */
    private String IntToHex2(int data) {
        char[] digitsHexToChar = new char[]{Character.forDigit((data >> 4) & 0xf, 16), Character.forDigit(data & 0xf, 16)};
        String hexStr = new String(digitsHexToChar);
        return hexStr.toUpperCase();
    }

    /**
     * Reads bytes 25 and 26 as a big-endian 16-bit value; for example, 0x01 and 0x02 give 1*256+2
     * = 258.
     */
    public String getMajor(byte[] scanRecord) {

        //iBeacon major 값 (25, 26번째 바이트)
        return String.valueOf((scanRecord[25] & 0xff) * 0x100 + (scanRecord[26] & 0xff));

    }

    /**
     * Same big-endian 16-bit read as getMajor, using bytes 27 and 28.
     */
    public String getMinor(byte[] scanRecord) {

        //iBeacon minor 값 (27, 28번째 바이트)
        return String.valueOf((scanRecord[27] & 0xff) * 0x100 + (scanRecord[28] & 0xff));
    }

    /**
     * Activities that callers add here are all finished by Exit; the list itself is not cleared.
     */
    public ArrayList<Activity> actLists = new ArrayList<Activity>();

    public void Exit() {
        for (int i = 0; i < actLists.size(); i++) {
            actLists.get(i).finish();
        }
    }

}

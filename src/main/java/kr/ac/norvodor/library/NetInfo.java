package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

//현재 Wi-Fi 연결 정보
public class NetInfo {

    Activity act;

    public NetInfo(Activity act) {
        this.act = act;
    }

    // 연결된 Wi-Fi 의 SSID (따옴표 포함)
    public String getWiFiSSID() {
        WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID();
    }
}

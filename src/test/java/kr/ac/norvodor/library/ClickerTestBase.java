package kr.ac.norvodor.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import clicker.ClickerServer;

// Every test: the app under Robolectric, GLOBAL_CLICKER_URL on a fresh server replacement, this phone "phone-a".
@RunWith(RobolectricTestRunner.class)
public abstract class ClickerTestBase {

    ClickerServer server;
    LibtechGlobal app;

    @Before
    public void startServer() throws Exception {
        server = ClickerServer.start(0);
        app = (LibtechGlobal) RuntimeEnvironment.getApplication();
        app.GLOBAL_CLICKER_URL = "http://127.0.0.1:" + server.port();
        new SharedPreference().putSharedPreference(app, "firstExe", "ok");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // What Login saves for a signed-in user
    void signedIn(String id) {
        ClickerServer.User u = server.users.get(id);
        app.getSharedPreferences("LibtechUser", 0).edit().putString("userid", id).putString("userpassword", u.password)
                .putString("username", u.name).putString("userpush", "ok").commit();
    }

    void wifi(String ssid, int a, int b, int c, int d) throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) a, (byte) b, (byte) c, (byte) d}));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.strtoast)).getText().toString();
    }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getTitle().toString();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The first started screen of that class, passing over others (e.g. Main after a return to the foreground)
    static Intent started(Activity from, Class<?> screen) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }
}

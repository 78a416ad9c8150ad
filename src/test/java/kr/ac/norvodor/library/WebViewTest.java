package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebViewTest extends ClickerTestBase {

    ClickerWebView web(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(ClickerWebView.class, intent).setup().get();
    }

    static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.librarywebview)).getLastLoadedUrl();
    }

    @Test
    public void eachMenuTypeLoadsItsPage() {
        signedIn("2020001");
        String[][] pages = {
                {"2", "/Clicker/UserMediaSeatMobile/20200115172106346?devicename=android"},
                {"3", "/Clicker/userroommobile?Guid="},
                {"4", "/Clicker/UserLockersMobile/?devicename=android"},
                {"6", "/Clicker/myclickermobile?devicename=android"},
                {"11", "/Clicker/ScheduleMobile/?devicename=android"},
                {"1", "/Clicker/UserSeatMobile/101?devicename=android"},
        };
        for (String[] page : pages) {
            ClickerWebView view = web(new Intent(app, ClickerWebView.class).putExtra("searchpoint", page[0])
                    .putExtra("customtitle", "제목").putExtra("id", "101"));
            assertTrue(loaded(view), loaded(view).startsWith(app.GLOBAL_CLICKER_URL + page[1]));
            assertTrue(loaded(view).toLowerCase().contains("&userid="));
        }
        ClickerWebView home = web(new Intent(app, ClickerWebView.class).putExtra("searchpoint", "14").putExtra("LibraryUrl", "/"));
        assertEquals(app.GLOBAL_LIBRARY_URL + "/", loaded(home));
    }

    @Test
    public void schemeCallWithANewUserLogsInFirst() throws Exception {
        signedIn("2020003");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clicker://webview?type=studyroom&title=Study&id=2020001&pw=pass1234"));
        assertEquals(ClickerWebView.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ClickerWebView view = web(link);
        assertTrue(loaded(view).contains("/Clicker/userroommobile?Guid=") && loaded(view).contains("&UserId=2020001&UserPass=pass1234"));
        waitFor(() -> "2020001".equals(new LCCommon().GetUserRead(view, "userid")));

        view.findViewById(R.id.homeBtn).performClick();
        assertNotNull(started(view, Main.class));
    }

    @Test
    public void pageAlertsLinksAndHome() {
        ClickerWebView view = web(new Intent(app, ClickerWebView.class).putExtra("searchpoint", "6"));
        WebView wv = view.findViewById(R.id.librarywebview);

        shadowOf(wv).getWebChromeClient().onJsAlert(wv, loaded(view), "좌석이 배정되었습니다.", new JsResult(null) {});
        assertEquals("좌석이 배정되었습니다.", dialog());

        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:0212345678");
        assertEquals(Intent.ACTION_DIAL, shadowOf(view).getNextStartedActivity().getAction());

        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, app.GLOBAL_CLICKER_URL + "/Clicker/next");
        assertEquals(app.GLOBAL_CLICKER_URL + "/Clicker/next", loaded(view));
    }

    @Test
    public void returningFromTheBackgroundSendsTheScreenToMain() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ClickerWebView> web = Robolectric.buildActivity(ClickerWebView.class,
                new Intent(app, ClickerWebView.class).putExtra("searchpoint", "6")).setup();
        assertNull(started(web.get(), Main.class));

        main.pause().stop();
        web.pause().stop();
        assertEquals(LibtechGlobal.AppStatus.BACKGROUND, app.getAppStatus());
        web.restart().resume();
        assertNotNull(started(web.get(), Main.class));
    }

    ScanQR scanQR() {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        return Robolectric.buildActivity(ScanQR.class).setup().get();
    }

    void scanned(ScanQR scan, int resultCode, String code) {
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(scan).receiveResult(request, resultCode, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void qrCodeOpensItsPageForASignedInUser() {
        signedIn("2020001");
        ScanQR scan = scanQR();
        scanned(scan, Activity.RESULT_OK, "BOOK-123");
        Intent web = started(scan, ClickerWebView.class);
        assertEquals("9", web.getStringExtra("searchpoint"));
        assertEquals("BOOK-123", web.getStringExtra("qrcodeuid"));
    }

    @Test
    public void qrCodeCancelledOrSignedOutIsToldSo() {
        scanned(scanQR(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.readQR), toast());

        ScanQR scan = scanQR();
        scanned(scan, Activity.RESULT_OK, "BOOK-123");
        assertEquals(app.getString(R.string.loginNotice), toast());
        assertNull(started(scan, ClickerWebView.class));
    }
}

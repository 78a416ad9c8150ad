package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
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

    // The page gets the sign-in sponge-encrypted, as for a stored login
    static void signedInAs(ClickerWebView view, String id, String password) {
        Uri page = Uri.parse(loaded(view));
        assertTrue(page.getQueryParameter("UserId").startsWith(LCCommon.SpongeEncryptIdStart));
        assertEquals(id, new LCCommon().GetSpongeDecryptString(page.getQueryParameter("UserId")));
        assertEquals(password, new LCCommon().GetSpongeDecryptString(page.getQueryParameter("UserPass")));
    }

    @Test
    public void schemeCallWithANewUserLogsInFirst() throws Exception {
        signedIn("2020003");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clicker://webview?type=studyroom&title=Study&id=2020001&pw=pass1234"));
        assertEquals(ClickerWebView.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ClickerWebView view = web(link);
        assertTrue(loaded(view).contains("/Clicker/userroommobile?Guid="));
        signedInAs(view, "2020001", "pass1234");
        waitFor(() -> "2020001".equals(new LCCommon().GetUserRead(view, "userid")));

        view.findViewById(R.id.homeBtn).performClick();
        assertNotNull(started(view, Main.class));

        // The same user again: no new login, the stored one is used
        ClickerWebView again = web(new Intent(Intent.ACTION_VIEW, Uri.parse("clicker://webview?type=studyroom&id=2020001&pw=stale")));
        signedInAs(again, "2020001", "pass1234");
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
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());

        // An intent: link opens a browsable screen of its app, never the component it names
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "com.example.reader";
        reader.activityInfo.name = "com.example.reader.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.reader"), reader);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
                "intent://book/1#Intent;scheme=reader;package=com.example.reader;component=com.example.reader/.Secret;end");
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals("com.example.reader", opened.getPackage());
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A page whose certificate fails is not opened, whichever button is pressed
        boolean[] proceeded = {false}, cancelled = {false};
        shadowOf(wv).getWebViewClient().onReceivedSslError(wv, new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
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
        assertTrue(loaded(web(web)).startsWith(app.GLOBAL_CLICKER_URL + "/Rfid/SearchQR/BOOK-123?devicename=android"));

        // A link opens as it is: only the Clicker server's own links get the sign-in
        assertEquals("https://other.example/page?x=1", loaded(web(web.putExtra("qrcodeuid", "https://other.example/page?x=1"))));
        String own = loaded(web(web.putExtra("qrcodeuid", app.GLOBAL_CLICKER_URL + "/Clicker/seat?x=1")));
        assertTrue(own, own.startsWith(app.GLOBAL_CLICKER_URL + "/Clicker/seat?x=1&userId="));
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

package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends ClickerTestBase {

    // As the launcher starts it
    Main launchMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Main.class, launch).setup().get();
    }

    View cell(Main main, int position) {
        GridView grid = main.findViewById(R.id.menuGrid);
        return grid.getAdapter().getView(position, null, grid);
    }

    String title(View cell) {
        return ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString();
    }

    void tap(Main main, int position) {
        View cell = cell(main, position);
        ((GridView) main.findViewById(R.id.menuGrid)).performItemClick(cell, position, 0);
    }

    @Test
    public void menuShowsEachCellAndOpensItsScreen() {
        Main main = launchMain();
        String[] titles = {"열람실 좌석", "멀티미디어실", "스터디룸", "사물함", "모바일 이용증", "일정표",
                "QR코드", "도서관 홈페이지", "메시지함", "나의 클리커", "비콘 확인", "Wi-Fi 인증"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(cell(main, i)));
            assertNotNull(((ImageView) cell(main, i).findViewById(R.id.grid_item_image)).getDrawable());
        }
        GridView grid = main.findViewById(R.id.menuGrid);
        assertEquals("멀티미디어실", title(grid.getAdapter().getView(1, cell(main, 0), grid)));

        Class<?>[] screens = {ClickerRoomsTabStyle.class, ClickerWebView.class, ClickerWebView.class, ClickerWebView.class,
                null, ClickerWebView.class, ScanQR.class, ClickerWebView.class, MyPushList.class, ClickerWebView.class,
                BeaconBleCheck.class};
        String[] searchpoints = {null, "2", "3", "4", null, "11", null, "14", null, "6", null};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            tap(main, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(searchpoints[i], next.getStringExtra("searchpoint"));
            if (i == 7) {
                assertEquals("/", next.getStringExtra("LibraryUrl"));
            }
        }
    }

    @Test
    public void firstRunGuideSavesAndAsksPhonePermission() {
        new SharedPreference().putSharedPreference(app, "firstExe", "");
        Main main = launchMain();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstPermissionPopup.class.getName(), guide.getComponent().getClassName());

        FirstPermissionPopup popup = Robolectric.buildActivity(FirstPermissionPopup.class, guide).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okTextview).performClick();
        assertEquals("ok", new SharedPreference().getSharedPreference(app, "firstExe"));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(popup).getLastRequestedPermission().requestedPermissions[0]);

        popup.onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.notAllowPermission), toast());
        assertTrue(popup.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        popup.onRequestPermissionsResult(1000, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Main.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChoiceIsSavedAndMainFollowsIt() {
        ClickerLanguage language = Robolectric.buildActivity(ClickerLanguage.class).setup().get();
        assertEquals(View.VISIBLE, language.findViewById(R.id.check_kr).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.check_en).getVisibility());

        language.findViewById(R.id.englishLayout).performClick();
        assertEquals("en", new SharedPreference().getSharedPreference(app, "lancode"));
        assertEquals(Main.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        assertEquals("Reading rooms", title(cell(launchMain(), 0)));
        ClickerLanguage again = Robolectric.buildActivity(ClickerLanguage.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.check_en).getVisibility());
    }

    Main login(String id, String password) {
        Main main = launchMain();
        ((TextView) main.findViewById(R.id.loginId)).setText(id);
        ((TextView) main.findViewById(R.id.loginPw)).setText(password);
        main.findViewById(R.id.loginBtn).performClick();
        return main;
    }

    @Test
    public void loginSavesTheUserAndRegistersPush() throws Exception {
        Main main = login("2020001", "pass1234");

        waitFor(() -> !server.users.get("2020001").pushId.isEmpty());
        assertEquals("[김도서] " + app.getString(R.string.loginOK), toast());
        assertEquals("2020001", new LCCommon().GetUserRead(main, "userid"));
        assertEquals("2020001", new LoginDBAdapter(main).SelectLoginData("l_user_id"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        Main main = login("2020001", "wrong");

        waitFor(() -> dialog() != null);
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", dialog());
        assertEquals("", new LCCommon().GetUserRead(main, "userid"));
    }
}

package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class IDcardTest extends ClickerTestBase {

    @Test
    public void idcardMenuAsksForTheCovidSelfCheckFirst() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GridView grid = main.findViewById(R.id.menuGrid);
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNotNull(started(main, CovidCheckList.class));
    }

    @Test
    public void covidSelfCheckNeedsEveryAnswerAndConsentThenIsSaved() {
        signedIn("2020001");
        CovidCheckList covid = Robolectric.buildActivity(CovidCheckList.class).setup().get();
        View save = covid.findViewById(R.id.saveBtn);

        ((RadioButton) covid.findViewById(R.id.favorBtnN)).setChecked(true);
        save.performClick();
        assertEquals("2번 항목을 체크하시기 바랍니다.", dialog());

        covid.findViewById(R.id.allNoChkBtn).performClick();
        save.performClick();
        assertEquals("개인정보 수집 및 이용에 동의하셔야 도서관 이용증 이용이 가능합니다.", dialog());

        ((RadioButton) covid.findViewById(R.id.symptomBtnY)).setChecked(true);
        assertEquals(View.VISIBLE, covid.findViewById(R.id.detailSymptomLayout).getVisibility());
        ((RadioButton) covid.findViewById(R.id.coughBtn)).setChecked(true);
        ((CheckBox) covid.findViewById(R.id.agreeChkBtn)).setChecked(true);
        save.performClick();
        assertTrue(dialog().startsWith("1. 개인정보 수집. 이용 목적"));
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("저장되었습니다.", dialog());
        assertEquals("1", server.users.get("2020001").covid.get("l_cough"));
        assertEquals("0", server.users.get("2020001").covid.get("l_favor"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(started(covid, NativeIDcard.class));
    }

    @Test
    public void idcardRegistersThisPhoneAndShowsTheCard() {
        signedIn("2020001");
        app.GLOBAL_IDCARD_TITLE = "가온대학교 도서관";
        NativeIDcard card = Robolectric.buildActivity(NativeIDcard.class).setup().get();

        assertEquals("phone-a", server.users.get("2020001").phoneUid);
        assertEquals("가온대학교 도서관", ((TextView) card.findViewById(R.id.idcardTitle)).getText().toString());
        assertEquals("김도서", ((TextView) card.findViewById(R.id.idcardName)).getText().toString());
        card.findViewById(R.id.idcardId).performClick();
        assertEquals("2020001", started(card, ImageZoom.class).getStringExtra("barcodeID"));
    }

    @Test
    public void idcardOnAnotherPhoneIsCancelledThenRegisteredHere() throws Exception {
        signedIn("2020002");
        NativeIDcard card = Robolectric.buildActivity(NativeIDcard.class).setup().get();

        assertEquals(app.getString(R.string.anotherPhone), toast());
        assertTrue(card.isFinishing());
        Intent cancel = started(card, AppRequestCancleManage.class);
        assertEquals("other-phone", server.users.get("2020002").phoneUid);

        AppRequestCancleManage manage = Robolectric.buildActivity(AppRequestCancleManage.class, cancel).setup().get();
        assertEquals("재등록취소", dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.users.get("2020002").phoneUid.isEmpty() && app.getString(R.string.stopAppOK).equals(toast()));
        assertNotNull(started(manage, Main.class));

        card = Robolectric.buildActivity(NativeIDcard.class).setup().get();
        assertEquals("phone-a", server.users.get("2020002").phoneUid);
        assertEquals("이열람", ((TextView) card.findViewById(R.id.idcardName)).getText().toString());
    }

    @Test
    public void cancellingIsRefusedWhenNoCardIsBound() throws Exception {
        signedIn("2020003");
        AppRequestCancleManage manage = Robolectric.buildActivity(AppRequestCancleManage.class,
                new Intent(app, AppRequestCancleManage.class).putExtra("request", "재등록취소")).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> !"재등록취소".equals(dialog()));
        assertEquals("등록된 이용증이 없습니다.", dialog());
        assertNull(started(manage, Main.class));

        manage = Robolectric.buildActivity(AppRequestCancleManage.class).setup().get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void barcodeZoomIsASecureBrightWindow() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ImageZoom zoom = Robolectric.buildActivity(ImageZoom.class,
                new Intent(app, ImageZoom.class).putExtra("barcodeID", "2020001")).setup().get();
        WindowManager.LayoutParams window = zoom.getWindow().getAttributes();
        assertEquals(1f, window.screenBrightness, 0f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}

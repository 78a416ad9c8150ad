package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LCCommonTest extends ClickerTestBase {

    LCCommon LC = new LCCommon();

    @Test
    public void spongeEncryptionRoundTripsAndPlainTextPassesThrough() {
        for (String text : new String[] {"2020001", "pass&1234 한글", "x"}) {
            String encrypted = LC.GetSpongeEncryptString(text);
            assertTrue(encrypted.startsWith(LCCommon.SpongeEncryptIdStart) && encrypted.endsWith(LCCommon.SpongeEncryptIdStop));
            assertNotEquals(encrypted, LC.GetSpongeEncryptString(text + text));
            assertEquals(text, LC.GetSpongeDecryptString(encrypted));
        }
        assertEquals(LCCommon.SpongeEncryptIdStart + LCCommon.SpongeEncryptIdStop, LC.GetSpongeEncryptString(""));
        assertEquals("2020001", LC.GetSpongeDecryptString("2020001"));
    }

    @Test
    public void ipRangesAcceptWildcardValueAndSpanOnWifiOnly() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LC.IsValidIpRange(act, "*.*.*.*", "192.168.0.23"));

        wifi("LIBRARY", 192, 168, 0, 23);
        assertTrue(LC.IsValidIpRange(act, "192.168.0.*", "192.168.0.23"));
        assertTrue(LC.IsValidIpRange(act, "192.168.0.23", "192.168.0.23"));
        assertTrue(LC.IsValidIpRange(act, "192.168.0.10-30", "192.168.0.23"));
        assertFalse(LC.IsValidIpRange(act, "192.168.0.24-30", "192.168.0.23"));
        assertFalse(LC.IsValidIpRange(act, "192.168.1.*", "192.168.0.23"));
        assertFalse(LC.IsValidIpRange(act, "192.168.0.a-b", "192.168.0.23"));
        assertTrue(LC.IsValidIpRange(act, "10.0.0.*, 192.168.0.1-50", "192.168.0.23"));
        assertTrue(LC.IsValidIpRange(act, "10.0.0.*", "127.0.0.1"));
        assertEquals("192.168.0.23", LC.WifiIpAddress(act));
    }

    @Test
    public void loadingCancelledOnOneScreenIsBuiltAnewForTheNext() {
        CDialog.hideLoading();
        CDialog.showLoading(Robolectric.buildActivity(Activity.class).setup().get());
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        CDialog.showLoading(next);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(CDialog.isShowingDialog());
        CDialog.hideLoading();
    }

    @Test
    public void iBeaconRecordsGiveUuidMajorAndMinor() {
        byte[] record = SeatTest.beacon(0x1234, 201).getScanRecord().getBytes();
        assertEquals("24DDF411-8CF1-440C-87CD-E368DAF9C93E", LC.getUUID(record));
        assertEquals("4660", LC.getMajor(record));
        assertEquals("201", LC.getMinor(record));

        record[6] = 0x01;
        assertEquals("", LC.getUUID(record));
    }
}

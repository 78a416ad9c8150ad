package kr.ac.norvodor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SeatTest extends ClickerTestBase {

    static final String UUID_NO_DASH = "24ddf4118cf1440c87cde368daf9c93e";

    // An iBeacon advertisement of the library's UUID
    static ScanResult beacon(int major, int minor) {
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(UUID_NO_DASH.substring(2 * i, 2 * i + 2), 16);
        }
        record[25] = (byte) (major >> 8); record[26] = (byte) major;
        record[27] = (byte) (minor >> 8); record[28] = (byte) minor;
        record[29] = (byte) 0xc5;
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, 0);
    }

    static List<ScanCallback> scans() {
        return new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void roomsSchemeCallLogsInAndListsEachGroup() throws Exception {
        new LoginDBAdapter(app).InsertLoginData("2020003", "pw9012");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clicker://rooms?type=readingroom&id=2020001&pw=pass1234"));
        assertEquals(ClickerRoomsTabStyle.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ClickerRoomsTabStyle rooms = Robolectric.buildActivity(ClickerRoomsTabStyle.class, link).setup().get();
        ListView list = rooms.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && toast() != null);
        assertEquals("2020001", new LoginDBAdapter(app).SelectLoginData("l_user_id"));

        View open = row(list, 0), full = row(list, 1), closed = row(list, 2);
        assertEquals("제1열람실", text(open, R.id.item_room_name));
        assertEquals("1", text(open, R.id.item_occupied));
        assertEquals("50", text(open, R.id.item_room_count));
        assertEquals(View.GONE, open.findViewById(R.id.item_room_status).getVisibility());
        assertEquals("Full", text(full, R.id.item_room_status));
        assertEquals(100, ((ProgressBar) full.findViewById(R.id.item_progressbar)).getProgress());
        assertEquals("운영시간 아님", text(closed, R.id.item_room_status));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.item_room_status).getVisibility());

        list.performItemClick(open, 0, 0);
        Intent web = started(rooms, ClickerWebView.class);
        assertEquals("1", web.getStringExtra("searchpoint"));
        assertEquals("101", web.getStringExtra("id"));

        server.seats.remove("5001");
        rooms.findViewById(R.id.btnresearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3 && "0".equals(text(row(list, 0), R.id.item_occupied)));

        rooms.findViewById(R.id.libraryTab2).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View beaconRoom = row(list, 0);
        assertEquals("문화관 열람실", text(beaconRoom, R.id.item_room_name));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        list.performItemClick(beaconRoom, 0, 0);
        Intent scan = started(rooms, SeatListBleScan.class);
        assertEquals("20201006111053474", scan.getStringExtra("beacongroup"));
        assertEquals("10.0.0.1-50", scan.getStringExtra("iplist"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        list.performItemClick(beaconRoom, 0, 0);
        assertEquals(app.getString(R.string.checkBluetoothConn), dialog());
    }

    @Test
    public void roomListFailuresSayTryAgainAndCanBeReloaded() throws Exception {
        String live = app.GLOBAL_CLICKER_URL;
        clicker.ClickerServer gone = clicker.ClickerServer.start(0);
        gone.stop();
        app.GLOBAL_CLICKER_URL = "http://127.0.0.1:" + gone.port();
        ClickerRoomsTabStyle rooms = Robolectric.buildActivity(ClickerRoomsTabStyle.class).setup().get();
        waitFor(() -> app.getString(R.string.tryAgain).equals(toast()));

        app.GLOBAL_CLICKER_URL = live;
        ListView list = rooms.findViewById(android.R.id.list);
        rooms.findViewById(R.id.btnresearch).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rooms.findViewById(R.id.libraryTab2).performClick();
        waitFor(() -> app.getString(R.string.checkNetworkConn).equals(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rooms.isFinishing());
    }

    SeatListBleScan seatScan(String searchpoint, String id, String group, String iplist) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, SeatListBleScan.class).putExtra("searchpoint", searchpoint).putExtra("id", id)
                .putExtra("customtitle", "열람실").putExtra("beacongroup", group).putExtra("iplist", iplist);
        return Robolectric.buildActivity(SeatListBleScan.class, intent).setup().get();
    }

    @Test
    public void seatScanSendsTheRoomsBeaconToTheSeatMap() {
        signedIn("2020001");
        SeatListBleScan scan = seatScan("1", "201", "20201006111053474", "10.0.0.1-50");
        for (ScanCallback callback : scans()) {
            callback.onScanResult(1, beacon(2, 201));
        }
        assertEquals(app.getString(R.string.beaconOK), toast());
        assertTrue(scan.isFinishing());
        Intent web = started(scan, ClickerWebView.class);
        assertEquals(UUID_NO_DASH + "-2-201", web.getStringExtra("beaconid"));
        assertEquals("201", web.getStringExtra("id"));
    }

    @Test
    public void seatScanWithoutAKnownBeaconFallsBackToTheWifiCheck() throws Exception {
        signedIn("2020001");
        wifi("LIBRARY", 10, 0, 0, 23);
        SeatListBleScan scan = seatScan("1", "201", "20201006111053474", "10.0.0.1-50");
        for (ScanCallback callback : scans()) {
            callback.onScanResult(1, beacon(7, 7));
        }
        assertNull(started(scan, ClickerWebView.class));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.wifiOK), toast());
        Intent web = started(scan, ClickerWebView.class);
        assertEquals("201", web.getStringExtra("id"));
        assertNull(web.getStringExtra("beaconid"));
    }

    @Test
    public void seatExtendWithTheSeatsBeaconMovesItsEndTime() throws Exception {
        signedIn("2020001");
        long until = server.seats.get("5001").until;
        SeatListBleScan scan = seatScan("13", "5001", "", "");
        for (ScanCallback callback : scans()) {
            callback.onScanResult(1, beacon(1, 101));
        }
        waitFor(() -> dialog() != null);
        assertEquals("연장되었습니다.", dialog());
        assertTrue(server.seats.get("5001").until > until);
    }

    @Test
    public void seatExtendIsRefusedForASeatTheUserDoesNotHold() throws Exception {
        signedIn("2020001");
        long until = server.seats.get("5101").until;
        seatScan("13", "5101", "", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> dialog() != null);
        assertEquals("연장할 수 있는 좌석이 없습니다.", dialog());
        assertEquals(until, server.seats.get("5101").until);
    }

    @Test
    public void beaconCheckListsSeatRoomsAndNotices() {
        signedIn("2020001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BeaconBleCheck check = Robolectric.buildActivity(BeaconBleCheck.class).setup().get();
        List<ScanCallback> callbacks = scans();
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(1, beacon(2, 201));
            callback.onScanResult(1, beacon(9, 1));
            callback.onScanResult(1, beacon(7, 7));
        }
        ListView list = check.findViewById(R.id.list_ranging);
        assertEquals(2, list.getAdapter().getCount());

        View seatRoom = row(list, 0);
        Button seatBtn = seatRoom.findViewById(R.id.seatBtn);
        assertEquals("문화관\n" + app.getString(R.string.goToSeatAssignment), seatBtn.getText().toString());
        seatBtn.performClick();
        Intent rooms = started(check, ClickerRoomsTabStyle.class);
        assertEquals("20201006111053474", rooms.getStringExtra("groupcode"));
        assertEquals("yes", rooms.getStringExtra("pass"));

        assertEquals("도서관 운영시간은 09:00-22:00입니다.", text(row(list, 1), R.id.returnTxt));
        assertEquals(View.GONE, check.findViewById(R.id.findReturnTxt).getVisibility());
    }

    @Test
    public void withBluetoothOffBeaconCheckAndSeatScanEndAsWhenNothingIsFound() {
        signedIn("2020001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BeaconBleCheck check = Robolectric.buildActivity(BeaconBleCheck.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, check.findViewById(R.id.findReturnTxt).getVisibility());

        SeatListBleScan scan = seatScan("1", "201", "20201006111053474", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("201", started(scan, ClickerWebView.class).getStringExtra("id"));
    }

    @Test
    public void beaconCheckWithNothingIn10SecondsSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BeaconBleCheck check = Robolectric.buildActivity(BeaconBleCheck.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, check.findViewById(R.id.findReturnTxt).getVisibility());
        assertTrue(scans().isEmpty());
    }

    @Test
    public void wifiMenuConfirmsTheWaitingSeatOnce() throws Exception {
        signedIn("2020001");
        wifi("LIBRARY", 192, 168, 0, 23);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GridView grid = main.findViewById(R.id.menuGrid);
        View cell = grid.getAdapter().getView(11, null, grid);

        grid.performItemClick(cell, 11, 0);
        assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", dialog());
        assertTrue(server.seats.get("5001").confirmed);

        grid.performItemClick(cell, 11, 0);
        assertEquals("도착인증할 좌석이 없습니다.", dialog());
    }
}

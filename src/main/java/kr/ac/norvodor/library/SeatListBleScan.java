/*
 * Looks for a nearby beacon advertising one fixed UUID before opening the seat web screen, and
 * falls back to a Wi-Fi check when no beacon qualifies. After location permission and the
 * location-provider check pass, UISetting starts a BLE scan and a ten-second timer; each new
 * beacon is sent to the server by ReadBeaconJson, whose reply may accept it. The breakCheck flag
 * is shared by the scan callback, the timer and the server handling, so once one path has accepted
 * a beacon or moved on, the others do not act again. The seat-extend search point instead sends an
 * extend request and shows the server's answer in a dialog.
 */
package kr.ac.norvodor.library;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SeatListBleScan  extends Activity {

	LCCommon                    LC          = new LCCommon();
	String                      Tag         = "CHECK!";
	LoginDBAdapter              loginDB;
	/**
	 * Every string starts empty rather than null, so the later equals checks never fail on a
	 * missing intent extra; onCreate overwrites an extra only when it is present.
	 */
	String                      clickerUserID = "", clickerUserPW = "", searchpoint = "", seatIpList = "",
			                    gateConfirm = "", strbeacongroup = "", seatid = "", viewtitle = "", beaconID = "",
			                    beaconGroup = "", beaconTask = "", beaconMsg = "";
	Handler                     mHandler;
	Runnable                    mRunnable;
	/**
	 * breakCheck becomes true once a server reply accepts a beacon; it stops further lookups and
	 * keeps the timeout from also skipping ahead. onStop sets isAppBackground only when the window
	 * had lost focus, and onStart acts on it.
	 */
	Boolean                     breakCheck = false, isAppBackground = false, isWindowFocused = false;
	JSONmethod                  jsonMethod  = new JSONmethod();
	private AlertDialog ShowAlert;
	private BluetoothAdapter    mBluetoothAdapter;
	private BluetoothLeScanner  mBluetoothLeScanner;
	/**
	 * Holds the major and minor of each beacon already sent to the server. It is created in
	 * UISetting, which always runs before scanLeDevice starts the scan, so the callback can read
	 * it.
	 */
	private ArrayList<HashMap<String, Object>> BleScanArray;
	/**
	 * Only onScanResult acts; failed and batch results just call the superclass.
	 */
	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);

			// ScanResult 계산 덕분에 iBeacon을 판별할 수 있다.
			if (LC.getUUID(result.getScanRecord().getBytes()).toLowerCase().equals(
					"24ddf411-8cf1-440c-87cd-e368daf9c93e")) {

				String major = LC.getMajor(result.getScanRecord().getBytes()),
						minor = LC.getMinor(result.getScanRecord().getBytes()),
						rssi  = String.valueOf(result.getRssi());
				// Duplicates are found by minor alone: after major 1 minor 5 has been looked up,
				// major 2 minor 5 is skipped.
				int scanCheck = 0;

				if (BleScanArray.size() > 0) {
					for (int i = 0; i < BleScanArray.size(); i++) {
						if (BleScanArray.get(i).get("minor").equals(minor)) {
							scanCheck = 1;
							break;
						}
					}
				}

				// The entry is stored before the lookup so repeated advertisements from the same
				// beacon do not query again. ReadBeaconJson runs directly in this callback and may
				// end the scan and leave the screen.
				if(scanCheck == 0 && breakCheck == false) {
					HashMap<String, Object> BleMap = new HashMap<String, Object>();
					BleMap.put("major", major);
					BleMap.put("minor", minor);
					BleScanArray.add(BleMap);

					ReadBeaconJson(major, minor, rssi);
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			super.onBatchScanResults(results);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.LayoutConnection(this);
		// Registers this screen in Main's shared activity list and hands that same list to LC.
		Main.actList.add(this);
		LC.actLists = Main.actList;

		loginDB       = new LoginDBAdapter(SeatListBleScan.this);
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");

		// 로그인 디비 값이 비어있을 때 > 저장된 사용자 정보 사용
		if(clickerUserID == null || clickerUserID.equals(""))
			clickerUserID = LC.GetUserRead(SeatListBleScan.this, "userid");

		if(clickerUserPW == null || clickerUserPW.equals(""))
			clickerUserPW = LC.GetUserRead(SeatListBleScan.this, "userpassword");

		Intent intent = getIntent();

		if(intent.getStringExtra("searchpoint") != null)
			searchpoint       = intent.getStringExtra("searchpoint");

		if(intent.getStringExtra("customtitle") != null)
			viewtitle         = intent.getStringExtra("customtitle");

		if(intent.getStringExtra("id") != null)
			seatid            = intent.getStringExtra("id");

		if(intent.getStringExtra("iplist") != null)
			seatIpList        = intent.getStringExtra("iplist");

		if(intent.getStringExtra("gateconfirm") != null)
			gateConfirm       = intent.getStringExtra("gateconfirm");

		if(intent.getStringExtra("beacongroup") != null)
			strbeacongroup    = intent.getStringExtra("beacongroup");

		mHandler = new Handler();
		// The timeout first stops the scan. The breakCheck test keeps it from skipping ahead when
		// a beacon was already accepted just before the timer fired.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// 10초동안 미스캔 시켜, 비콘 스캔을 종료한다.
				BeaconScanStop();
				if(breakCheck == false) {
					LC.clickerToast(SeatListBleScan.this, "이용가능한 Beacon을 탐색하지 못했습니다.");
					BeaconSkipAction();
				}
			}
		};

		// Runtime permission requests exist only from Android M on; older versions go straight to
		// the scan setup.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionCheck();
		} else {
			UISetting();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 가려져있었거나, 백그라운드에 있던 앱이 Foreground로 오게되었을 경우 작동함.
		if(((LibtechGlobal)getApplication()).get(SeatListBleScan.this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
			Intent mainIntent = new Intent(SeatListBleScan.this, Main.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
		}
	}

	public void permissionCheck () {
		// From Android Q on, the fine location permission is required; older versions ask only for
		// coarse location. Request code 1000 is matched in onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
				// 권한 없음
				requestPermissions(
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
			} else {
				UISetting();
			}
		} else {
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
				// 권한 없음
				requestPermissions(
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
			} else {
				UISetting();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1000) {
			// An empty result array, as when the request is interrupted, counts as a denial and
			// leads to the no-beacon path.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				UISetting();
			} else {
				// 거부한 경우, 안내 메시지를 띄우고 비콘 없이 진행
				LC.clickerLongToast(SeatListBleScan.this, getString(R.string.permissionLocation));
				BeaconSkipAction();
			}
		}
	}

	public void UISetting() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The list of looked-up beacons is recreated here, so each scan session starts with no
		// remembered minors.
		BleScanArray = new ArrayList<HashMap<String, Object>>();

		// pie 이상 버전일 경우 BLE 탐색 허용 위해, 위치 사용 유무 판별!
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// When the GPS provider is off, no scan starts at all; the dialog has a single button,
			// and confirming it goes straight to the no-beacon path.
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SeatListBleScan.this);

				builder
						.setTitle(getString(R.string.pieVersionGpsNotice))
						.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								BeaconSkipAction();
							}
						});
				// 생성
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				scanLeDevice();
			}
		} else {

			scanLeDevice();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 다이알로그가 열린 상태에서 화면을 백그라운드로 보냈다, 다시 열 경우 다이알로그가 지워지지 않은 경우 > 강제
		if(CDialog.isShowingDialog())
			CDialog.hideLoading();

		// 스캔과 대기 중인 10초 타이머를 놓아준다
		mHandler.removeCallbacks(mRunnable);
		BeaconScanStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with onStop: a stop that happened without window focus marks the app as
		// backgrounded, and the next start opens Main without keeping it in history.
		if(isAppBackground == true) { // 현재 백그라운드에서 돌아오는 경우
			isAppBackground = false;

			// 메인 화면으로 이동
			Intent intent = new Intent(SeatListBleScan.this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(isWindowFocused == false)
				isAppBackground = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocused = hasFocus;
	}

	/**
	 * 비콘을 찾아냅니다.
	 */
	private void scanLeDevice() {
		// getBluetoothLeScanner returns null when Bluetooth is off, so startScan below then throws
		// and the catch block runs the timeout action at once.
		mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

		try {
			LC.clickerToast(SeatListBleScan.this, "비콘을 탐색합니다.");

			CDialog.showLoading(SeatListBleScan.this);
			mBluetoothLeScanner.startScan(scanCallback);
			// The timeout is posted only after the scan has started; onDestroy and onBackPressed
			// remove it so it cannot fire after the screen is gone.
			mHandler.postDelayed(mRunnable, 10000);
		} catch (Exception e) {
			e.printStackTrace();

			// 스캔 멈춤!
			BeaconScanStop();

			// 블루투스가 꺼져 있어 스캔하지 못하면 비콘 미검색과 같이 진행
			mHandler.post(mRunnable);
		}
	}

	/**
	 * 스캔을 멈춥니다.
	 */
	private void BeaconScanStop() {

		// Called from several paths (timeout, acceptance, destroy, back), so each step checks
		// state first and repeated calls do no harm.
		if(CDialog.isShowingDialog())
			CDialog.hideLoading();

		// 블루투스가 꺼져 있으면 스캐너가 없음
		if(mBluetoothLeScanner != null)
			mBluetoothLeScanner.stopScan(scanCallback);
	}

	/**
	 * 비콘 미검색시, 해당 값을 넘겨줍니다.
	 */
	public void BeaconSkipAction() {
		// Seat extension goes ahead without a beacon, sending an empty beacon id; every other
		// search point opens the web screen after an optional Wi-Fi check.
		if(searchpoint.equals(LC.SeatExtendType)) {
			DoSeatExtend("");
		} else {
			String ipAddress = "";

			// When the MAC flag is "true", the MAC address rather than the IP is what gets tested
			// against the allowed IP list.
			if(((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true")) {
				ipAddress = LC.GetWifiMacAddress(SeatListBleScan.this);
			} else {
				// Wifi IP주소를 수집
				ipAddress = LC.WifiIpAddress(SeatListBleScan.this);
			}

			// An empty seat IP list skips the range check entirely. In both cases the web screen
			// still opens, just without a beacon id.
			if(!seatIpList.equals("") && LC.IsValidIpRange(SeatListBleScan.this, seatIpList, ipAddress)) {
				LC.clickerToast(SeatListBleScan.this, getString(R.string.wifiOK));

				// gate confirm 사용 유무 판별!
				if(gateConfirm.equals("1"))
					LC.DoClickerWifiAction(SeatListBleScan.this, strbeacongroup);
			}

			// ClickerWebView 브릿지 화면으로 전환
			Intent Beacon = new Intent(SeatListBleScan.this, ClickerWebView.class);
			Beacon.putExtra("searchpoint", searchpoint);
			Beacon.putExtra("customtitle", viewtitle);
			Beacon.putExtra("id", seatid);
			Beacon.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Beacon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(Beacon);
			finish();
		}
	}


	/**
	 * Fills the server URL template, downloads the reply and handles it according to the search
	 * point. It returns breakCheck, which may already be true from an earlier call.
	 */
	public Boolean ReadBeaconJson(String BeaconMajorID, String BeaconMinorID, String BeaconRSSI) {
		String userWifi = "";

		// The Wi-Fi value is the MAC address, or the SSID with its quotes removed, or empty when
		// no Wi-Fi is connected.
		if(((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			userWifi = LC.GetWifiMacAddress(SeatListBleScan.this);
		} else {
			if(LC.CheckWifiConnection(SeatListBleScan.this)){
				userWifi = new NetInfo(SeatListBleScan.this).getWiFiSSID().replaceAll("\"", "");
			} else {
				userWifi = "";
			}
		}

		String token = "";
    	if(((LibtechGlobal)getApplication()).Flag_Token_Secure.equals("true"))
    		token = LC.GetClickerToken(SeatListBleScan.this);

		// 비콘검색
		// (GLOBAL_CLICKER_URL + GLOBAL_BEACON_JSONURL)
		String tmpUrl = ((LibtechGlobal)getApplication()).GLOBAL_CLICKER_URL + ((LibtechGlobal)getApplication()).GLOBAL_BEACON_JSONURL;
		// Each %@ placeholder is replaced in turn; %@2 is cleared, and the password and Wi-Fi
		// value pass through TxtEncodeer before insertion.
		tmpUrl = tmpUrl.replace("%@1", "24ddf4118cf1440c87cde368daf9c93e"); // beacon UUID
		tmpUrl = tmpUrl.replace("%@2", "");
		tmpUrl = tmpUrl.replace("%@3", clickerUserID);        		 // UserID
		tmpUrl = tmpUrl.replace("%@4", LC.TxtEncodeer(clickerUserPW));	// UserPW
		tmpUrl = tmpUrl.replace("%@5", "RECO");					   // Task = RECO
		tmpUrl = tmpUrl.replace("%@6", BeaconMajorID);				   // major
		tmpUrl = tmpUrl.replace("%@7", BeaconMinorID); 				   // Minor
		tmpUrl = tmpUrl.replace("%@8", BeaconRSSI); 		 		   // RSSI
		tmpUrl = tmpUrl.replace("%@9", LC.TxtEncodeer(userWifi));
		tmpUrl = tmpUrl.replace("%@w", LC.GetWifiMacAddress(SeatListBleScan.this));
		tmpUrl = tmpUrl.replace("%@t", token);
		try {
			JSONObject jsonData = jsonMethod.downloadUrl(tmpUrl, SeatListBleScan.this);

			if(jsonData != null) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();

				// beaconTask and beaconMsg are fields, so a reply with a null group code leaves
				// the values from an earlier reply in place. The beacon id is kept only when the
				// reply's group matches the requested group: with requested "A" and reply "B",
				// both beaconID and beaconGroup become empty.
				if(searchpoint.equals(LC.ReadingRoomType)) {
					if(jsonData.isNull("l_communication_clicker_group_code") == false) {
						beaconTask = jsonData.opt("l_communication_task").toString();
						beaconMsg = jsonData.opt("l_communication_message").toString();

						if(strbeacongroup.equals(jsonData.opt("l_communication_clicker_group_code").toString())) {
							beaconID = jsonData.opt("l_communication_beacon_id").toString();
							beaconGroup = jsonData.opt("l_communication_clicker_group_code").toString();
						} else {
							beaconID = ""; // reset
							beaconGroup = "";
						}

						hashMap.put("l_communication_status",               jsonData.opt("l_communication_status").toString());
						hashMap.put("l_communication_clicker_id",           jsonData.opt("l_communication_clicker_id").toString());
						hashMap.put("l_communication_clicker_roomname",     jsonData.opt("l_communication_clicker_roomname").toString());
						hashMap.put("l_communication_clicker_type",         jsonData.opt("l_communication_clicker_type").toString());

						if(jsonData.isNull("l_communication_on_seat") == false)
							hashMap.put("l_communication_on_seat",                jsonData.opt("l_communication_on_seat"));
						else
							hashMap.put("l_communication_on_seat",                "");

						if(jsonData.isNull("l_communication_clicker_group_roomname") == false)
							hashMap.put("l_communication_clicker_group_roomname", jsonData.opt("l_communication_clicker_group_roomname"));
						else
							hashMap.put("l_communication_clicker_group_roomname", "");

						hashMap.put("l_communication_task",                 beaconTask);
						hashMap.put("l_communication_message",              beaconMsg);
						hashMap.put("l_communication_clicker_group_code",   beaconGroup);
						hashMap.put("l_communication_beacon_id",            beaconID);
						hashMap.put("major",                              	BeaconMajorID);
						hashMap.put("minor",                              	BeaconMinorID);
						hashMap.put("accuracy",                           	BeaconRSSI);
					}

					// Acceptance needs status "1" together with either task "g" and a matching
					// group, or task "gcc", in which case the server's message is shown instead of
					// the OK text.
					if(jsonData.opt("l_communication_status").toString().equals("1")) {
						if(beaconTask.equals("g") && strbeacongroup.equals(beaconGroup)) {
							// 비콘 입장 안에서 Action
							LC.clickerToast(SeatListBleScan.this, getString(R.string.beaconOK));
							breakCheck = true;
						} else if (beaconTask.equals("gcc")){
							// gcc 응답일 때 서버 메시지를 띄운다.
							LC.clickerToast(SeatListBleScan.this, beaconMsg);
							breakCheck = true;
						}

						if(breakCheck) {
							BeaconScanStop();

							// ClickerWebView 브릿지 화면으로 전환
							Intent Beacon = new Intent(SeatListBleScan.this, ClickerWebView.class);
							Beacon.putExtra("searchpoint", searchpoint);
							Beacon.putExtra("customtitle", viewtitle);
							Beacon.putExtra("id", seatid);
							// Unlike the skip path, this hands the accepted beacon id on to the
							// web screen.
							Beacon.putExtra("beaconid", beaconID);
							Beacon.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							Beacon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(Beacon);
						}
					}
				} else if (searchpoint.equals(LC.MySeatInformationType)) {
					// opt returns null for a missing key, so a reply without the status or group
					// code throws here, and the catch below shows the retry toast and closes the
					// screen.
					if(jsonData.opt("l_communication_status").toString().equals("1") && jsonData.opt("l_communication_clicker_group_code").equals("") == false) {
						beaconID = jsonData.opt("l_communication_beacon_id").toString();
						hashMap.put("l_communication_beacon_id", beaconID);

						breakCheck = true;
						LC.clickerToast(SeatListBleScan.this, getString(R.string.beaconOK));
					}

					if(breakCheck) {
						BeaconScanStop();

						// ClickerWebView 브릿지 화면으로 전환
						Intent Beacon = new Intent(SeatListBleScan.this, ClickerWebView.class);
						Beacon.putExtra("searchpoint", searchpoint);
						Beacon.putExtra("id", seatid);
						Beacon.putExtra("beaconid", beaconID);
						Beacon.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						Beacon.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(Beacon);
					}
				} else if (searchpoint.equals(LC.SeatExtendType)) {
					// Same acceptance test as the seat-information branch, but on success it sends
					// the extend request with the beacon id instead of opening the web screen.
					if(jsonData.opt("l_communication_status").toString().equals("1") && jsonData.opt("l_communication_clicker_group_code").equals("") == false) {
						beaconID = jsonData.opt("l_communication_beacon_id").toString();
						hashMap.put("l_communication_beacon_id", beaconID);

						breakCheck = true;
						Log.i(Tag , "groupcode : "+jsonData.opt("l_communication_clicker_group_code").toString());
						LC.clickerToast(SeatListBleScan.this, getString(R.string.beaconOK));
					}

					if(breakCheck) {
						BeaconScanStop();
						DoSeatExtend(beaconID);
					}
				}
			}
		} catch (Exception e) {
			LC.clickerToast(SeatListBleScan.this, getString(R.string.tryAgain));
			finish();
		}

		return breakCheck;
	}

	
	/**
	 * Builds the seat-extend URL from the seat id, the credentials, the Wi-Fi value, the beacon id
	 * (empty when no beacon was found), the MAC address and the optional token, then sends it off
	 * the main thread.
	 */
	public void DoSeatExtend(String beacon) {
		String userWifi = "";

		if(((LibtechGlobal)getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			userWifi = LC.GetWifiMacAddress(SeatListBleScan.this);
		} else {
			if( LC.CheckWifiConnection(SeatListBleScan.this)){
				userWifi = new NetInfo(SeatListBleScan.this).getWiFiSSID().replaceAll("\"", "");
				Log.i(Tag,"SeatListBleScan DoSeatExtend wifi o");
			}
			else{
				Log.i(Tag,"SeatListBleScan DoSeatExtend wifi x");
				userWifi = "";
			}
		}

		String token = "";

		if(((LibtechGlobal)getApplication()).Flag_Token_Secure.equals("true")) {
			token = LC.GetClickerToken(SeatListBleScan.this);
		}

		String tmpUrl = ((LibtechGlobal)getApplication()).GLOBAL_CLICKER_URL + ((LibtechGlobal)getApplication()).g_clicker_seat_extend;
		tmpUrl = tmpUrl.replace("%@1", seatid);
		tmpUrl = tmpUrl.replace("%@2", clickerUserID);
		tmpUrl = tmpUrl.replace("%@3", LC.TxtEncodeer(clickerUserPW));
		tmpUrl = tmpUrl.replace("%@4", LC.TxtEncodeer(userWifi));
		tmpUrl = tmpUrl.replace("%@5", beacon);
		tmpUrl = tmpUrl.replace("%@6", LC.GetWifiMacAddress(SeatListBleScan.this));
		tmpUrl = tmpUrl.replace("%@7", token);

		// AsycTask 비동기 방식으로 데이터를 수신!
		new DoSeatExtend_AsyncTask().execute(tmpUrl);
	}

	/**
	 * doInBackground only logs a download failure, so the result is then null and onPostExecute
	 * shows the retry path.
	 */
	private class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], SeatListBleScan.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}

			return jsonobject;
		}

		protected void onPostExecute(JSONObject result) {
			try {
				if(result != null) {
					if(result.isNull("l_communication_status") == false) {
						String msg = "";

						// Status "0" means the extension succeeded; any other status shows the
						// server's message. Line breaks are converted and closing span tags
						// dropped, so "A<br/>B</span>" becomes "A", a newline, then "B".
						if(result.get("l_communication_status").toString().equals("0"))
							msg = "연장되었습니다.";
						else
							msg = result.getString("l_communication_message");

						msg = msg.replace("<br />", "\n");
						msg = msg.replace("<br/>", "\n");
						msg = msg.replace("</span>", "");
						AlertDialog.Builder builder = new AlertDialog.Builder(SeatListBleScan.this);

						builder
								.setTitle(msg)
								.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// The dialog is kept in ShowAlert so this listener can
										// close it; confirming the dialog also ends the screen.
										ShowAlert.cancel();
										finish();
									}
								});

						// 다이얼로그 생성
						ShowAlert = builder.create();

						// 다이얼로그 보여주기
						ShowAlert.show();
					}
				}
				else {
					// A null result gets the retry toast. A reply with no status key shows nothing
					// and leaves the screen open.
					LC.clickerToast(SeatListBleScan.this, getString(R.string.tryAgain));
					finish();
				}
			} catch (Exception e) {
				Log.i(Tag, e.toString());
				finish();
				LC.clickerToast(SeatListBleScan.this, getString(R.string.tryAgain));
			}
		}
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // The scan and the pending timeout are released here as well as in onDestroy, since the
        // back press may be handled before destruction.
        BeaconScanStop();
        mHandler.removeCallbacks(mRunnable);
        finish();
    }
}

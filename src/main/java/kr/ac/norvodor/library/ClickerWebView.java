/*
 * Shows one of several library web pages inside a WebView and picks the page from a type value
 * passed in intent extras or a launch URI. On API 23 and above it first checks the phone-state
 * permission. The screen is built by ViewConnect, which runs once that permission is granted, or
 * at once on older versions. ViewConnect gathers the stored login, an optional login from the
 * caller, and device and network values, then assembles strLoadUrl for the chosen type.
 * doWebViewLoadRead sets up the WebView, loads that address, and installs clients for script
 * dialogs, popup windows, tel: and intent: links, and certificate errors.
 */
package kr.ac.norvodor.library;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * Implements OnClickListener so the home button and the reload button share one onClick.
 */
public class ClickerWebView extends Activity implements View.OnClickListener {
	/**
	 * Stays null until doWebViewLoadRead first runs, which never happens if the permission is
	 * denied or there is no network at startup, and is set back to null in onDestroy; the
	 * lifecycle methods check for null for that reason.
	 */
	private WebView wv;

	private ProgressBar progressBar;
	Button btnresearch;
	Button homeBtn;
	TextView webviewTitle;

	LCCommon LC = new LCCommon();

	/**
	 * Selects which branch of ViewConnect builds the URL. It is set from the "type" value of the
	 * extras or the URI, then overridden by the "searchpoint" extra when present; if no branch
	 * matches, strLoadUrl stays empty. doWebViewLoadRead also reads it to decide on zoom.
	 */
	private String localStringSearchPoint = "";
	private String localStringViewTitle = "";
	private String localStringClickerObjectId = "";
	private String localStringBeacon = "";
	private String localStringQRcodeUid = "";
	/**
	 * Kept as a field so the reload button can pass the same address to doWebViewLoadRead again.
	 */
	private String strLoadUrl = "";
	/**
	 * After ViewConnect these hold the output of LC.GetSpongeEncryptString, and that form is what
	 * goes into most URLs; the comparison with a caller's id first passes struserid through
	 * LC.GetSpongeDecryptString.
	 */
	private String struserid = "";
	private String struserpassword = "";

	/**
	 * Becomes true whenever the activity was started with any extras bundle or a data URI, not
	 * only a scheme link. It enables auto-login from id and pw and is checked by the home button.
	 */
	Boolean schemeCall = false;
	/**
	 * onStop sets isAppWentToBg when the window did not have focus at stop time, and onStart
	 * consumes the flag to open Main.
	 */
	Boolean isWindowFocused = false, isAppWentToBg = false;

	/**
	 * No view is looked up here; all setup waits for ViewConnect, which runs at once below API 23
	 * or through the permission check otherwise.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionCheck();
		}

		else {
			ViewConnect();
		}
	}

	/**
	 * Request code 1000 must match the one checked in onRequestPermissionsResult. If the
	 * permission is already granted, ViewConnect runs immediately and no request is made.
	 */
	public void permissionCheck() {
		String readPhoneState = Manifest.permission.READ_PHONE_STATE;

		boolean readPhoneStateCheck = (checkSelfPermission(readPhoneState) == PackageManager.PERMISSION_DENIED);

		if (readPhoneStateCheck) {
			requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1000);
		}

		else {
			ViewConnect();
		}
	}

	/**
	 * Only request code 1000 is handled. An empty grantResults array, as after an interrupted
	 * request, counts as a denial. On denial this activity is not finished, so it stays on the
	 * back stack with no page loaded.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 1000) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				ViewConnect();
			} else {
				LC.clickerLongToast(ClickerWebView.this, getString(R.string.permissionGuide) + "\n" + getString(R.string.permissionCall));
				Intent intent = new Intent(this, Main.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Must run before any view field is used, because the findViewById calls happen here. The
	 * order is: read credentials, read incoming parameters, gather device values, build the URL
	 * for the type, then load it if the network check passes.
	 */
	public void ViewConnect() {
		LC.LayoutConnection(this);

		// Adds this activity to the shared Main.actList before LC.actLists is pointed at that same
		// list.
		Main.actList.add(this);

		LC.actLists = Main.actList;

		// The database row is read first; a null or empty value falls back to LC.GetUserRead with
		// the "userid" or "userpassword" key.
		LoginDBAdapter loginDB = new LoginDBAdapter(this);
		struserid = loginDB.SelectLoginData("l_user_id");
		struserpassword = loginDB.SelectLoginData("l_user_pw");

		if (struserid == null || struserid.equals("")) {
			struserid = LC.GetUserRead(ClickerWebView.this, "userid");
		}

		if (struserpassword == null || struserpassword.equals("")) {
			struserpassword = LC.GetUserRead(ClickerWebView.this, "userpassword");
		}

		// Both values go through LC.GetSpongeEncryptString whichever source they came from, and
		// later code relies on that form.
		struserid = LC.GetSpongeEncryptString(struserid);
		struserpassword = LC.GetSpongeEncryptString(struserpassword);

		String id = "";
		String pw = "";

		// When extras exist, the data URI is ignored, so a bundle takes precedence even if both
		// are present.
		Bundle bundle = getIntent().getExtras();
		Uri uri = getIntent().getData();

		if (bundle != null) {
			schemeCall = true;

			// 클리커 아이디
			id = bundle.getString("id") != null ? bundle.getString("id") : "";
			pw = bundle.getString("pw") != null ? bundle.getString("pw") : "";

			// The type is lowercased before comparison. For example, "StudyRoom" becomes
			// "studyroom" and maps to LC.StudyRoomType, while any unrecognised string is stored
			// unchanged.
			if (bundle.getString("type") != null) {
				String localType = bundle.getString("type");
				if (localType.toLowerCase().equals("clickeridcard")) {
					localStringSearchPoint = LC.ReadingIdcardType;
				}

				else if (localType.toLowerCase().equals("studyroom")) {
					localStringSearchPoint = LC.StudyRoomType;
				}

				else {
					localStringSearchPoint = localType;
				}
			}

			if (bundle.getString("title") != null) {
				localStringViewTitle = bundle.getString("title");
			}
		}

		else if (uri != null) {
			// Same handling as the bundle branch, but read from query parameters. For example, a
			// URI ending in ?type=ClickerIdCard selects LC.ReadingIdcardType.
			schemeCall = true;

			id = uri.getQueryParameter("id") != null ? uri.getQueryParameter("id") : "";
			pw = uri.getQueryParameter("pw") != null ? uri.getQueryParameter("pw") : "";

			if (uri.getQueryParameter("type") != null) {
				String localType = uri.getQueryParameter("type");
				if (localType.toLowerCase().equals("clickeridcard")) {
					localStringSearchPoint = LC.ReadingIdcardType;
				}

				else if (localType.toLowerCase().equals("studyroom")) {
					localStringSearchPoint = LC.StudyRoomType;
				}

				else {
					localStringSearchPoint = localType;
				}
			}

			if (uri.getQueryParameter("title") != null) {
				localStringViewTitle = uri.getQueryParameter("title");
			}
		}

		// A login happens only when the caller supplied both id and pw and that id differs from
		// the stored one; passing the stored id again keeps the existing credentials and makes no
		// login call.
		if (schemeCall) {
			// 클리커 아이디 , 클리커 비밀번호
			if (!LC.isNullOrWhiteSpace(id) && !LC.isNullOrWhiteSpace(pw)) {
				// 기존 로그인 정보와 신규 로그인 정보가 다를 경우에만 자동 로그인
				if (!LC.GetSpongeDecryptString(struserid).equals(id)) {
					if (!id.equals("") && !pw.equals("")) {
						// The stored login row is deleted before Login.UserLogin runs with the
						// trimmed id and pw.
						loginDB.DeleteLoginData();
						Login login = new Login();
						login.UserLogin(this, id.trim(), pw.trim(), "1", "pushno", "true");

						// 로그인 한다음에 새로운 아이디, 비밀번호 설정

						struserid = LC.GetSpongeEncryptString(id);
						struserpassword = LC.GetSpongeEncryptString(pw);
					}
				}
			}
		}

		// Read after the bundle and URI handling, so "searchpoint" and "customtitle" override type
		// and title from the same launch. The "id" key read here is the same extra read above as
		// the login id when a bundle exists.
		Intent loadIntent = getIntent();
		if (loadIntent != null) {
			// 좌석 정보
			if (loadIntent.getStringExtra("searchpoint") != null) {
				localStringSearchPoint = loadIntent.getStringExtra("searchpoint");
			}

			// 사용자 지정 타이틀
			if (loadIntent.getStringExtra("customtitle") != null) {
				localStringViewTitle = loadIntent.getStringExtra("customtitle");
			}

			if (loadIntent.getStringExtra("id") != null) {
				localStringClickerObjectId = loadIntent.getStringExtra("id");
			}

			if (loadIntent.getStringExtra("beaconid") != null) {
				localStringBeacon = loadIntent.getStringExtra("beaconid");
			}

			if (loadIntent.getStringExtra("qrcodeuid") != null) {
				localStringQRcodeUid = loadIntent.getStringExtra("qrcodeuid");
			}
		}

		// Used only by the mobile ID card URL.
		String getUserName = LC.GetUserRead(this, "username");
		String getUserLevel = LC.GetUserRead(this, "userlevel");

		String strGLOBAL_CLICKER_URL = ((LibtechGlobal) getApplication()).GLOBAL_CLICKER_URL;

		String strUsim = LC.GetUsimRead(ClickerWebView.this);

		String userWifi = "";

		// The flag is compared with the string "true". When it is set, userWifi holds the
		// LC.GetWifiMacAddress value. Otherwise userWifi holds the SSID when
		// LC.CheckWifiConnection passes, with every double quote removed, so "\"Hall\"" becomes
		// Hall; with no Wi-Fi it stays empty.
		if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true")) {
			userWifi = LC.GetWifiMacAddress(ClickerWebView.this);
		}

		else {
			if (LC.CheckWifiConnection(ClickerWebView.this)) {
				userWifi = new NetInfo(ClickerWebView.this).getWiFiSSID().replaceAll("\"", "");
			}
		}

		String secureToken = "";

		// When the flag is not "true", secureToken stays empty, and the reading-room and seat URLs
		// carry an empty Token value.
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true")) {
			secureToken = LC.GetClickerToken(ClickerWebView.this);
		}

		// With "ko", most branches show the caller's title; otherwise they show a fixed string
		// resource. The reading-room, seat-detail and URL-based branches ignore the language.
		String strLangCode = getResources().getConfiguration().locale.getLanguage();

		// These lookups run after LC.LayoutConnection(this) at the top of this method;
		// findViewById returns null for any id the current content view lacks.
		btnresearch = (Button) findViewById(R.id.btnresearch);
		homeBtn = (Button) findViewById(R.id.homeBtn);
		webviewTitle = (TextView) findViewById(R.id.webviewTitle);
		progressBar = (ProgressBar) findViewById(R.id.pro);

		// The branches exclude one another. When none matches, strLoadUrl stays "" and is still
		// passed to doWebViewLoadRead. Most branches append the user id and password only when
		// both are non-empty, and the parameter spelling (userid, UserId, userId) differs per
		// branch and must stay as the server expects.
		if (localStringSearchPoint.equals(LC.MediaRoomType)) {
			// 멀티미디어실 좌석 배치도 로드
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.multi);
			}

			// The media-room and DVD branches use the same UserMediaSeatMobile path and differ
			// only in the fixed path segment and the title resource.
			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/UserMediaSeatMobile/20200115172106346" + "?devicename=android" + "&culture=ko-KR"
					+ "&Guid=" + LC.GetSpongeEncryptString(strUsim);

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		else if (localStringSearchPoint.equals(LC.DvdType)) {
			// DVD실 좌석 배치도 로드
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.carrel);
			}

			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/UserMediaSeatMobile/20200211145408450" + "?devicename=android" + "&culture=ko-KR" + "&Guid="
					+ LC.GetSpongeEncryptString(strUsim);

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		else if (localStringSearchPoint.equals(LC.StudyRoomType)) {
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.study);
			}

			// Unlike the other seat pages, this URL sends no devicename or culture parameter.
			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/userroommobile" + "?Guid=" + LC.GetSpongeEncryptString(strUsim);

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl += "&UserId=" + LC.TxtEncodeer(struserid) + "&UserPass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		else if (localStringSearchPoint.equals(LC.ReadingRoomType) || localStringSearchPoint.equals(LC.ReadingRoomListType)) {
			// 열람실 좌석 현황

			webviewTitle.setText(localStringViewTitle);

			if (localStringBeacon == null) {
				localStringBeacon = "";
			}

			// The object id goes into the path, so an empty id yields
			// ".../UserSeatMobile/?devicename=android...". Beacon is appended as read, without
			// TxtEncodeer, unlike WiFi.
			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/UserSeatMobile/" + localStringClickerObjectId + "?devicename=android" + "&culture=ko-KR"
					+ "&Guid=" + LC.GetSpongeEncryptString(strUsim) + "&WiFi=" + LC.TxtEncodeer(userWifi) + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this)
					+ "&Beacon=" + localStringBeacon + "&Token=" + secureToken + "&RequestDateTime=" + LC.GetNowTime();

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		// 사물함 현황
		else if (localStringSearchPoint.equals(LC.LockerRoomType)) {
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.locker);
			}

			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/UserLockersMobile/?devicename=android" + "&culture=ko-KR" + "&Guid="
					+ LC.GetSpongeEncryptString(strUsim);

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		// 모바일 이용증 바코드
		else if (localStringSearchPoint.equals(LC.ReadingIdcardType)) {
			// FLAG_SECURE keeps this window out of screenshots and non-secure displays. The
			// full-brightness override takes effect only once setAttributes applies the changed
			// layout, and only while this window is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

			WindowManager.LayoutParams layout = getWindow().getAttributes();

			layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

			getWindow().setAttributes(layout);

			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.idcard);
			}

			// The name and level are appended as read, without TxtEncodeer; only the id is passed
			// through it.
			strLoadUrl = strGLOBAL_CLICKER_URL + "/mobilebarcode" + "?id=" + LC.TxtEncodeer(struserid) + "&name=" + getUserName + "&strUserLevel="
					+ getUserLevel;
		}

		// 나의클리커
		else if (localStringSearchPoint.equals(LC.MyClickerType)) {
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.myclicker);
			}

			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/myclickermobile" + "?devicename=android" + "&culture=ko-KR";

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&UserId=" + LC.TxtEncodeer(struserid) + "&UserPass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		// 일정표
		else if (localStringSearchPoint.equals(LC.ScheduleType)) {
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.schedule);
			}

			strLoadUrl = strGLOBAL_CLICKER_URL + "/Clicker/ScheduleMobile/" + "?devicename=android" + "&Guid=" + LC.GetSpongeEncryptString(strUsim)
					+ "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this);

			// The WiFi parameter depends on whether the Wi-Fi radio is enabled, not on how
			// userWifi was obtained, so it is appended even when userWifi is empty.
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				strLoadUrl = strLoadUrl + "&WiFi=" + LC.TxtEncodeer(userWifi);
			}

			if (!struserid.equals("") && !struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
			}
		}

		else if (localStringSearchPoint.equals(LC.ReadingQrcodeType)) {
			if (strLangCode.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);
			}

			else {
				webviewTitle.setText(R.string.qr);
			}

			if (localStringQRcodeUid.contains("http://") || localStringQRcodeUid.contains("https://")) {
				// QR 결과가 링크인 경우 해당 url 로 바로 이동
				strLoadUrl = localStringQRcodeUid;

				// 로그인 정보는 클리커 서버의 링크에만 붙인다
				if (Uri.parse(strGLOBAL_CLICKER_URL).getHost().equals(Uri.parse(strLoadUrl).getHost()) && !struserid.equals("") && !struserpassword.equals("")) {
					strLoadUrl = strLoadUrl + (strLoadUrl.contains("?") ? "&" : "?") + "userId=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
				}
			}

			else {
				// A non-link QR value is placed in the SearchQR path unchanged.
				strLoadUrl = strGLOBAL_CLICKER_URL + "/Rfid/SearchQR/" + localStringQRcodeUid + "?devicename=android" + "&Guid="
						+ LC.GetSpongeEncryptString(strUsim) + "&WiFi=" + LC.TxtEncodeer(userWifi) + "&WifiMac=" + LC.GetWifiMacAddress(ClickerWebView.this);

				if (!struserid.equals("") && !struserpassword.equals("")) {
					strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
				}
			}
		}

		// 내 좌석 정보
		else if (localStringSearchPoint.equals(LC.MySeatInformationType)) {
			webviewTitle.setText(R.string.seatDetail);

			if (localStringBeacon == null) {
				localStringBeacon = "";
			}

			// Placeholders %@1 to %@9 are replaced one after another over the whole string, so a
			// substituted value that itself contains a later placeholder is replaced again. Any
			// "&" in the password becomes the full-width "＆" before TxtEncodeer runs, and
			// struserid goes in without TxtEncodeer.
			strLoadUrl = strGLOBAL_CLICKER_URL
					+ ((LibtechGlobal) getApplicationContext()).g_clicker_release_reading_seat.replace("%@1", localStringClickerObjectId)
							.replace("%@2", struserid).replace("%@3", LC.TxtEncodeer(struserpassword.replace("&", "＆"))).replace("%@4", localStringBeacon)
							.replace("%@5", LC.GetSpongeEncryptString(strUsim)).replace("%@6", LC.TxtEncodeer(userWifi))
							.replace("%@7", LC.GetWifiMacAddress(ClickerWebView.this)).replace("%@8", secureToken).replace("%@9", LC.GetNowTime());

		}

		// 당일이용권
		else if (localStringSearchPoint.equals(LC.DailyPass)) {
			webviewTitle.setText(localStringViewTitle);

			// String concatenation turns a missing "LibraryUrl" extra into the text "null" after
			// the base URL. This also applies to the library-menu branch, while the notice branch
			// would leave strLoadUrl null.
			strLoadUrl = strGLOBAL_CLICKER_URL + loadIntent.getStringExtra("LibraryUrl");
		}

		// 도서관 홈페이지 url
		else if (localStringSearchPoint.equals(LC.LibraryMenuUrl)) {
			webviewTitle.setText(localStringViewTitle);

			strLoadUrl = ((LibtechGlobal) getApplication()).GLOBAL_LIBRARY_URL + loadIntent.getStringExtra("LibraryUrl");
		}

		// 웹뷰 공지사항
		else if (localStringSearchPoint.equals(LC.NoticeXml)) {
			webviewTitle.setText(localStringViewTitle);

			strLoadUrl = loadIntent.getStringExtra("LibraryUrl");
		}

		// Listeners are attached even when no page loads, so the reload button can start the first
		// load after the network returns.
		homeBtn.setOnClickListener(ClickerWebView.this);
		btnresearch.setOnClickListener(ClickerWebView.this);

		// Without a network only a toast is shown, and wv stays null until the reload button calls
		// doWebViewLoadRead.
		if (LC.GetNetworkInfo(ClickerWebView.this)) {
			doWebViewLoadRead(strLoadUrl);
		} else {
			LC.clickerToast(ClickerWebView.this, getString(R.string.checkNetworkConn));
		}
	}

	/**
	 * Reapplies every setting and client on each call, because the reload button calls it again on
	 * the same WebView. It always returns true, and onClick depends on that to show the reload
	 * button again.
	 */
	public Boolean doWebViewLoadRead(String url) {
		wv = (WebView) findViewById(R.id.librarywebview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.setVerticalScrollBarEnabled(false);

		wv.getSettings().setDomStorageEnabled(true);

		// Only an exact match on ReadingRoomType gets zoom and a wide viewport;
		// ReadingRoomListType shares that branch's URL but gets zoom turned off.
		if (localStringSearchPoint.equals(LC.ReadingRoomType)) {
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);
			wv.getSettings().setUseWideViewPort(true);
		}

		else {
			wv.getSettings().setSupportZoom(false);
			wv.getSettings().setBuiltInZoomControls(false);
			wv.getSettings().setUseWideViewPort(false);
		}

		CookieManager cookieManager = CookieManager.getInstance();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Removal of session cookies runs asynchronously with an empty callback, so loadUrl
			// below does not wait for it to finish.
			cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {

				}
			});

			// With this mode, an https page never loads http subresources.
			wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		String userAgent = wv.getSettings().getUserAgentString();
		wv.getSettings().setUserAgentString(userAgent + LC.SetUserAgent(this));

		wv.loadUrl(url);
		System.gc();

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The reload button accepts taps only while progress is exactly 100.
				progressBar.setProgress(newProgress);

				if (progressBar.getProgress() == 100) {
					btnresearch.setClickable(true);
				}

				else {
					btnresearch.setClickable(false);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(ClickerWebView.this).setTitle(message).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(ClickerWebView.this).setTitle(message).setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).create().show();
				return true;
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView childView = new WebView(ClickerWebView.this);
				childView.getSettings().setJavaScriptEnabled(true);

				final Dialog newDialog = new Dialog(ClickerWebView.this);
				newDialog.setContentView(childView);

				WindowManager.LayoutParams params = newDialog.getWindow().getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				newDialog.getWindow().setAttributes(params);

				newDialog.show();

				childView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onCloseWindow(WebView window) {
						// Listen for window.close();

						newDialog.dismiss();
					}
				});

				childView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

						return false;
					}
				});

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();

				return true;
			}
		});

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

					startActivity(tel);
				}

				else if (url.startsWith("intent:")) {
					Intent intent = null;

					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// 링크가 지정한 구성요소가 아니라 브라우저에서 열 수 있는 화면으로만 연다
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// When the package named in the link has no launch intent, the store page
						// for that package opens through a market: URI; any exception while
						// parsing or starting is logged and the link is dropped.
						Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

						if (existPackage != null) {
							startActivity(intent);
						}

						else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							startActivity(marketIntent);
						}

						return true;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressBar.setVisibility(View.VISIBLE);

				if (url.contains("clickerdailypass")) {
					CDialog.showLoading(ClickerWebView.this);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				btnresearch.setEnabled(true);

				if (url.contains("clickerdailypass")) {
					CDialog.hideLoading();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				new AlertDialog.Builder(ClickerWebView.this).setTitle(getString(R.string.sslErrorGuide)).setPositiveButton(getString(R.string.sslContinue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 인증서 오류가 있는 페이지는 열지 않는다
						handler.cancel();
					}
				}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
						finish();
					}
				}).create().show();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				LC.clickerToast(ClickerWebView.this, "다시 실행해주시기 바랍니다.");
			}
		});

		return true;
	}

	/**
	 * A null argument means the app's cache directory. Files are deleted and subdirectories are
	 * entered recursively, but the directories themselves remain. If listFiles returns null, the
	 * loop throws and the empty catch ends the call without any report.
	 */
	private void clearApplicationCache(File dir) {
		if (dir == null)
			dir = getCacheDir(); // context being the Activity pointer

		if (dir == null)
			return;
		File[] children = dir.listFiles();
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}

	/**
	 * The flag is reset before Main starts, so one trip to the background opens Main once.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (isAppWentToBg) {
			isAppWentToBg = false;

			Intent intent = new Intent(this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (wv != null) {
			// pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
			// process, not only this one, and onResume undoes it.
			wv.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wv != null) {
			wv.resumeTimers();
		}

		// When the application reports a return to the foreground, Main is started as a new,
		// cleared task, which removes this activity from the stack.
		if (((LibtechGlobal) getApplication()).get(this).getAppStatus() == LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND) {
			Intent intent = new Intent(ClickerWebView.this, Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean windowHasFocus) {
		super.onWindowFocusChanged(windowHasFocus);

		// Mirrors the latest focus state; onStop reads it to decide whether the app went to the
		// background.
		isWindowFocused = windowHasFocus;

		if (windowHasFocus)
			isWindowFocused = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The WebView is destroyed only when the activity is finishing; a plain stop keeps it for
		// a later resume.
		if (isFinishing() && wv != null) {
			wv.destroy();
		}

		if (!isWindowFocused) {
			isAppWentToBg = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cache files are removed on every destroy; the second pass through clearCache runs only
		// if a WebView was created.
		clearApplicationCache(null);

		if (wv != null) {
			wv.removeAllViews();

			wv = null;

			clearCache();

			System.gc();
		}
	}

	/**
	 * Returns early when the cache directory is missing or is not a directory.
	 */
	private void clearCache() {
		File dir = getCacheDir();
		if (dir == null) {
			return;
		}

		if (!dir.isDirectory()) {
			return;
		}

		clearSubCacheFiles(dir);
	}

	/**
	 * Deletes files at every depth but leaves the directory tree in place.
	 */
	private void clearSubCacheFiles(File container) {
		if (container == null || container.isFile()) {
			return;
		}

		for (File file : container.listFiles()) {
			if (file.isFile()) {
				if (file.exists()) {
					file.delete();
				}
			}

			else {
				clearSubCacheFiles(file);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Because doWebViewLoadRead always returns true, the button is shown again right after the
		// reload starts, and onProgressChanged controls whether it can be tapped.
		if (v.getId() == R.id.btnresearch) {
			btnresearch.setVisibility(View.GONE);
			if (btnresearch.getVisibility() == View.GONE) {
				if (doWebViewLoadRead(strLoadUrl)) {
					btnresearch.setVisibility(View.VISIBLE);
				}
			}
		}

		else if (v.getId() == R.id.homeBtn) {
			// Both paths start Main with a plain intent and leave this activity on the stack.
			if (schemeCall) {
				startActivity(new Intent(ClickerWebView.this, Main.class));
			}

			else {
				GoMainPage();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// WebView history is walked back first; only when it is empty is Main started, and
		// super.onBackPressed is never called, so this activity does not finish here.
		if (wv != null && wv.canGoBack()) {
			wv.goBack();
		}

		else {
			GoMainPage();
		}
	}

	private void GoMainPage() {
		startActivity(new Intent(ClickerWebView.this, Main.class));
	}
}

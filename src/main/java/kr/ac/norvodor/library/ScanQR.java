/*
 * Starts a zxing scan when created and, once a code is read, opens ClickerWebView with its
 * contents if login credentials are found. On creation the activity adds itself to Main.actList,
 * shares that list with LCCommon and locks portrait orientation. The scanner's answer arrives in
 * onActivityResult.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanQR extends Activity {

	LCCommon LC = new LCCommon();
	SharedPreference share = new SharedPreference();
	
	@Override 
	 public void onCreate(Bundle icicle)
	 {
	  super.onCreate(icicle);
	  LC.LayoutConnection(this);
	  Main.actList.add(this);
	  LC.actLists = Main.actList;
	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		   // zxing 버젼
	  IntentIntegrator integrator = new IntentIntegrator(this);
	  integrator.initiateScan();
	 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
	  // parseActivityResult gives null for results that did not come from the scanner; those pass
	  // to the superclass.
	  IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);  
	  if (scanResult != null) {
		  // Null contents mean the scan ended without a code; only a toast is shown, and the
		  // activity stays open.
		  if(scanResult.getContents()==null){
			  LC.clickerToast(this,getString(R.string.readQR));
		  }
		  else{
			  LoginDBAdapter loginDB = new LoginDBAdapter(this);
	  			String id = loginDB.SelectLoginData("l_user_id");
	  			String password = loginDB.SelectLoginData("l_user_pw");
	  			// Values from the local login database take priority; a null or empty one falls
	  			// back to stored user data.
	  			if(id == null || id.equals("")){
	  				id = LC.GetUserRead(this, "userid"); 
	  			}
	  			if(password == null || password.equals("")){
	  				password = LC.GetUserRead(this, "userpassword"); 	
	  			}
		  		// Both values must be non-empty. finish runs before the web view starts, so back
		  		// navigation does not return to this screen.
		  		if(!id.equals("") && !password.equals("")){		  			
		  			finish();
		  			Intent ckIntent = new Intent(this,ClickerWebView.class);
		  			ckIntent.putExtra("searchpoint",LC.ReadingQrcodeType);
		  			ckIntent.putExtra("customtitle","QR코드");
		  			ckIntent.putExtra("qrcodeuid",scanResult.getContents());
			  		startActivity(ckIntent);
	  			}else{
	  				LC.clickerToast(this, getString(R.string.loginNotice));
	  				finish();
	  				
	  			}		  		 
		  }
	  }
	  else {    	  
	   super.onActivityResult(requestCode, resultCode, intent);
	  }  
	 } 
}

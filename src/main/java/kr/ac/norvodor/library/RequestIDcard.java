/*
 * Registers this device for the ID card with the server, and cancels that registration.
 * IDcardRequest fills a URL template by replacing the placeholders %@1 to %@4, then fetches JSON.
 * On "ok" it saves the returned device uid. On any other answer that carries an error message, it
 * opens AppRequestCancleManage. StopIDcard fills the stop template from stored user data, appends
 * a language flag, and runs the request in StopIDcard_AsyncTask. That task's onPostExecute reads
 * callActivity, so the activity a method stores there must stay usable until the task finishes.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestIDcard {

	/**
	 * Shared by both request paths and by the background task; each public method overwrites it
	 * with the activity it is given.
	 */
	public Activity callActivity;
	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();
	/**
	 * Returns true only when the server answers "ok" and every field read below is present.
	 * Returns false on any other answer or a null response. A missing key throws JSONException,
	 * which is rethrown as RuntimeException.
	 */
	public Boolean IDcardRequest(Activity activity, String userid,
			String userpassword, String usim, String uid) {
		this.callActivity = activity;
		Boolean AppstartSuccess = false;

		String mUrl = "";   // 요청 시작
		// The template is the global base URL plus the ID card request path. Only uid is passed
		// through GetSpongeEncryptString; the other three values are inserted as given.
		mUrl = (((LibtechGlobal) activity.getApplication()).GLOBAL_CLICKER_URL+((LibtechGlobal) activity.getApplication()).GLOBAL_IDCARD_REQUEST);
		mUrl = mUrl.replace("%@1", userid);
		mUrl = mUrl.replace("%@2", userpassword);
		mUrl = mUrl.replace("%@3", usim);
		mUrl = mUrl.replace("%@4", LC.GetSpongeEncryptString(uid));

		try {

			JSONObject json = JSONfunctions.getJSONfromURL(mUrl, callActivity);
			if (json != null) { // 로컬에러사항
				// A missing key here also throws JSONException before any branch runs.
				String resultString = json.get("libtechAccountLogon").toString(); // ok와 no만
				if (resultString.equals("ok")) {

					// 성공시작 (각 항목이 없으면 JSONException 발생)
					 String libtechAccountName = json.get("libtechAccountName").toString();         //이름가져오기
					 String libtechAccountPhoneNumber = json.get("libtechAccountPhoneNumber").toString();   //핸드폰가져오기
					 String libtechAccountUrl = json.get("libtechAccountUrl").toString();           //url가져오기
					 String libtechAccountDepart = json.get("libtechAccountDepart").toString();     //부서코드가져오기
					 String libtechAccountDepartName = json.get("libtechAccountDepartName").toString(); //부서이름가져오기
					 String libtechAccountSystemlevel = json.get("libtechAccountSystemlevel").toString(); //시스템 레벨가져오
					 String libtechAccountStatuscode = json.get("libtechAccountStatuscode").toString();  //상태코드가져오기
					 String libtechAccountUserlevel = json.get("libtechAccountUserlevel").toString();    //사용자권한가져오기
					 String libtechAccountEmail = Uri.encode(json.get("libtechAccountEmail").toString());          //이메일가져오기
					 String libtechAccountUserid = json.get("libtechAccountUserid").toString();    //아이디가져오기
					 String libtechAccountProfileimage = json.get("libtechAccountProfileimage").toString(); //프로필이미지 코드가져오기
					 String libtechAccountStatusMessage = json.get("libtechAccountStatusMessage").toString();//상태메세지
					 String IDcardFlag = json.getString("libtechAccountFlagidcard");
					 String libtechAccountNickName = json.getString("libtechAccountNickname");				 
					 String libtechAccountPhoneUid = json.get("libtechAccountPhoneUid").toString();//등록디바이스
					 String libtechAccountPhoneValid = json.get("libtechAccountPhoneValid").toString();
					 String itemErrorMessage = json.get("libtechAccountErrorMessage").toString();//에러메세지
					 // Of the fields read above, only the registered device uid is stored. The
					 // reads still matter, because any missing key aborts with an exception before
					 // success is set.
					 LC.ClickerUserUidSave(callActivity, libtechAccountPhoneUid);
				    AppstartSuccess = true;
				} else { // no일경우 상태사항 체크를 한다.					
					// JSONObject renders a JSON null as the text "null", so this branch runs only
					// when the server sent a real error message; otherwise the method just returns
					// false.
					if (!json.get("libtechAccountErrorMessage").toString().equals("null")) { // 현재실패의 상태사항
						LC.clickerToast(callActivity,callActivity.getString(R.string.anotherPhone));
						Intent failActivity = new Intent(callActivity,	AppRequestCancleManage.class); // 등록되지 않은 앱설치 활성화 관리 페이지로 이동
						failActivity.putExtra("request", "재등록취소"); 
						callActivity.startActivity(failActivity);
					} 
				}
			} else { // 에러 상황이다. json데이터가 null일경우에는 에러로 이동한다.
				Log.e("requestIDcard", "json == null"); // 로컬에러처리
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return AppstartSuccess;
	}

	/**
	 * Returns at once; the server's answer is handled later in StopIDcard_AsyncTask.onPostExecute.
	 */
	public void StopIDcard(Activity activity) {
		this.callActivity = activity;
		String mUrl = "";   // 요청 시작
		mUrl = (((LibtechGlobal) callActivity.getApplication()).GLOBAL_CLICKER_URL+((LibtechGlobal) callActivity.getApplication()).GLOBAL_IDCARD_STOP);
		// The stored user id, password and USIM value each pass through GetSpongeEncryptString and
		// then TxtEncodeer; the fixed platform name "android" skips TxtEncodeer.
		mUrl = mUrl.replace("%@1", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(callActivity, "userid"))));
		mUrl = mUrl.replace("%@2", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUserRead(callActivity, "userpassword"))));
		mUrl = mUrl.replace("%@3", LC.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(callActivity))));
		mUrl = mUrl.replace("%@4", LC.GetSpongeEncryptString("android"));
		// Eng=true only when the saved lancode is exactly "en". A blank value or any other code,
		// for example "ko", gives &Eng=false.
		if(LC.isNullOrWhiteSpace(prefs.getSharedPreference(callActivity, "lancode"))
				|| !prefs.getSharedPreference(callActivity, "lancode").equals("en")){
			mUrl+="&Eng=false";
		}
		else{
			mUrl+="&Eng=true";
		}
		StopIDcard_AsyncTask stopTask = new StopIDcard_AsyncTask();
		stopTask.execute(mUrl);
		
	}
	
	private class StopIDcard_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Stays null if the download throws, and onPostExecute then does nothing.
         */
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                jsonobject = new JSONmethod().downloadUrl(params[0],callActivity);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
        	
            if (result != null) {
                try {
                	String itemErrorMessage = result.getString("libtechAccountErrorMessage");
                    // A success value of "0" means failure: the server's error message becomes the
                    // dialog title, with one button that only closes the dialog.
                    if(result.get("libtechAccountSuccess").equals("0")){                    	
                    	AlertDialog.Builder builder = new AlertDialog.Builder(callActivity);
						builder.setTitle(itemErrorMessage)
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						
						builder.create().show();
                    }
                    else{
                    	// Any other success value clears the saved device uid, both through
                    	// LCCommon and under the UID preference key, then shows the localized stop
                    	// message and opens Main.
                    	LC.ClickerUserUidSave(callActivity, "");
                    	prefs.putSharedPreference(callActivity,"UID","");
                    	LC.clickerLongToast(callActivity, LC.getLocaleStringResource(R.string.stopAppOK, callActivity));
                    	Intent LoginActivity = new Intent(callActivity,Main.class);
                		callActivity.startActivity(LoginActivity);
						prefs.putSharedPreference(callActivity,"newProfile","");
                	}
                } catch (JSONException e) {
                    // A missing success or error message key ends up here and is only logged, so
                    // the user sees no feedback.
                    Log.e("log_tag", "Error parsing data " + e.toString());

                }
            }
        }
    }
	
	
	
	
}

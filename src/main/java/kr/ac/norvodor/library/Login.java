/*
 * Logs a user in to the clicker server and stores the result. UserLogin encrypts and encodes the
 * id and password, fills the g_clicker_my_information template, starts an AsyncTask and shows a
 * loading dialog. The task downloads the JSON reply. On the UI thread, it treats
 * l_communication_status "0" as success: it saves the id and password to LoginDBAdapter and to
 * local storage, shows a toast, and may start push registration. Any other reply, a parse error or
 * a null result shows a confirm dialog instead. LoginActivity and pushFlag are set by UserLogin
 * and read later by the task.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {


    LCCommon LC = new LCCommon();
    PushMsgCheck pushMsg = new PushMsgCheck();                    //pushdb가져오기
    SharedPreference share = new SharedPreference();         //pushdb의 sharedPreference방식 가져오기

    Activity LoginActivity;
    String pushFlag = "";

    public void UserLogin(Activity act, String id, String pass, String gubun, String pushFlag, String differentapp){
        // The inner task reads this field and pushFlag, so both must be set before execute. A
        // second call on the same Login object overwrites them.
        LoginActivity = act;
        this.pushFlag = pushFlag;

        // Both casts need the application to be LibtechGlobal.
        String serverURL = ((LibtechGlobal) act.getApplication()).GLOBAL_CLICKER_URL;
        String Link1 = ((LibtechGlobal) LoginActivity.getApplicationContext()).g_clicker_my_information;
        String Link1_1 = "&appname=chungnam";

        String coded_id = LC.GetSpongeEncryptString(id);
        String coded_pass = LC.GetSpongeEncryptString(pass);

        coded_id = LCCommon.TxtEncodeer(coded_id);
        coded_pass = LCCommon.TxtEncodeer(coded_pass);

        // After the replacements, %@3 holds gubun, %@4 holds "true" and %@5 holds differentapp.
        // The fixed appname parameter goes after the filled template.
        String home_url = serverURL + Link1.replace("%@1", coded_id).replace("%@2", coded_pass).replace("%@3", gubun).replace("%@4", "true").replace("%@5", differentapp) + Link1_1;

        UserLogin_AsyncTask loginTask = new UserLogin_AsyncTask();
        loginTask.strID = id;
        // The task gets the raw password, not the encoded one, and that raw value is what gets
        // stored on success.
        loginTask.strPassword = pass;
        loginTask.execute(home_url); // 넘길 파라미터
        // Shown after execute, but onPostExecute is posted to the UI thread, which cannot run it
        // until this method returns. So the dialog is always shown before the code at the end of
        // onPostExecute checks and hides it.
        CDialog.showLoading(LoginActivity);
    }

    private class UserLogin_AsyncTask extends AsyncTask<String, Integer, JSONObject> {


        /**
         * Stays null if the download throws, and onPostExecute then shows the generic
         * login-failure dialog.
         */
        JSONObject jsonobject = null;

        private String strID;
        private String strPassword;

        private String l_clicker_user_id = "";
        private String l_clicker_user_pass = "";
        private String l_clicker_user_phone = "";
        private String l_clicker_user_name = "";
        private String l_clicker_user_level = "";
        private String g_is_clicker_admin = "";

        private String l_user_status = "";

        @Override
        protected JSONObject doInBackground(String... urls) {

            try{
                JSONmethod JsonParser = new JSONmethod();
                jsonobject = JsonParser.downloadUrl(urls[0], LoginActivity);
            }
            catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return jsonobject;
        }


        @Override
        protected void onPostExecute(JSONObject result) {

            if (result != null) {
                try {

                    //서버에서 잘 통신된 경우
                    if (result.get("l_communication_status").toString().equals("0")) {
                        //로그인 성공
                        l_clicker_user_id = "";
                        l_clicker_user_pass = "";
                        l_clicker_user_phone = "";
                        l_clicker_user_name = "";
                        l_clicker_user_level = "";
                        l_user_status = "";
                        g_is_clicker_admin = "";
                        // Name and phone use get() with no isNull check, so if either key is
                        // missing, a JSONException goes to the catch block and the failure dialog.
                        // Keys checked with isNull instead fall back to "" when absent or JSON
                        // null.
                        l_clicker_user_name = result.get("l_clicker_user_name").toString();
                        if (!result.isNull("l_clicker_user_id")) l_clicker_user_id = result.get("l_clicker_user_id").toString();
                        l_clicker_user_pass = strPassword;
                        l_clicker_user_phone = result.get("l_clicker_user_phone").toString();
                        if (!result.isNull("l_clicker_user_level")) l_clicker_user_level = result.get("l_clicker_user_level").toString();

                        if (!result.isNull("l_user_status")) l_user_status = result.getString("l_user_status").toString();
                        if (!result.isNull("g_is_clicker_admin")) g_is_clicker_admin = result.get("g_is_clicker_admin").toString();


                        LoginDBAdapter myloginDB = new LoginDBAdapter(LoginActivity);
                        myloginDB.InsertLoginData(l_clicker_user_id, l_clicker_user_pass);
                        LC.LocalFileSave(LoginActivity, l_clicker_user_id, l_clicker_user_pass, l_clicker_user_name, l_clicker_user_phone, "",
                                "", "", "", l_clicker_user_level, l_user_status, g_is_clicker_admin);
                        // The username in the toast is read back from the local storage that
                        // LocalFileSave has just written.
                        LC.clickerToast(LoginActivity, "[" + LC.GetUserRead(LoginActivity, "username") + "] " + LoginActivity.getString(R.string.loginOK));

                        //푸쉬전송
                        if(pushFlag.equals("pushyes")){
                            pushMsg.PushCheck(LoginActivity, "new");
                        }
                    } else {
                        String l_communication_message = result.get("l_communication_message").toString();

                        if(!LC.isNullOrWhiteSpace(l_communication_message)) {
                            // Removes both spellings of the HTML line break so the dialog shows
                            // plain text. An empty or whitespace-only message falls back to the
                            // localized loginFail text.
                            String ReplaceMessage = l_communication_message.replace("<br />","");
                            ReplaceMessage = ReplaceMessage.replace("<br/>","");
                            LC.ClickerConfirmDialog(LoginActivity, ReplaceMessage);
                        } else {
                            LC.ClickerConfirmDialog(LoginActivity, LC.getLocaleStringResource(R.string.loginFail, LoginActivity));
                        }

                    }

                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                    LC.ClickerConfirmDialog(LoginActivity, LC.getLocaleStringResource(R.string.loginFail, LoginActivity));
                }
            } else {
                LC.ClickerConfirmDialog(LoginActivity, LC.getLocaleStringResource(R.string.loginFail, LoginActivity));
            }

            // Runs on every path, including failures, so the loading dialog opened in UserLogin is
            // always closed.
            if(CDialog.isShowingDialog()){
                CDialog.hideLoading();
            }

        }
    }
}

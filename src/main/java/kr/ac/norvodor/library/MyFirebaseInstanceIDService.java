/*
 * Registers and unregisters this device's Firebase push token with the clicker server's
 * /PushService endpoint. Registration waits for the asynchronous token; unregistration sends an
 * empty pushid. Both post pushid, userid and phonename through a ServerRequest thread stored in
 * serverRequest_insert. mResHandler turns the trimmed response body into a "success" or "fail"
 * bundle and messages mHandler, which interrupts the current request thread.
 */
package kr.ac.norvodor.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

//백그라운드에서도 서버와 푸시인증, 등록가능

public class MyFirebaseInstanceIDService {

    Context mContext;
    public ServerRequest serverRequest_insert = null;

    LCCommon LC = new LCCommon();


    /**
     * A Handler made without a Looper uses the creating thread's Looper, so this object must be
     * built on a thread that has one, such as the main thread. handleMessage ignores the result in
     * the bundle and only interrupts the latest request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            serverRequest_insert.interrupt();
        }
    };
    private ResponseHandler<String> mResHandler = new ResponseHandler<String>() {
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

            HttpEntity entity = response.getEntity();
            Message msg = mHandler.obtainMessage();
            Bundle bun = new Bundle();

            // Only a body that is exactly "success" after trimming counts as success. The method
            // returns null, so its caller gets no string back.
            if (EntityUtils.toString(entity).trim().equals("success")) {
                bun.putString("result", "success");
            } else {
                bun.putString("result", "fail");
            }
            msg.setData(bun);
            mHandler.sendMessage(msg);
            return null;
        }
    };

    public void sendRegistrationToServer() {


        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {

            // 토큰을 받지 못했으면 (오프라인 등) 등록하지 않는다
            if (!task.isSuccessful()) {
                return;
            }

            String token = task.getResult().getToken();   // 등록키생성

            // The static application instance stands in for a Context here, because this class has
            // none of its own. The cast on the URL line needs it to be LibtechGlobal.
            mContext = LibtechGlobal.getAppContext();

            HashMap<Object, Object> mAddData = new HashMap<Object, Object>();
            mAddData.put("pushid", token);
            mAddData.put("userid", LC.GetContextUserRead(mContext, "userid"));
            mAddData.put("phonename", "android");

            String Url = ((LibtechGlobal)mContext).GLOBAL_CLICKER_URL +"/PushService";
            // Each call replaces this field, so mHandler always interrupts the request that was
            // started most recently.
            serverRequest_insert = new ServerRequest(Url, mAddData, mResHandler, mHandler);
            serverRequest_insert.start();
            }
        });
    }

    public void sendUnRegistrationToServer(String token) {


        //Logout시 빈 pushid를 전송해 push 등록을 해제
        mContext = LibtechGlobal.getAppContext();

        HashMap<Object, Object> mAddData = new HashMap<Object, Object>();
        // An empty pushid tells /PushService to drop the push registration for the user id read
        // from storage.
        mAddData.put("pushid", "");
        mAddData.put("userid", LC.GetContextUserRead(mContext, "userid"));
        mAddData.put("phonename", "android");

        String Url = ((LibtechGlobal)mContext).GLOBAL_CLICKER_URL +"/PushService";
        serverRequest_insert = new ServerRequest(Url, mAddData, mResHandler, mHandler);
        serverRequest_insert.start();

    }

}

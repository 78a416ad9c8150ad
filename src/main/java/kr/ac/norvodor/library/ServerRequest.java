package kr.ac.norvodor.library;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//서버에 폼 데이터를 POST 하고 응답을 handler 로 넘긴다 (백그라운드 스레드)
public class ServerRequest extends Thread {

    String url;
    HashMap<Object, Object> data;
    ResponseHandler<String> handler;
    Handler resultHandler;

    public ServerRequest(String url, HashMap<Object, Object> data, ResponseHandler<String> handler, Handler resultHandler) {
        this.url = url;
        this.data = data;
        this.handler = handler;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (Map.Entry<Object, Object> entry : data.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
            }

            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                client.execute(post, handler);
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            Message msg = resultHandler.obtainMessage();
            Bundle bun = new Bundle();
            bun.putString("result", "fail");
            msg.setData(bun);
            resultHandler.sendMessage(msg);
        }
    }
}

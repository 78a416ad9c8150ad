/*
 * Sends a POST with no body to a URL, reads the whole response as UTF-8 and parses it into a
 * JSONObject. Any failure returns null. The default user agent has LC.SetUserAgent(act) appended,
 * and each call creates its own client and shuts it down afterwards.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

public class JSONfunctions {
public static JSONObject getJSONfromURL(String url,Activity act){

	LCCommon LC= new LCCommon();
    HttpClient httpclient = new DefaultHttpClient();       //httpclient 생성
    //http post
    try{

        // Extends the client's default user agent rather than replacing it.
        String userAgent = httpclient.getParams().getParameter(CoreProtocolPNames.USER_AGENT).toString();
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent + LC.SetUserAgent(act));
        HttpPost httppost = new HttpPost(url);
        HttpResponse response = httpclient.execute(httppost);   //실행 결과로 response 객체 얻어옴
        HttpEntity entity = response.getEntity();                //entity 추출
        InputStream is = entity.getContent();                     //내용 추출

        // A buffer of only 8 chars. readLine still returns full lines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Line breaks are put back as "\n", so the parsed text keeps one line per line read.
            sb.append(line + "\n");
        }
        is.close();
        String result=sb.toString();

        //try parse the string to a JSON object
        return new JSONObject(result);
    }catch(Exception e){
        // Any exception ends up here, whether from the network, a missing entity or a body that is
        // not JSON, and the method then returns null.
        Log.e("CHECK", "Error in http connection "+e.toString());
    }finally{
        // The finally block shuts the client down on both the success path and the error path.
        httpclient.getConnectionManager().shutdown();  //커넥션 종료
    }

return null;
}

}

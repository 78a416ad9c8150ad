/*
 * Fetches a URL with GET and 20-second connect and read timeouts, then returns the body parsed as
 * a JSONObject. When no entity comes back or an exception occurs, the finally block parses
 * whatever result holds instead: on a new instance that is {"jsonerror":"error"}, and after a bad
 * body it is that body, which usually gives null. The result, json and jArray fields persist
 * across calls, so a reused instance can return values left over from an earlier call.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class JSONmethod {
    LCCommon LC=new LCCommon();
    /**
     * Preset error body. If the request fails before any body is read, the fallback parses this,
     * so callers get an object with a "jsonerror" key.
     */
    String result = "{\"jsonerror\":\"error\"}";
    JSONObject jArray = null;
    JSONObject json = null;
    String Tag="CHECK!";
    /**
     * IOException is declared, but every exception inside is caught and logged.
     */
    public JSONObject downloadUrl(String url, Activity act) throws IOException
    {
        HttpClient client = new DefaultHttpClient();  // HttpClient 생성

        String userAgent = client.getParams().getParameter( CoreProtocolPNames.USER_AGENT).toString();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent + LC.SetUserAgent(act));

        // These are the same params object the user agent was set on.
        HttpParams httpParameters = client.getParams();
        int timeoutConnection = 20000;
        // 20000 ms to connect.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 20000;
        // 20000 ms maximum wait between reads.
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpGet get=new HttpGet(url);

        try
        {
            get.setParams(httpParameters);
            HttpResponse response=client.execute(get);
            HttpEntity resEntity = response.getEntity();

            // A null entity skips to the finally fallback.
            if (resEntity != null)
            {
                InputStream is = resEntity.getContent();
                // convertStreamToString has already closed the stream, so the close below does no
                // more work.
                this.result= JSONmethod.convertStreamToString(is);

                // If the body is not valid JSON, json stays null and the finally block tries the
                // same text again.
                json= new JSONObject(this.result);
                is.close();
                return json;
            }

        }
        catch( Exception e)
        {
            e.printStackTrace();
            Log.e("JSONmethod_error",e.toString());
        }
        finally
        {
            // Runs only when json is still null, which includes the normal return path of a failed
            // call. A successful earlier call on the same instance leaves json set, and then this
            // fallback is skipped.
            if (json==null)
            {
                //try parse the string to a JSON object
                try{
                    jArray = new JSONObject(this.result);
                }catch(Exception e){
                    Log.e("JSONmethod","Json Error in http connection "+e.toString());
                }
            }
            // The client is shut down on every path.
            client.getConnectionManager().shutdown();  //커넥션 종료
        }
        // Reached only after a failure. The value is the fallback object, or null if that parse
        // failed too.
        return jArray;
    }

    // Stream 값을 Sting값으로 바꾸고 리턴해 주는 함수.
    private static String convertStreamToString(InputStream is)
    {
        // Uses the platform default charset, unlike the UTF-8 reader in JSONfunctions.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                // Line breaks are put back as "\n".
                sb.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            // An IOException partway through still returns the text read up to that point.
            e.printStackTrace();
        }
        finally
        {
            try{
                // Closes the caller's stream whatever the outcome.
                is.close();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

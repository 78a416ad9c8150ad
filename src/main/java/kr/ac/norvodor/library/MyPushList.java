/*
 * Screen that lists the signed-in user's past push messages. onCreate reads the user id, sets up
 * the layout, adds itself to Main.actList and, when online, starts an AsyncTask. The task fetches
 * /PushService/GetMyPushMessage, turns each _MyPushData entry into a map of date, title and
 * message, and attaches a ListViewAdapter over that list. The home button closes the screen.
 */
package kr.ac.norvodor.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushList extends Activity implements View.OnClickListener {

    private ListView listview;
    private ListViewAdapter mAdapter;
    private ArrayList<HashMap<String, Object>> mylist;

    LCCommon LC = new LCCommon();



    private Button home;

    String userID ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        userID = LC.GetUserRead(this, "userid");
        LC.LayoutConnection(this);

        // LibtechGlobal's lifecycle callback removes this activity from the shared list when it is
        // destroyed.
        Main.actList.add(this);
        LC.actLists = Main.actList;

        listview = (ListView)findViewById(android.R.id.list);
        mylist = new ArrayList<HashMap<String, Object>>();

        home = (Button)findViewById(R.id.homeBtn);
        home.setOnClickListener(this);


        if(!LC.GetNetworkInfo(this)){
            // When offline, no request is made and the list stays empty.
            Toast.makeText(this, getString(R.string.checkNetworkConn), Toast.LENGTH_LONG).show();
        }else{
            ReadMyPushMessage();
        }


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }});
    }

    private void ReadMyPushMessage() {

        String serverURL = ((LibtechGlobal)getApplicationContext()).GLOBAL_CLICKER_URL;
        String method="/PushService/GetMyPushMessage?Userid="+userID;
        String home_url = serverURL +method;

        ReadMyPushMessage_AsyncTask ReadMyPushMsgTask = new ReadMyPushMessage_AsyncTask();
        ReadMyPushMsgTask.execute(home_url); // 넘길 파라미터

    }

        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeBtn:
                finish();
                break;

        }
    }


    private class ReadMyPushMessage_AsyncTask extends AsyncTask<String, Integer, JSONObject> {

        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                JSONmethod JsonParser = new JSONmethod();
                jsonobject = JsonParser.downloadUrl(urls[0], MyPushList.this);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                try {
                    HashMap<String, Object> hmap;

                    // getJSONArray throws when the key is missing, which ends in the catch block
                    // and leaves no list shown.
                    JSONArray PushData = result.getJSONArray("_MyPushData");
                    if(PushData != null ){
                        for (int i=0;i<PushData.length();++i)
                        {
                            hmap = new HashMap<>();
                            JSONObject obj = PushData.getJSONObject(i);
                            // Keeps the first 16 characters of PushStringId, then replaces every
                            // "시" in them with ":".
                            hmap.put("l_date", obj.getString("PushStringId").substring(0, 16).replace("시", ":"));
                            hmap.put("l_title", obj.getString("PushStringTitle"));
                            hmap.put("l_message", obj.getString("PushStringMessage"));
                            mylist.add(hmap);
                        }


                        // notifyDataSetChanged runs before setAdapter, and the adapter is given
                        // mylist itself, so the rows show whatever mylist holds.
                        mAdapter = new ListViewAdapter(MyPushList.this, mylist);
                        mAdapter.notifyDataSetChanged();

                        listview.setAdapter(mAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public class ListViewAdapter extends BaseAdapter {

        /**
         * The constructor replaces this empty list with the caller's list. The Context parameter
         * is not kept.
         */
        private List<HashMap<String, Object>> mData = new ArrayList<>();


        public ListViewAdapter(Context mContext, List<HashMap<String, Object>> data) {
            mData = data;
        }
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row's map. The same applies to getItemId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row every time and does not reuse convertView.
            View view = getLayoutInflater().inflate(R.layout.pushmsglistview, parent, false);

            TextView text_pushDate = (TextView) view.findViewById(R.id.text_pushDate);
            TextView text_pushtitle = (TextView) view.findViewById(R.id.text_pushtitle);
            TextView text_pushmessage = (TextView) view.findViewById(R.id.text_pushmessage);
            // The casts hold because the task stores only Strings under these keys.
            text_pushDate.setText((String)mData.get(position).get("l_date"));
            text_pushtitle.setText((String)mData.get(position).get("l_title"));
            text_pushmessage.setText((String)mData.get(position).get("l_message"));

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }
}

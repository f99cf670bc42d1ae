/*
 * Runs a two-step area picker. On start it loads the top-level sido names into the first list. A
 * tap on a sido loads that sido's gungu names into the second list, and a tap there closes the
 * screen with the chosen pair as its result. Both loads go through Get_AreaList, which fetches
 * SHOP_LIST/area with the sido as the query and uses whether that sido is empty to decide which
 * list it fills. The activity field sido holds the last tapped sido, and the gungu tap reports
 * that value.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area picker for Fragment_Around (request 3000): a sido, then a gungu of it, both from
 * SHOP_LIST/area. Returns the extras "sido" and "gungu"; "전국" returns both empty and "전체"
 * an empty gungu. Closing without a pick returns no data.
 */
public class Area_Select_Activity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_sido;
    private ListView lv_sido, lv_gungu;
    private ArrayList<String> sido_list, gungu_list;
    /**
     * The sido tapped last in the first list. It starts empty and changes only when a row other
     * than the first is tapped.
     */
    private String sido = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_sido = (TextView) findViewById(R.id.tv_sido);
        lv_sido = (ListView) findViewById(R.id.lv_sido);
        lv_gungu = (ListView) findViewById(R.id.lv_gungu);
        ll_back.setOnClickListener(this);

        // These start empty. Each finished load replaces the list object instead of filling it, so
        // the click handlers always index the list that backs the current adapter.
        sido_list = new ArrayList<>();
        gungu_list = new ArrayList<>();

        lv_sido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0번은 전국: 지역 없이 돌려줌
                if (position == 0) {
                    setArea("", "");
                } else {
                    // Every row after the first is a real sido name from the server. It is shown
                    // in tv_sido and passed to a new load, which replaces the gungu list when it
                    // returns.
                    sido = sido_list.get(position);
                    tv_sido.setText(sido);
                    new Get_AreaList(sido).execute();
                }
            }
        });
        lv_gungu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0번은 시/도 전체
                setArea(sido, position == 0 ? "" : gungu_list.get(position));
            }
        });

        // An empty sido asks for the top-level list, which onPostExecute puts into lv_sido.
        new Get_AreaList("").execute();
    }

    /**
     * Puts both values into the result intent under RESULT_OK and closes the screen. For example,
     * the first sido row gives ("", "") and the first gungu row gives (sido, "").
     */
    private void setArea(String sido, String gungu) {
        Intent intent = new Intent();
        intent.putExtra("sido", sido);
        intent.putExtra("gungu", gungu);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Closing here never calls setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    /**
     * Loads the sido list (sido "") or the gungu list of a sido into its ListView.
     */
    private class Get_AreaList extends AsyncTask<String, Void, String> {
        /**
         * This field shadows the activity's sido. Inside this task, sido always means the value
         * given to the constructor, including in onPostExecute.
         */
        private String sido;
        /**
         * Filled on the background thread and handed over whole in onPostExecute. A failed request
         * leaves it empty, and a parse error partway through leaves it partly filled.
         */
        private ArrayList<String> names = new ArrayList<>();

        public Get_AreaList(String sido) {
            this.sido = sido;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The sido is URL-encoded as UTF-8 so Korean names pass in the query. An empty
                // sido sends "?sido=" with no value.
                String my_url = CValue.SHOP_LIST + "/area?sido=" + URLEncoder.encode(sido, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "지역 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("TEST", "지역 결과 : " + response.toString());

                try {
                    // Expects an object with a "list" array of objects and keeps only each "name".
                    // optString turns a missing name into an empty string.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        names.add(jsonObj.optString("name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The return value is unused, because onPostExecute reads names instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after the fetch. The constructor's sido decides which list and
            // which view are replaced.
            if (sido.equals("")) {
                sido_list = names;
                // The extra row goes in at index 0, which is why both click handlers treat
                // position 0 separately and read real names from position 1 on. If the server
                // answer is empty, this row is the list's only entry.
                sido_list.add(0, "전국");
                lv_sido.setAdapter(new ArrayAdapter<>(Area_Select_Activity.this, R.layout.item_area, R.id.tv_area, sido_list));
            } else {
                gungu_list = names;
                // For a sido of "서울", the first row reads "서울 전체".
                gungu_list.add(0, sido + " 전체");
                lv_gungu.setAdapter(new ArrayAdapter<>(Area_Select_Activity.this, R.layout.item_area, R.id.tv_area, gungu_list));
            }
        }
    }
}

/*
 * Searches addresses by keyword and returns the one the user taps. search() trims the text and, if
 * it is not empty, starts Get_Address, which GETs SHOP_LIST/address with the keyword and collects
 * each entry's "address" string. onPostExecute replaces the list adapter and toggles the no-result
 * text. A row tap puts the tapped string into the result intent under RESULT_OK and finishes.
 * addresses holds the strings behind the current adapter, so the tap reads them by the same
 * position.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * <  주소 찾기  > 도로명/지역 검색어로 서버의 주소를 찾고, 고른 주소를 "address" 로 돌려준다 (샵 등록, 요청 3).
 */
public class Find_Address_Activity extends Activity implements View.OnClickListener {

    private RelativeLayout ll_back;
    private EditText et_address;
    private TextView tv_search, tv_no_result;
    private ListView lv_address;
    /**
     * Null until the first successful search, then replaced as a whole by each later one.
     */
    private ArrayList<String> addresses;
    GongApplication gongApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_address);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        lv_address = (ListView) findViewById(R.id.lv_address);

        ll_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // The keyboard's search action runs the same search as the button, and every other action
        // keeps its default handling.
        et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // 고른 주소를 돌려주고 닫기
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes addresses directly because the adapter wraps that same
                // list.
                intent.putExtra("address", addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void search() {
        // A keyword of only spaces trims to empty, so it shows the toast and sends no request.
        String keyword = et_address.getText().toString().trim();
        if (keyword.equals("")) {
            Toast.makeText(this, "주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            new Get_Address(keyword).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * 검색어의 낱말이 모두 든 주소들. 실패하면 화면은 그대로.
     */
    private class Get_Address extends AsyncTask<String, Void, String> {
        private String keyword;
        /**
         * Assigned only after the whole list is parsed, so any failure leaves it null.
         */
        private ArrayList<String> result;

        public Get_Address(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The keyword is URL-encoded as UTF-8 so spaces and Korean text pass in the query.
                String my_url = CValue.SHOP_LIST + "/address?keyword=" + URLEncoder.encode(keyword, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // On an HTTP error status, getInputStream throws an IOException, which is caught
                // below.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "주소 검색 결과 : " + response.toString());

                // Expects an object with a "list" array. getJSONArray and getJSONObject throw on a
                // missing key or wrong type, which stops the whole parse.
                JSONArray jsonArray = new JSONObject(String.valueOf(response)).getJSONArray("list");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString gives an empty string for an entry without "address", and that
                    // entry then shows as a blank row.
                    list.add(jsonArray.getJSONObject(i).optString("address"));
                }
                result = list;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (result == null) {
                // On failure, the earlier list and no-result state stay as they were.
                return;
            }
            addresses = result;
            // item_address is the row layout, and tv_address is the TextView in it that the
            // ArrayAdapter fills with each string.
            lv_address.setAdapter(new ArrayAdapter<String>(Find_Address_Activity.this, R.layout.item_address, R.id.tv_address, addresses));
            // An empty answer shows tv_no_result next to the now-empty list, and any result hides
            // it.
            tv_no_result.setVisibility(addresses.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}

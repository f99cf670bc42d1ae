/*
 * Searches shops by name. Get_ShopSearch sends the trimmed name as a GET to SHOP_LIST with a name
 * query and turns the JSON "list" into Myshop_Model rows. onPostExecute puts those rows in the
 * list view or shows the no-result panel. search() is reached from both the search button and the
 * keyboard's search action. A row tap reads the shop number from the last successful result by
 * position and opens AroundShop_Detail_Activity. The add-shop button opens Shop_Add_Activity when
 * a login is stored, and Login_Activity otherwise.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.Myshop_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Myshop_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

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
 * <  샵 검색  > 샵 이름으로 서버에서 찾아 목록(Myshop_Adapter)으로 보여준다. 줄을 누르면 그 샵 화면.
 * 찾는 샵이 없으면 샵 등록(Shop_Add_Activity)을 권한다.
 */
public class Around_Search_Activity extends Activity implements View.OnClickListener {

    private RelativeLayout ll_back;
    private EditText et_search;
    private TextView tv_search, tv_shop_add;
    private ListView lv_search;
    private LinearLayout ll_no_result;

    /**
     * Backs the current adapter. Each successful search replaces it rather than appending to it,
     * and it is null until the first one.
     */
    private ArrayList<Myshop_Model> myshop_models;
    private Myshop_Adapter myshop_adapter;
    private SharedPreferences sharedPreferences;
    GongApplication gongApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls onCreate on the application object itself, before this activity's super.onCreate.
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_search);
        // This is the project's Util.SharedPreferences class, not
        // android.content.SharedPreferences, and this screen reads only the login flag from it.
        sharedPreferences = new SharedPreferences(this);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_shop_add = (TextView) findViewById(R.id.tv_shop_add);
        lv_search = (ListView) findViewById(R.id.lv_search);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

        ll_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_shop_add.setOnClickListener(this);
        // 키보드의 검색 버튼도 검색
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for every other action
                // leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Around_Search_Activity.this, AroundShop_Detail_Activity.class);
                // The position maps straight into myshop_models because the adapter was built over
                // that same list.
                i.putExtra("shopno", myshop_models.get(position).getShopno());
                startActivity(i);
            }
        });
    }

    private void search() {
        // Trimming makes a name of only spaces count as empty, so it shows the toast and sends no
        // request.
        String name = et_search.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, "샵 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            new Get_ShopSearch(name).execute();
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
            case R.id.tv_shop_add:
                // 샵 등록은 로그인한 회원의 요청으로 보낸다
                if (sharedPreferences.getisLogin()) {
                    startActivity(new Intent(this, Shop_Add_Activity.class));
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;
        }
    }

    /**
     * 이름으로 샵 검색. 실패하면(응답 없음) 화면은 그대로, 결과가 없으면 샵 등록 안내를 보여준다.
     */
    private class Get_ShopSearch extends AsyncTask<String, Void, String> {
        private String name;
        /**
         * Assigned only after the loop finishes, so any network or parse failure leaves it null.
         * onPostExecute reads null as failure and an empty list as no match.
         */
        private ArrayList<Myshop_Model> result;

        public Get_ShopSearch(String name) {
            this.name = name;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The name is URL-encoded as UTF-8 so spaces and Korean letters pass in the query
                // string.
                String my_url = CValue.SHOP_LIST + "?name=" + URLEncoder.encode(name, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // On an HTTP error status, getInputStream throws an IOException, which is caught
                // below and leaves result null.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "샵 검색 결과 : " + response.toString());

                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                ArrayList<Myshop_Model> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // Every field uses optString, so a missing key gives an empty string instead
                    // of an exception. Only a missing "list" or an entry that is not an object
                    // stops the parse.
                    String shopno = jsonObj.optString("shopno");
                    String procamt = jsonObj.optString("procamt");
                    String procname = jsonObj.optString("procname");
                    String prockind = jsonObj.optString("prockind");
                    String contact = jsonObj.optString("contact");
                    String area = jsonObj.optString("area");
                    // The server's "name" key becomes the model's shopname.
                    String shopname = jsonObj.optString("name");
                    String logourl = jsonObj.optString("logourl");

                    list.add(new Myshop_Model(shopno, procamt, procname, prockind, contact, area, shopname, logourl));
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
            // On failure the screen keeps whatever it showed before, including an earlier result
            // list.
            if (result == null) {
                return;
            }
            myshop_models = result;
            // Each search builds a new adapter over the new list, so the positions used by the row
            // click match myshop_models.
            myshop_adapter = new Myshop_Adapter(Around_Search_Activity.this, myshop_models);
            lv_search.setAdapter(myshop_adapter);
            // Zero matches hide the list and show ll_no_result, and any match reverses both. A
            // later successful search therefore recovers the list after an earlier empty one.
            if (myshop_models.size() == 0) {
                lv_search.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            } else {
                lv_search.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            }
        }
    }
}

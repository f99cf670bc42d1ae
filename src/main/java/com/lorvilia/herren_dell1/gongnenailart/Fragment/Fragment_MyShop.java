/*
 * Shows the shops linked to the signed-in user, or a login prompt when the stored login flag is
 * false. When signed in, onCreateView wires a RecyclerView to an adapter over myShop_main_models
 * and starts one Get_MyShop task for page 1 with 12 entries. The task reads the server list off
 * the UI thread into its own list and subscribes to a messaging topic named by each shop number.
 * Back on the UI thread it appends the entries and stores whether any shop came back. When none
 * did, it asks MainActivity for fragmentReplace(5).
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Activity.Login_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.MainActivity;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.MyShop_Main_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.MyShop_Main_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MyShop extends Fragment implements View.OnClickListener {

    /**
     * Assigned only when the login flag is true, as are layoutManager, adapter, ll_around_shop and
     * myShop_main_models; all stay null otherwise.
     */
    private RecyclerView rv_myshop;

    private LinearLayoutManager layoutManager;

    private MyShop_Main_Adapter adapter;

    /**
     * Passed to the adapter at construction and later filled by Get_MyShop.onPostExecute, which
     * then calls notifyDataSetChanged so the rows appear.
     */
    private ArrayList<MyShop_Main_Model> myShop_main_models;
    private LinearLayout ll_around_shop, ll_login_back;

    private TextView tv_around, tv_login;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myshop, container, false);
        sharedPreferences = new SharedPreferences(getActivity());
        ll_login_back = v.findViewById(R.id.ll_login_back);
        tv_around = v.findViewById(R.id.tv_around);
        tv_login = v.findViewById(R.id.tv_login);

        tv_around.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        // The login flag picks one of two setups. When false, only the prompt is made visible and
        // no request runs; when true, the prompt is hidden and the list is built and loaded.
        if (!sharedPreferences.getisLogin()) {
            ll_login_back.setVisibility(View.VISIBLE);
        } else {
            ll_login_back.setVisibility(View.GONE);

            rv_myshop = v.findViewById(R.id.rv_myshop);

            layoutManager = new LinearLayoutManager(getActivity());

            rv_myshop.setLayoutManager(layoutManager);

            ll_around_shop = v.findViewById(R.id.ll_around_shop);
            // ll_around_shop gets its listener only in this branch, while tv_around and tv_login
            // get theirs in either login state.
            ll_around_shop.setOnClickListener(this);

            myShop_main_models = new ArrayList<>();
            adapter = new MyShop_Main_Adapter(getActivity(), myShop_main_models);
            rv_myshop.setAdapter(adapter);

            // Arguments are (page, size), so the request URL ends in ?page=1&size=12.
            new Get_MyShop(1, 12).execute();
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // The shop row container and tv_around both lead to the same fragmentReplace(5) call; the
        // cast requires the hosting activity to be a MainActivity.
        switch (v.getId()) {
            case R.id.ll_around_shop:
            case R.id.tv_around:
                ((MainActivity) getActivity()).fragmentReplace(5);
                break;

            case R.id.tv_login:
                startActivity(new Intent(getActivity(), Login_Activity.class));
                break;
        }
    }


    /**
     * Loads one page of shops. Results gather in the task's own models list during doInBackground
     * and reach the shared list only in onPostExecute, so the adapter's list changes only on the
     * UI thread.
     */
    private class Get_MyShop extends AsyncTask<String, Void, String> {

        private int size, page;
        /**
         * Stays null when the request or the JSON parse fails before the "list" array is read;
         * onPostExecute uses that null to skip the flag update and the screen switch.
         */
        private JSONArray courseJsonArray;
        private ArrayList<MyShop_Main_Model> models = new ArrayList<>();

        public Get_MyShop(int page, int size) {
            this.page = page;
            this.size = size;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            URL url = null;
            HttpURLConnection con = null;
            try {
                String my_url = CValue.MYSHOP + "?page=" + page + "&size=" + size;
                url = new URL(my_url);

                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The token kept in stored preferences is sent in the GD-Auth-Token header.
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops line breaks, so the body is joined into one string; JSON parsing
                // is unaffected because line breaks between tokens are only whitespace.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                Log.e("TEST", "마이샵 : " + response.toString());

                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // getJSONArray throws when "list" is missing or not an array, which lands in
                    // the inner catch with no entries added.
                    courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);

                        String logourl = jsonObj.optString("logourl");
                        String name = jsonObj.optString("name");
                        String addr = jsonObj.optString("addr");
                        String whattimeago = jsonObj.optString("whattimeago");
                        String shopno = jsonObj.optString("shopno");
                        String recentvisit = jsonObj.optString("recentvisit");
                        // optDouble gives NaN for a missing or non-numeric coordinate, and
                        // optString gives an empty string for a missing key, so a sparse entry
                        // still builds a model.
                        double latitude = jsonObj.optDouble("latitude");
                        double longitude = jsonObj.optDouble("longitude");
                        String contact = jsonObj.optString("contact");

                        // receive push messages sent to this shop's topic
                        FirebaseMessaging.getInstance().subscribeToTopic(shopno);

                        MyShop_Main_Model myShop_main_model = new MyShop_Main_Model(logourl, name, addr, recentvisit, whattimeago, shopno, latitude, longitude, contact);

                        models.add(myShop_main_model);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after every caught failure; con is null only if the URL
                // could not be built or the connection was never opened.
                if (con != null) con.disconnect();
            }
            // The result is always null; onPostExecute reads the task's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Appends rather than replaces; each onCreateView makes a fresh list and starts one
            // task, so a view receives its page once.
            myShop_main_models.addAll(models);

            if (courseJsonArray == null) {
                adapter.notifyDataSetChanged();
                return;
            }

            // A valid but empty list marks the user as having no shop and moves to another screen.
            // For example, a response of {"list":[]} sets the flag false and calls
            // fragmentReplace(5), while a failed request leaves the flag untouched.
            if (courseJsonArray.length() == 0) {
                sharedPreferences.setisMyshop(false);
                // A fragment already left has no activity to switch.
                if (getActivity() != null) ((MainActivity) getActivity()).fragmentReplace(5);
            } else
                sharedPreferences.setisMyshop(true);

            adapter.notifyDataSetChanged();
        }
    }
}

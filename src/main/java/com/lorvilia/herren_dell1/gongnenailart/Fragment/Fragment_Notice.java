/*
 * Lists the signed-in user's notifications in two tabs, chosen by the kind query value: "10" for
 * the btn_my_notice tab and "20" for btn_shop_notice. Both adapters sit over the single
 * mainNoticeModels list. Each Get_Push run clears that list, fetches page 1 with up to 1000
 * entries for the current kind, refills the list and attaches whichever adapter matches kind.
 * Tapping a row opens a shop or art detail screen from the row's link fields. Without a stored
 * login the prompt is made visible and onCreateView starts no fetch.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Activity.Detail_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.Login_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.Shop_Detail_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Main_Notice_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Main_Notice_Adapter2;
import com.lorvilia.herren_dell1.gongnenailart.Model.Main_Notice_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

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

public class Fragment_Notice extends Fragment implements View.OnClickListener {

    private ListView listview;

    private TextView tv_shop_notice, tv_my_notice;

    /**
     * Two adapters over one list; onPostExecute picks Main_Notice_Adapter for kind "10" and
     * Main_Notice_Adapter2 for any other kind.
     */
    private Main_Notice_Adapter adapter;
    private Main_Notice_Adapter2 adapter2;

    private ArrayList<Main_Notice_Model> mainNoticeModels;

    /**
     * Query value for the tab in view. Get_Push reads it when building the URL and again in
     * onPostExecute, not when the task is started.
     */
    private String kind;

    private View view_shop_notice, view_my_notice;

    private FrameLayout btn_shop_notice, btn_my_notice;

    private TextView tv_login;
    private LinearLayout ll_no_login;

    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice, container, false);
        sharedPreferences = new SharedPreferences(getActivity());

        init(v);

        // Starts on kind "10", the value the btn_my_notice tab also sets.
        kind = "10";

        if (sharedPreferences.getisLogin()) {
            ll_no_login.setVisibility(View.GONE);
            new Get_Push().execute();
        } else {
            ll_no_login.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Looks up views, hooks up click listeners and builds both adapters. The listview gets no
     * adapter here; one is attached only in Get_Push.onPostExecute.
     */
    private void init(View v) {
        listview = v.findViewById(R.id.listview);

        view_shop_notice = v.findViewById(R.id.view_shop_notice);
        view_my_notice = v.findViewById(R.id.view_my_notice);

        tv_shop_notice = v.findViewById(R.id.tv_shop_notice);
        tv_my_notice = v.findViewById(R.id.tv_my_notice);

        btn_shop_notice = v.findViewById(R.id.btn_shop_notice);
        btn_my_notice = v.findViewById(R.id.btn_my_notice);

        ll_no_login = v.findViewById(R.id.ll_no_login);
        tv_login = v.findViewById(R.id.tv_login);

        btn_shop_notice.setOnClickListener(this);
        btn_my_notice.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        mainNoticeModels = new ArrayList<>();

        adapter = new Main_Notice_Adapter(getActivity(), mainNoticeModels);
        adapter2 = new Main_Notice_Adapter2(getActivity(), mainNoticeModels);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes mainNoticeModels directly, the list both adapters show.
                // linkkind "shop" sends linkvalue as the "shopno" extra, "art" sends it as "seq",
                // and any other value makes the tap do nothing.
                if (mainNoticeModels.get(position).getLinkkind().equals("shop")) {
                    Intent i = new Intent(getActivity(), Shop_Detail_Activity.class);

                    i.putExtra("shopno", mainNoticeModels.get(position).getLinkValue());
                    startActivity(i);
                } else if (mainNoticeModels.get(position).getLinkkind().equals("art")) {
                    Intent art = new Intent(getActivity(), Detail_Activity.class);

                    art.putExtra("seq", mainNoticeModels.get(position).getLinkValue());
                    startActivity(art);
                }


            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each tab sets kind before starting a fetch, then marks itself selected with the darker
        // text color and a visible underline view while dimming the other tab. The tab buttons get
        // listeners in either login state, so tapping one starts a fetch even without a stored
        // login.
        switch (v.getId()) {
            case R.id.btn_shop_notice:
                kind = "20";

                new Get_Push().execute();

                tv_shop_notice.setTextColor(getResources().getColor(R.color.dark_gray_87));
                view_shop_notice.setVisibility(View.VISIBLE);
                tv_my_notice.setTextColor(getResources().getColor(R.color.cool_gray));
                view_my_notice.setVisibility(View.GONE);
                break;

            case R.id.btn_my_notice:
                kind = "10";

                new Get_Push().execute();
                tv_shop_notice.setTextColor(getResources().getColor(R.color.cool_gray));
                view_shop_notice.setVisibility(View.GONE);
                tv_my_notice.setTextColor(getResources().getColor(R.color.dark_gray_87));
                view_my_notice.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_login:
                startActivity(new Intent(getActivity(), Login_Activity.class));
                break;
        }
    }

    /**
     * Fetches one kind of notice. Entries are collected in the task's own list during
     * doInBackground and moved into the shared list on the UI thread in onPostExecute.
     */
    private class Get_Push extends AsyncTask<String, Void, String> {

        private int size, page;
        private JSONArray courseJsonArray;
        private ArrayList<Main_Notice_Model> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing runs on the UI thread before each fetch, so switching tabs replaces the
            // list rather than appending to it. Both adapters read this same list, and are told so
            // the shown rows go with it.
            mainNoticeModels.clear();
            adapter.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... urls) {
            URL url = null;
            try {
                // Page and size are fixed at 1 and 1000. For example, kind "20" yields CValue.PUSH
                // + "?page=1&size=1000&kind=20".
                String my_url = CValue.PUSH + "?page=1&size=1000&kind=" + kind;
                Log.e("TEST", "알림 내역ㅇ : " + my_url);

                url = new URL(my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The token kept in stored preferences is sent in the GD-Auth-Token header.
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // A missing or non-array "list" throws into the inner catch, leaving the
                    // task's list empty, so onPostExecute shows an empty tab.
                    courseJsonArray = jsonObject.getJSONArray("list");
                    Log.e("TEST", "내 알림 결과 : " + courseJsonArray);

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);

                        String body = jsonObj.optString("body");
                        String imgurl = jsonObj.optString("imgurl");
                        String whattimeago = jsonObj.optString("whattimeago");
                        String linkkind = jsonObj.optString("linkkind");
                        String linkValue = jsonObj.optString("linkvalue");
                        // Keys are matched exactly as sent, "linkvalue" in lower case and
                        // "fromProfileUrl" in camel case; optString turns a missing one into an
                        // empty string.
                        String fromprofileurl = jsonObj.optString("fromProfileUrl");

                        // The argument order differs from the read order: linkValue comes before
                        // linkkind, and every entry gets false as its last argument.
                        Main_Notice_Model main_notice_model = new Main_Notice_Model(body, imgurl, linkValue, linkkind, whattimeago, fromprofileurl, false);

                        list.add(main_notice_model);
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
            }
            // Always null; results travel through the task's list field.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fetched notices replace the list here on the UI thread, so a fetch that ends
            // after a tab switch leaves only the last fetch's notices.
            mainNoticeModels.clear();
            mainNoticeModels.addAll(list);
            // Any kind other than "10" uses the second adapter. setAdapter runs after every fetch,
            // so the list view swaps adapters when the tab changes.
            if (kind.equals("10")) {
                adapter.notifyDataSetChanged();

                listview.setAdapter(adapter);
            } else {
                adapter2.notifyDataSetChanged();

                listview.setAdapter(adapter2);
            }
        }
    }

}

/*
 * Shows every art of one shop as a three-column grid under a header with the shop's image and
 * name. The three extras are read in onCreate. The adapter is built over an empty list before init
 * binds it to the RecyclerView, then Get_ShopArtList fills that same list in the background.
 * onPostExecute decides between the grid and the empty view from the list's size and refreshes the
 * adapter. The back button only finishes the activity.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Shop_Art_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_ArtList_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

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
 * < 샵 아트 전체보기 > <br/>
 * Every art of the shop whose key arrives as the "shopno" extra, in a grid. "shopimage" and
 * "name" fill the header; a tap on an art opens Detail_Activity (Shop_Art_Adapter).
 */
public class Shop_Art_Activity extends Activity {

    private RelativeLayout ll_back;
    private ImageView iv_shop_image;
    private TextView tv_shop_name;
    private LinearLayout ll_no_art;
    private RecyclerView rv_shop_art;
    private Shop_Art_Adapter adapter;
    /**
     * Shared with Shop_Art_Adapter: the task appends to it and notifyDataSetChanged makes the grid
     * show the new rows.
     */
    private ArrayList<Home_ArtList_Model> home_artList_models;
    /**
     * shopno is the shop key sent to the server; shopimage and name are used only for the header.
     */
    private String shopno, shopimage, name;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_art);

        shopno = getIntent().getStringExtra("shopno");
        shopimage = getIntent().getStringExtra("shopimage");
        name = getIntent().getStringExtra("name");

        home_artList_models = new ArrayList<>();
        // Built before init, because init hands this adapter to the RecyclerView.
        adapter = new Shop_Art_Adapter(this, home_artList_models);
        init();
        new Get_ShopArtList(shopno).execute();
    }

    private void init() {
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        iv_shop_image = (ImageView) findViewById(R.id.iv_shop_image);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        ll_no_art = (LinearLayout) findViewById(R.id.ll_no_art);
        rv_shop_art = (RecyclerView) findViewById(R.id.rv_shop_art);

        //아트 3열 그리드
        rv_shop_art.setLayoutManager(new GridLayoutManager(this, 3));
        rv_shop_art.setAdapter(adapter);

        tv_shop_name.setText(name);
        // When shopimage is null or fails to load, Glide shows shop_info_nonearea instead.
        Glide.with(this).load(shopimage).error(R.drawable.shop_info_nonearea).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_shop_image);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the shop's arts with GET ART_LIST?shopno= (all of them, newest first) into
     * home_artList_models; onPostExecute refreshes the grid or shows the empty view.
     */
    private class Get_ShopArtList extends AsyncTask<String, Void, String> {

        /**
         * The shop key given to the constructor, not an art key.
         */
        private String seq;

        public Get_ShopArtList(String seq) {
            this.seq = seq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // One request for page 1 with size 1000, so the grid holds whatever that single
                // page returns.
                String my_url = CValue.ART_LIST + "?page=1&size=1000&shopno=" + URLEncoder.encode(seq, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "샵 아트 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Uses the shared base token, so a user who is not logged in can still see the
                // arts.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        // This local seq is the art's own key for Detail_Activity. Inside the loop
                        // it hides the shop-key field of the same name.
                        String seq = jsonObj.optString("seq");
                        String image_url = jsonObj.optString("thumburl");
                        // Each art keeps only its thumbnail URL and key, which is all the grid and
                        // the click need.
                        home_artList_models.add(new Home_ArtList_Model(image_url, seq));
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
            // Always returns null: the results travel through home_artList_models, not through the
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On a network or parse failure the list stays empty, so the empty view is shown just
            // as for a shop with no arts.
            if (home_artList_models.size() == 0) {
                ll_no_art.setVisibility(View.VISIBLE);
            } else {
                ll_no_art.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

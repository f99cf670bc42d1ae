/*
 * Shows the detail screen for one shop whose number arrives in the Intent extra "shopno". onCreate
 * starts Get_MyShop_Info, which fetches the shop record in the background, parses it into the
 * activity's fields, and then fills the header, contact, menu pager and art thumbnails on the UI
 * thread. onClick sends taps to the share dialog, the art list, the map, the phone dialer, the
 * login screen, or to Post_Fav and DELETE_Fav, which switch the favorite icon's selected state
 * when a request succeeds. Fields read by the click handlers keep their initial values until that
 * first fetch finishes.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Shop_Info_Viewpager_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Detail_Share_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Model.Shop_Info_Viewpager_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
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

/**
 * Handles clicks for every clickable view itself; onClick tells the views apart by id.
 */
public class AroundShop_Detail_Activity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewpager;
    private CollapsingToolbarLayout toolbar_layout;
    private ViewPager vp_detail;
    private LinearLayoutManager layoutManager;
    private LinearLayout ll_actionbar, ll_btn, ll_call, ll_fav, ll_actionbar2, ll_no_data1, ll_no_data2, ll_no_data3;
    private RelativeLayout ll_map;
    private TextView tv_shop_info, tv_shop_use_histtory, tv_no_data, tv_busitime, tv_offday;

    private View view_shop_info, view_shop_use_history;
    private ImageView iv_back, iv_share;
    /**
     * Filled from the response's shop.shopno and only used to choose the business-hours text. It
     * is separate from seq, which comes from the Intent and builds every request URL.
     */
    private String shopno = "";
    private String shop_image, amt, kind;
    /**
     * Empty defaults let the equals checks in onClick and onPostExecute run before or without a
     * loaded shop. An empty contact makes both dial handlers do nothing.
     */
    private String addr = "", shop_name = "", contact = "", logourl = "", offday = "";
    private String mainContact = "", busitime;

    private TextView tv_price_content, tv_price_title, tv_shopname, tv_contact;
    private TextView tv_art_allview, tv_address, tv_shop_name;
    private ImageView iv_fav, expandedImage, image_1, image_2, image_3;
    private SharedPreferences sharedPreferences;

    /**
     * Filled in the background by Get_MyShop_Info and then handed to Shop_Info_Viewpager_Adapter
     * on the UI thread.
     */
    private ArrayList<Shop_Info_Viewpager_Model> shop_info_viewpager_models;
    private ArrayList<String> image_url;

    private Shop_Info_Viewpager_Adapter shop_info_viewpager_adapter;
    /**
     * These stay 0.0 until the shop loads; org.json optDouble gives NaN when a key is absent.
     */
    private double latitude, longitude;
    private String add, shopname,seq;
    /**
     * Set during parsing and compared with "Y" to decide the favorite icon's initial selection.
     */
    private String zzipYn;
    GongApplication gongApplication;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The application context is cast to the app class, and its onCreate is called before the
        // activity's own setup.
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroundshop_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        sharedPreferences = new SharedPreferences(this);
        shop_info_viewpager_models = new ArrayList<>();
        image_url = new ArrayList<>();
        // seq is used for the detail, favorite and share requests and also picks the default
        // header image.
        seq = getIntent().getStringExtra("shopno");
        // The task can start before init() because onPostExecute runs later on this same main
        // thread, after init() has assigned every view.
        new Get_MyShop_Info(seq).execute();
        init();
        Log.i("TEST","마이샵 shopno : "+seq);
        //상태바 높이 주기
        CollapsingToolbarLayout.LayoutParams layoutParams =
                new  CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The toolbar's height and top padding both use getStatusBarHeight(), which is twice the
        // system status-bar dimension, so the toolbar content sits below the status bar.
        layoutParams.height = getStatusBarHeight();
        mToolbar.setLayoutParams(layoutParams);
        mToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    private void init() {
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);
        ll_btn = (LinearLayout)findViewById(R.id.ll_btn);

        tv_shop_info = (TextView)findViewById(R.id.tv_shop_info);
        tv_shop_use_histtory = (TextView)findViewById(R.id.tv_shop_use_history);
        view_shop_info = findViewById(R.id.view_shop_info);
        view_shop_use_history = findViewById(R.id.view_shop_use_history);
        ll_map = (RelativeLayout)findViewById(R.id.ll_map);
        ll_call = (LinearLayout)findViewById(R.id.ll_call);
        ll_actionbar2 = (LinearLayout)findViewById(R.id.ll_actionbar2);
        ll_fav = (LinearLayout)findViewById(R.id.ll_fav);
        iv_fav = (ImageView)findViewById(R.id.iv_fav);
        expandedImage = (ImageView)findViewById(R.id.expandedImage);
        tv_shopname = (TextView)findViewById(R.id.tv_shopname);
        tv_contact = (TextView)findViewById(R.id.tv_contact);
        tv_price_content = (TextView)findViewById(R.id.tv_price_content);
        tv_price_title = (TextView)findViewById(R.id.tv_price_title);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
        image_1 = (ImageView)findViewById(R.id.image_1);
        image_2 = (ImageView)findViewById(R.id.image_2);
        image_3 = (ImageView)findViewById(R.id.image_3);
        tv_art_allview = (TextView)findViewById(R.id.tv_art_allview);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        ll_no_data1 = (LinearLayout)findViewById(R.id.ll_no_data1) ;
        ll_no_data2 = (LinearLayout)findViewById(R.id.ll_no_data2);
        ll_no_data3 = (LinearLayout)findViewById(R.id.ll_no_data3);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_busitime = (TextView) findViewById(R.id.tv_busitime);
        tv_offday = (TextView) findViewById(R.id.tv_offday);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // With clipToPadding off, the 80px side padding leaves part of the previous and next menu
        // pages visible.
        viewpager.setClipToPadding(false);
        //뷰페이저의 이전페이지, 다음페이지 보여주는 부분 크기
        viewpager.setPadding(80, 0, 80, 0);
        // Integer division; a 1080px-wide screen gives a 3px gap between pages.
        viewpager.setPageMargin(getResources().getDisplayMetrics().widthPixels / 300);
        tv_art_allview.setOnClickListener(this);
        ll_map.setOnClickListener(this);
        ll_fav.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);

        final
        AppBarLayout mAppBarLayout = (AppBarLayout)findViewById(R.id.app_bar);
        // Hides the ll_btn button row with a fade-out once the app bar is fully collapsed, and
        // fades it back in once the bar starts to expand again.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 means not yet measured; the total scroll range is read once on the first offset
            // callback and then reused.
            int scrollRange = -1;
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 when expanded to -scrollRange when collapsed; with a
                // range of 500, an offset of -500 gives 0 and counts as collapsed.
                if (scrollRange + verticalOffset == 0) {

                    // isShow records that the row was hidden, so the else-if branch runs once on
                    // leaving the collapsed state rather than on every scroll step.
                    isShow = true;
                    Animation slideUp = AnimationUtils.loadAnimation(AroundShop_Detail_Activity.this, R.anim.fade_out);
                    Animation slideDown = AnimationUtils.loadAnimation(AroundShop_Detail_Activity.this, R.anim.fade_in);
                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // GONE is set both at the start and at the end of the fade-out, so the
                            // row stays hidden after the animation ends.
                            ll_btn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_btn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_btn.startAnimation(slideUp);

                } else if (isShow) {

                    isShow = false;
                    Animation slideUp = AnimationUtils.loadAnimation(AroundShop_Detail_Activity.this, R.anim.fade_out);
                    Animation slideDown = AnimationUtils.loadAnimation(AroundShop_Detail_Activity.this, R.anim.fade_in);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The row is made visible when the fade-in starts so the animation can
                            // be seen.
                            ll_btn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_btn.startAnimation(slideDown);

                }
            }
        });

    }

    /**
     * Looks up the platform "status_bar_height" dimension and doubles it; a 72px status bar gives
     * 144. It returns 0 when the resource is not found.
     */
    private int getStatusBarHeight() { // 상태바 높이 계산
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
            result = result * 2;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Name and logo URL are still empty if this is tapped before the shop has loaded.
            case R.id.iv_share:
                Intent share_intent = new Intent(AroundShop_Detail_Activity.this,Bottom_Detail_Share_Dialog.class);
                share_intent.putExtra("share_kind","shop");
                share_intent.putExtra("name", shop_name);
                share_intent.putExtra("seq",seq);
                share_intent.putExtra("tags","");
                share_intent.putExtra("image",logourl);
                startActivity(share_intent);
                break;
            // shop_image holds the URL of the last art item parsed, because the art loop
            // overwrites it. It is null when there is no art or nothing has loaded yet.
            case R.id.tv_art_allview:
            {
                Intent intent = new Intent(AroundShop_Detail_Activity.this, Shop_Art_Activity.class);
                intent.putExtra("shopno",seq);
                intent.putExtra("shopimage",shop_image);
                intent.putExtra("name",shop_name);
                startActivity(intent);
            }
            break;
            // The map screen receives the parsed coordinates, address and contact, or the defaults
            // if loading has not finished.
            case R.id.ll_map:
            {
                Intent i = new Intent(AroundShop_Detail_Activity.this, MyShop_Google_Map_Activity.class);
                i.putExtra("shopname",shop_name);
                i.putExtra("latitude",latitude);
                i.putExtra("longitude",longitude);
                i.putExtra("add",addr);
                i.putExtra("contact",contact);
                startActivity(i);
            }
            break;
            // ACTION_DIAL only opens the dialer with the number filled in; the user places the
            // call.
            case R.id.ll_call:
                if(!contact.equals("")){
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contact)));
                }
                break;
            // Needs a logged-in user. The icon's current selected state decides whether this tap
            // removes the favorite (DELETE) or adds it (POST).
            case R.id.ll_fav:
                if(sharedPreferences.getisLogin()){
                    if(iv_fav.isSelected()){
                        new DELETE_Fav().execute();
                    }else{
                        new Post_Fav().execute();
                    }
                }else{
                    startActivity(new Intent(AroundShop_Detail_Activity.this, Login_Activity.class));
                }
                break;
            case R.id.tv_contact:
                if(!contact.equals("")){
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contact)));
                }
                break;
        }
    }

    /**
     * Runs a GET for the shop in the background and writes the results into the activity's fields.
     * onPostExecute then reads those fields to update the views.
     */
    private class Get_MyShop_Info extends AsyncTask<String,Void,String>{

        private String seq;
        /**
         * Both arrays stay null unless parsing reaches them, and onPostExecute treats either one
         * being null as having no usable response. art is read first, so a missing menuList leaves
         * jsonArray null.
         */
        JSONArray art, jsonArray;;
        String menuPrice;
        public Get_MyShop_Info(String seq) {
            this.seq = seq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // The request is CValue.MYSHOP, then a slash, then the shop number.
                String my_url = CValue.MYSHOP + "/"+seq;

                URL url = new URL(my_url);
                Log.i("TEST","마이샵 url : "+my_url);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("GET");
                // A logged-in user's own token is sent; otherwise the shared base token from
                // CValue is sent.
                if(sharedPreferences.getisLogin()){
                    con.setRequestProperty("GD-Auth-Token",sharedPreferences.getToken());
                }else{
                    con.setRequestProperty("GD-Auth-Token",CValue.BASE_TOKEN);
                }

                // HttpURLConnection throws IOException here on an error status, so the parsing is
                // skipped and both arrays stay null.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();
                while((inputLine = in.readLine()) != null){
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST","마이샵 결과 : "+response.toString());
                try {
                    // getJSONArray throws when "art" is missing, which skips the rest of the
                    // parsing.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    art = jsonObject.getJSONArray("art");
                    // optString returns "" for an absent key, and a nested object comes back as
                    // its JSON text, which is parsed again below.
                    String shop = jsonObject.optString("shop");
                    menuPrice = jsonObject.optString("menuPrice");
                    zzipYn = jsonObject.optString("zzipYn");

                    //shop
                    if(!shop.equals("")){
                        JSONObject shopObject = new JSONObject(shop);
                        addr = shopObject.optString("addr");
                        shop_name = shopObject.optString("name");
                        mainContact = shopObject.optString("mainContact");
                        contact = shopObject.optString("contact");
                        // An empty contact is replaced by mainContact unless that is the "없음"
                        // (none) marker; then it stays empty and both dial handlers do nothing.
                        if(contact.equals("") && !mainContact.equals("없음")){//contact가 없고 mainContact가 "없음"이 아닌 경우
                            contact = mainContact;
                        }
                        latitude = shopObject.optDouble("latitude");
                        longitude = shopObject.optDouble("longitude");
                        logourl = shopObject.optString("logourl");
                        busitime = shopObject.optString("busitime");
                        offday = shopObject.optString("offday");
                        // This replaces the "" default; onPostExecute checks it for an "S" prefix.
                        shopno = shopObject.optString("shopno");
                    }
                    //menuPrice
                    if(!menuPrice.equals("")){
                        JSONObject menuPriceObject = new JSONObject(menuPrice);
                        amt = menuPriceObject.optString("amt");
                        kind = menuPriceObject.optString("kind");
                    }else{
                        amt = "";
                        kind = "";
                    }



                   //menulist
                    jsonArray = jsonObject.getJSONArray("menuList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // These locals shadow the kind and amt fields, so the menuPrice values
                        // above are not overwritten.
                        String kind = jsonObj.optString("kind");
                        String name = jsonObj.optString("name");
                        String amt = jsonObj.optString("amt");

                        // shop_name has already been parsed from the shop object by this point, so
                        // each page model gets the shop name.
                        Shop_Info_Viewpager_Model shop_info_viewpager_model = new Shop_Info_Viewpager_Model(kind,name,amt,shop_name);
                        shop_info_viewpager_models.add(shop_info_viewpager_model);
                    }

                    //art
                    for (int i = 0; i < art.length(); i++) {
                        JSONObject jsonObj = art.getJSONObject(i);
                        // Every art URL is added to image_url in response order, and only the
                        // first three are shown.
                        shop_image = jsonObj.optString("url");
                        image_url.add(shop_image);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute reads the fields set above instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Back was pressed before the answer came: Glide cannot load into a destroyed screen.
            if(isDestroyed()) return;
            // Getting past this check means both arrays parsed, so menuPrice and zzipYn were also
            // assigned.
            if(art == null || jsonArray == null){//응답을 받지 못한 경우
                return;
            }
            // A non-empty menu list fills the peeking pager. Otherwise the single menuPrice entry,
            // if there is one, goes into the title and content text.
            if(jsonArray.length() != 0){//menulist
                viewpager.setVisibility(View.VISIBLE);
                shop_info_viewpager_adapter = new Shop_Info_Viewpager_Adapter(shop_info_viewpager_models,AroundShop_Detail_Activity.this,shop_name);
                viewpager.setAdapter(shop_info_viewpager_adapter);
                ll_no_data3.setVisibility(View.GONE);

            }else{
                viewpager.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                if(menuPrice.equals("")){//menuPrice없으면
                    tv_no_data.setVisibility(View.GONE);
                    ll_no_data3.setVisibility(View.GONE);
                }else{
                    tv_price_title.setText(kind);
                    // The amount is formatted by CValue.Comma_won, and "원" is added after it.
                    tv_price_content.setText(CValue.Comma_won(amt)+"원");
                }
            }

            // With no art, both art sections are hidden.
            if(art.length() == 0){
                ll_no_data1.setVisibility(View.GONE);
                ll_no_data2.setVisibility(View.GONE);

            }
            if(art.length() == 0 && menuPrice.equals("")){//art/menuprice없으면
                tv_no_data.setVisibility(View.GONE);
                ll_no_data1.setVisibility(View.GONE);
                ll_no_data2.setVisibility(View.GONE);
                ll_no_data3.setVisibility(View.GONE);


            }
            tv_contact.setText(contact);
            tv_address.setText(addr);
            tv_shop_name.setText(shop_name);
            tv_shopname.setText(shop_name);
            // The response's shopno decides the text: an "S" prefix shows the business hours, and
            // any other value shows a fixed "inquire through the shop" message.
            if(shopno.startsWith("S")){
                tv_busitime.setText(busitime);
            }else{
                tv_busitime.setText("샵을 통해 문의해주세요.");
            }
            tv_offday.setText(offday);
            if(zzipYn.equals("Y")){
                iv_fav.setSelected(true);
            }else{
                iv_fav.setSelected(false);
            }
            // With no logo URL, a bundled image is chosen by the Intent's seq prefix rather than
            // the parsed shopno.
            if(logourl.equals("")){//기본이미지
                if(seq.startsWith("S")){
                    Glide.with(AroundShop_Detail_Activity.this).load(R.drawable.shop_info_nonearea_2).diskCacheStrategy(DiskCacheStrategy.ALL).into(expandedImage);
                }else{
                    Glide.with(AroundShop_Detail_Activity.this).load(R.drawable.shop_info_nonearea).diskCacheStrategy(DiskCacheStrategy.ALL).into(expandedImage);
                }

            }else{
                Glide.with(AroundShop_Detail_Activity.this).load(logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into(expandedImage);

            }

           // Fills up to three thumbnail slots in order. Extra URLs are ignored, and slots without
           // a URL are left as they are.
           if(image_url.size()==1){
                Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(0)).into(image_1);
           }else if(image_url.size()==2){
               Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(0)).into(image_1);
               Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(1)).into(image_2);
            }else if(image_url.size()>=3){
               Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(0)).into(image_1);
               Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(1)).into(image_2);
               Glide.with(AroundShop_Detail_Activity.this).load(image_url.get(2)).into(image_3);
            }
        }
    }


    /**
     * Adds the shop to the user's favorites with a POST to CValue.SHOP_ZZIP followed by seq,
     * sending the user's token. It returns the response body, or null on a network or URL error.
     */
    private class Post_Fav extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                String my_url = CValue.SHOP_ZZIP+seq;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                // onClick only starts this task for a logged-in user, so a user token is always
                // sent.
                con.setRequestProperty("GD-Auth-Token",sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();
                while((inputLine = in.readLine()) != null){
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH","샵찜하기 결과 : "+response.toString());
                try{
                    // A body that is not JSON is only logged; the body is still returned, and the
                    // icon still turns selected.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));


                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Any body, even an empty one, counts as success in onPostExecute.
                return response.toString();
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request (null) leaves the icon as it was; otherwise it becomes selected.
            if(s == null){
                Toast.makeText(AroundShop_Detail_Activity.this, "관심목록에 추가하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            iv_fav.setSelected(true);
        }

    }

    /**
     * Removes the shop from favorites with a DELETE to the same path, with seq added again as the
     * shopno query parameter.
     */
    private class DELETE_Fav extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try{
                // For seq "S12" this gives SHOP_ZZIP + "S12?shopno=S12".
                String my_url = CValue.SHOP_ZZIP+seq+"?shopno="+seq;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("DELETE");
                con.setRequestProperty("GD-Auth-Token",sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();
                while((inputLine = in.readLine()) != null){
                    response.append(inputLine);
                }

                in.close();
                Log.i("DH","샵찜하기 취소 결과 : "+response.toString());
                try{
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));


                }catch (JSONException e){
                    e.printStackTrace();
                }
                // As with Post_Fav, any body returned here counts as a successful removal.
                return response.toString();
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request (null) leaves the icon as it was; otherwise it becomes unselected.
            if(s == null){
                Toast.makeText(AroundShop_Detail_Activity.this, "관심목록에서 삭제하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            iv_fav.setSelected(false);

        }
    }

}

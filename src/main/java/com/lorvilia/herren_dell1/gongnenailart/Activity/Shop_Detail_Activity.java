/*
 * Shows one shop's detail screen. The shop number arrives as the "shopno" intent extra, and
 * Get_ShopDetail fetches that shop with a GET on a background thread, storing its name, address,
 * contact, coordinates, logo and favorite flag in activity fields that its onPostExecute then uses
 * to fill the header image, name and heart icon. The two tab buttons swap an info or history
 * fragment into frame_shop, each built with the same shop number. The heart button sends a DELETE
 * or POST through DELETE_Fav or Post_Fav. The map, share and call buttons pass the fetched fields
 * on, so before the fetch finishes they carry null or zero values.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Fragment;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Detail_Share_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Shop_History;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Shop_Info;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 업체 정보/이용 이력을 프래그먼트로 바꾸기 위한 액티비티 <br/>
 * tablayout 형태로 만들기 위한 tablayout 버튼 클릭시 프래그먼트 변경 <br/>
 * 상단 업체정보, 하단 관심목록/전화걸기 버트 <br/>
 * 관심목록 버튼 클릭시 관심목록 삭제/추가 (delete, post)
 */
public class Shop_Detail_Activity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager vp_detail;
    private LinearLayout ll_btn;
    private FrameLayout frame_shop, btn_shop_info, frame_shop_use_history;                              /* 업체정보, 방문기록 탭 버튼 */
    private TextView tv_shop_info, tv_shop_use_histtory;                                                /* 업체정보,방문기록 탭 버튼 글씨                   */
    private View view_shop_info, view_shop_use_history;                                                 /* 업체정보,방문기록 탭 밑에가는 가로선              */
    private RelativeLayout ll_map;                                                                      /* 맵 뷰 리니어 레이아웃                             */
    private LinearLayoutManager layoutManager;                                                          /* 프래그먼트에 올라갈 리니얼 레이아웃 매니저           */
    private LinearLayout ll_actionbar2;
    private LinearLayout ll_fav, ll_call;                                                               /*하트 버튼(관심목록) , 전화걸기 버튼 */
    private ImageView iv_share, iv_fav, iv_back;                                                        /* 좋아요 버튼*/
    private ImageView expandedImage;
    private TextView tv_shop_name;

    /**
     * Supplies the token sent as the GD-Auth-Token header on each of the three requests in this
     * class.
     */
    private SharedPreferences sharedPreferences;
    /**
     * seq comes from the intent before any task starts; the other strings are written by
     * Get_ShopDetail on its background thread and read on the main thread by onPostExecute and the
     * click handlers.
     */
    private String seq, shopname, image, zzipYn, contact, add;
    /**
     * Parsed with optDouble, so a missing coordinate becomes NaN; until the fetch completes both
     * stay 0.0.
     */
    private double latitude, longitude;

    /**
     * 0 selects the info tab and 1 the history tab; getFragment builds a fragment for these two
     * values only.
     */
    private int mCurrentFragmentIndex;
    private CollapsingToolbarLayout toolbar_layout;

    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        sharedPreferences = new SharedPreferences(this);
        // init looks up every view and registers the listeners, so it must run after
        // setContentView and before anything below touches those views.
        init();

        // seq must be set before fragmentReplace below, because getFragment copies it into the
        // fragment's "shopno" argument; the detail request runs asynchronously, so the fields it
        // fills are still unset for the rest of onCreate.
        seq = getIntent().getStringExtra("shopno");
        new Get_ShopDetail().execute();
        Log.i("TEST", "마이샵 shopno : " + seq);

        // The toolbar gets a height and a top padding both equal to getStatusBarHeight, which is
        // twice the status bar height: a 24 px status bar makes both 48 px.
        CollapsingToolbarLayout.LayoutParams layoutParams
                = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT, CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = getStatusBarHeight();
        toolbar_layout.setTitle("fkfkfkf");
        mToolbar.setLayoutParams(layoutParams);
        mToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        mCurrentFragmentIndex = 0;
        // Starts on the info tab, index 0.
        fragmentReplace(mCurrentFragmentIndex);

        Glide.with(this)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(expandedImage);

    }


    /**
     * Binds the views and routes the clicks of the tab, map, share, call, heart and back views to
     * onClick; also installs the app bar offset listener that fades ll_btn out and back in.
     */
    private void init() {
        expandedImage = (ImageView) findViewById(R.id.expandedImage);

        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        frame_shop = (FrameLayout) findViewById(R.id.frame_shop);

        frame_shop = (FrameLayout) findViewById(R.id.frame_shop);
        btn_shop_info = (FrameLayout) findViewById(R.id.btn_shop_info);
        frame_shop_use_history = (FrameLayout) findViewById(R.id.frame_shop_use_history);
        tv_shop_info = (TextView) findViewById(R.id.tv_shop_info);
        tv_shop_use_histtory = (TextView) findViewById(R.id.tv_shop_use_history);
        view_shop_info = findViewById(R.id.view_shop_info);
        view_shop_use_history = findViewById(R.id.view_shop_use_history);
        ll_map = (RelativeLayout) findViewById(R.id.ll_map);
        ll_actionbar2 = (LinearLayout) findViewById(R.id.ll_actionbar2);

        ll_fav = (LinearLayout) findViewById(R.id.ll_fav);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        iv_back = (ImageView) findViewById(R.id.iv_back);


        frame_shop_use_history.setOnClickListener(this);
        btn_shop_info.setOnClickListener(this);
        ll_map.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        ll_fav.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);

        final AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // scrollRange is read on the first callback, once the layout is measured, and cached
            // afterwards; isShow records that the bar reached full collapse so the fade-in runs
            // only when leaving that state.
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total scroll range,
                // so the sum is 0 only at full collapse: with a range of 600, an offset of -600
                // fades ll_btn out, and the next offset such as -599 takes the else branch once
                // and fades it back in.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    Animation animDown = AnimationUtils.loadAnimation(Shop_Detail_Activity.this, R.anim.fade_out);
                    Animation animUp = AnimationUtils.loadAnimation(Shop_Detail_Activity.this, R.anim.fade_in);
                    animDown.setAnimationListener(new Animation.AnimationListener() {


                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ll_btn.startAnimation(animDown);

                } else if (isShow) {
                    isShow = false;
                    Animation animDown = AnimationUtils.loadAnimation(Shop_Detail_Activity.this, R.anim.fade_out);
                    Animation animUp = AnimationUtils.loadAnimation(Shop_Detail_Activity.this, R.anim.fade_in);
                    animUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ll_btn.startAnimation(animUp);
                }

            }
        });
    }


    /**
     * Looks up the platform status_bar_height dimension by name and returns twice its pixel size,
     * or 0 when getIdentifier finds no such resource and returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId) * 2;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab case swaps the fragment and then restyles both tabs: the chosen one gets
            // text_color and its underline, the other turns cool_gray and hides its underline;
            // INVISIBLE keeps the underline's space so the tab row does not shift.
            case R.id.btn_shop_info:
                mCurrentFragmentIndex = 0;
                fragmentReplace(mCurrentFragmentIndex);
                tv_shop_info.setTextColor(getResources().getColor(R.color.text_color));
                view_shop_info.setVisibility(View.VISIBLE);
                tv_shop_use_histtory.setTextColor(getResources().getColor(R.color.cool_gray));
                view_shop_use_history.setVisibility(View.INVISIBLE);
                break;
            case R.id.frame_shop_use_history:
                mCurrentFragmentIndex = 1;
                fragmentReplace(mCurrentFragmentIndex);
                tv_shop_use_histtory.setTextColor(getResources().getColor(R.color.text_color));
                view_shop_use_history.setVisibility(View.VISIBLE);
                tv_shop_info.setTextColor(getResources().getColor(R.color.cool_gray));
                view_shop_info.setVisibility(View.INVISIBLE);
                break;

            case R.id.ll_fav: /*상세화면 관심목록버튼*/
                // The selected state of iv_fav is the favorite flag. It is first set from zzipYn
                // and then flipped in onPostExecute of the delete or post task if its request succeeded.
                if (iv_fav.isSelected()) {
                    new DELETE_Fav().execute();
                } else {
                    new Post_Fav().execute();
                }
                break;

            case R.id.ll_map: /* 상세화면 맵 버튼 */
                // Passes the values fetched by Get_ShopDetail; latitude and longitude go in as
                // doubles, so the map screen has to read them as double extras.
                Intent i = new Intent(this, MyShop_Google_Map_Activity.class);
                i.putExtra("shopname", shopname);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                i.putExtra("add", add);
                i.putExtra("contact", contact);
                startActivity(i);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_share:
                // Opens the share dialog activity with "shop" as the share kind and empty tags;
                // image is an empty string when the shop response had no logourl.
                Intent share_intent = new Intent(this, Bottom_Detail_Share_Dialog.class);
                share_intent.putExtra("share_kind", "shop");
                share_intent.putExtra("name", shopname);
                share_intent.putExtra("seq", seq);
                share_intent.putExtra("tags", "");
                share_intent.putExtra("image",image);
                startActivity(share_intent);
                break;

            case R.id.ll_call:   /*바로 전화 걸기 */
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // nothing happens while contact is null or empty, for instance before the detail
                // fetch returns.
                if (contact != null && !contact.equals("")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
                }
                break;

        }

    }


    /**
     * Builds a fresh fragment for the index and replaces whatever frame_shop holds, so each tab
     * switch creates a new fragment instance instead of restoring the earlier one.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {
        Fragment newFragment = null;
        newFragment = getFragment(reqNewFragmentIndex);
        android.app.FragmentManager fm = getFragmentManager();
        android.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frame_shop, newFragment);
        transaction.commit();
    }

    /**
     * Returns a new Fragment_Shop_Info for 0 or Fragment_Shop_History for 1, each carrying seq
     * under "shopno"; any other position returns null.
     */
    private android.app.Fragment getFragment(int position) {
        android.app.Fragment newFragment = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                newFragment = new Fragment_Shop_Info();
                args.putString("shopno", seq);
                newFragment.setArguments(args);
                break;
            case 1:
                newFragment = new Fragment_Shop_History();
                args.putString("shopno", seq);
                newFragment.setArguments(args);
                break;
            default:
                break;
        }

        return newFragment;
    }


    /**
     * Loads the shop record; its results travel through the activity fields, not the task's return
     * value, which is always null.
     */
    private class Get_ShopDetail extends AsyncTask<String, Void, String> {

        private int page, size;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            HttpURLConnection con = null;
            try {
                // Requests CValue.SHOP_LIST, a slash and the shop number: seq "S12" gives
                // SHOP_LIST + "/S12".
                String my_url = CValue.SHOP_LIST + "/" + seq;
                URL url = new URL(my_url);
                Log.i("TEST", "샵상세보기 url : " + my_url);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine strips the line breaks, so the body is joined into one line; the JSON
                // parse below does not need them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "샵상세보기 결과 : " + response.toString());
                try {
                    // Expects a top-level object with a "shop" object and a "zzipYn" string; a
                    // missing "shop" throws before any field is written, leaving all of them as
                    // they were, and optString gives "" for an absent key.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONObject shopinfo = jsonObject.getJSONObject("shop");
                    zzipYn = jsonObject.optString("zzipYn");
                    latitude = shopinfo.optDouble("latitude");
                    longitude = shopinfo.optDouble("longitude");
                    shopname = shopinfo.optString("name");
                    add = shopinfo.optString("addr");
                    contact = shopinfo.optString("mainContact");
                    image = shopinfo.optString("logourl");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (MalformedURLException e) {
                // Network and HTTP errors are only printed; the fields keep their earlier values,
                // so a first load that fails ends in the placeholder image and an unselected
                // heart.
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Releases the connection whether or not the read succeeded.
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Back was pressed before the answer came: Glide cannot load into a destroyed screen.
            if (isDestroyed()) return;
            tv_shop_name.setText(shopname);
            // With no logo URL the placeholder depends on the shop number: numbers starting with
            // "S" get shop_info_nonearea_2, all others shop_info_nonearea.
            if (image == null || image.equals("")) {     /*이미지가 없는경우 */
                if(seq.startsWith("S")){
                    Glide.with(Shop_Detail_Activity.this)
                            .load(R.drawable.shop_info_nonearea_2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(expandedImage);
                }
                else{
                    Glide.with(Shop_Detail_Activity.this)
                            .load(R.drawable.shop_info_nonearea)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(expandedImage);
                }
           } else {                                                   /*이미지가 있는 경우 */
                Glide.with(Shop_Detail_Activity.this)
                        .load(image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(expandedImage);
            }

            // Only the exact string "Y" marks a favorite; null, "" or any other value leave the
            // heart unselected.
            if ("Y".equals(zzipYn)) {     /*관심목록 있는 경우 */
                iv_fav.setSelected(true);
            } else {
                iv_fav.setSelected(false);
            }
        }

    }


    /* 관심목록 삭제 */
    private class DELETE_Fav extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // The shop number appears in both the path and the shopno query: seq "S12" gives
                // SHOP_ZZIP + "S12?shopno=S12"; Post_Fav builds the same URL and differs only in
                // the method.
                String my_url = CValue.SHOP_ZZIP + seq + "?shopno=" + seq;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("DELETE");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                // HttpURLConnection throws IOException here for error statuses; the catch blocks
                // below print it and the task returns null.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "샵찜하기 취소 결과 : " + response.toString());
                try {
                    // The body is parsed only as a check whose result is discarded; a parse
                    // failure is printed but the body is still returned, so onPostExecute treats
                    // it as success.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return response.toString();

            } catch (MalformedURLException e) {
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
            // s is null when the request failed; the icon then stays as the server has it.
            if (s == null) {
                Toast.makeText(Shop_Detail_Activity.this, "관심목록에서 삭제하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when a response body could be read, so the heart turns off after the
            // server answered without an error status.
            iv_fav.setSelected(false);
        }

    }


    /* 관심목록 추가 */
    private class Post_Fav extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Same URL as DELETE_Fav; the POST writes no request body, sending only the URL
                // and the token header.
                String my_url = CValue.SHOP_ZZIP + seq + "?shopno=" + seq;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "샵찜하기 결과 : " + response.toString());
                try {
                    // As in DELETE_Fav, any readable response counts as success whether or not it
                    // parses as JSON.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return response.toString();

            } catch (MalformedURLException e) {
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
            // s is null when the request failed; the icon then stays as the server has it.
            if (s == null) {
                Toast.makeText(Shop_Detail_Activity.this, "관심목록에 추가하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a readable response, so the heart turns on once the server
            // answered without an error status.
            iv_fav.setSelected(true);
        }

    }

}

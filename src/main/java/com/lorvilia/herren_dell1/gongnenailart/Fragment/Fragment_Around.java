/*
 * Shows a list of nail shops near the user or in a chosen area. onCreateView seeds the coordinates
 * from saved preferences, asks for location permission or fetches the last known location, and
 * starts a Get_AroundShop load. Click handlers switch the sort order, reset to the current
 * location or open other screens, and onActivityResult applies an area picked in
 * Area_Select_Activity. Each load is an AsyncTask that copies its query values when it is built,
 * reads category when it runs, and on completion replaces around_models and the adapter. The
 * fields latitude, longitude, location, distance and category are shared state that every later
 * reload reuses.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Activity.Area_Select_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.Around_Google_Map_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.Around_Search_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Around_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Around_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Around extends Fragment implements View.OnClickListener {

    private ListView rv_around_shop;
    private ArrayList<Around_Model> around_models;

    private LinearLayoutManager mLayoutManager;
    private TextView tv_category2, tv_category1, tv_category3, tv_shop_count, tv_myshop_around, tv_login, tv_area;
    private ImageView iv_shop_add;
    private SharedPreferences sharedPreferences;
    private LinearLayout ll_around, ll_search, ll_login_back, ll_myshop_back, ll_reset_location, ll_area_select;
    private Rect rect;

    /**
     * Sent as the "order" query parameter; the tabs set it to "myshopcnt" or "distance".
     */
    private String category = "myshopcnt";
    /**
     * Empty means search by coordinates; the area picker sets it to "sido gungu" and a location
     * reset empties it again.
     */
    private String location = "";
    /**
     * Search radius sent as a string; emptied when an area is picked and set back to "1.5" on a
     * location reset.
     */
    private String distance = "1.5";

    /**
     * Stay 0.0 until saved preferences or a location fix set them, so a load started before either
     * goes out with 0,0.
     */
    double latitude, longitude;
    /**
     * Reloads in this fragment always pass 1, so each load asks for the first page of up to size
     * (1000) shops.
     */
    int page = 1;
    int size = 1000;

    /**
     * Each finished load swaps in a new adapter, so this refers to the one currently attached to
     * the list.
     */
    private Around_Adapter adapter;

    private FusedLocationProviderClient mFusedLocationClient;
    Geocoder geocoder;
    List<Address> addresses;
    LocationManager locationManager;
    LocationListener locationListener;
    boolean isGPSEnabled;
    boolean isNetworkEnabled;
    /**
     * The first result of the latest successful reverse geocode; onActivityResult uses it for the
     * area label when no area was picked.
     */
    Address address;


    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_around, container, false);
        sharedPreferences = new SharedPreferences(getActivity());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(getActivity(), Locale.KOREAN);
        addresses = null;
        address = null;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Longitude is parsed whenever latitude is non-empty, so both must have been saved
        // together as numeric strings, or parseDouble throws.
        if(!sharedPreferences.getLatitude().equals("")){
            latitude = Double.parseDouble(sharedPreferences.getLatitude());
            longitude = Double.parseDouble(sharedPreferences.getLongitude());
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Must run before the adapter is set below, since it looks up rv_around_shop and adds the
        // list header.
        init(v);
        around_models = new ArrayList<>();
        adapter = new Around_Adapter(getActivity(), around_models);
        rv_around_shop.setAdapter(adapter);
        // The banner in ll_myshop_back shows only when the saved flag says the user has no shop;
        // tapping tv_myshop_around hides it.
        if(!sharedPreferences.getisMyshop()) {
            ll_myshop_back.setVisibility(View.VISIBLE);
        } else {
            ll_myshop_back.setVisibility(View.GONE);
        }
        // When permission is requested here, no fix is fetched now; this fragment fetches none
        // until ll_reset_location is tapped, and the load below runs with saved or zero
        // coordinates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            // The callback runs later, after the Get_AroundShop below has started with the older
            // coordinates. It updates the fields and the area label, and loads again when no
            // coordinates were saved, as that first load went out with 0,0.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                latitude  = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.e("TEST", "위도경도 : " + latitude + "\n" + longitude);
                                try {
                                    // Asks for at most one address. If this throws, addresses
                                    // keeps its earlier value, which is null on the first fetch,
                                    // and the label is not changed.
                                    addresses = geocoder.getFromLocation(
                                            latitude,
                                            longitude,
                                            1);
                                    Log.e("TEST", "주소오오 : " + address);
                                } catch (IOException |
                                        IllegalArgumentException exception) {
                                    // Catch network or other I/O problems.
                                }
                                if (addresses == null || addresses.size() == 0) {
                                } else {
                                    address = addresses.get(0);
                                    Log.e("location", address.getAddressLine(0).toString());

                                    // Shows the neighbourhood part of the address, which
                                    // getSubLocality can return as null.
                                    tv_area.setText(address.getSubLocality());
                                }
                                if (sharedPreferences.getLatitude().equals("")) {
                                    // Fragment_Around.this.location is needed because the
                                    // callback's Location parameter hides the String field of the
                                    // same name.
                                    new Get_AroundShop(page, size, distance, "", latitude, longitude, Fragment_Around.this.location).execute();
                                }
                            }
                        }
                    });
        }


        // Starts right away, without waiting for the fix above, using the saved coordinates or 0,0
        // when none were saved.
        new Get_AroundShop(page, size, distance, "", latitude, longitude, location).execute();

        return v;
    }

    private void init(View v) {
        // Inflated without a parent. The tabs, count label and add icon live in this header, so
        // they are found on header, not on v.
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_around, null, false);

        rv_around_shop = (ListView) v.findViewById(R.id.rv_around_shop);
        tv_category1 = (TextView) header.findViewById(R.id.tv_category1);
        tv_category2 = (TextView) header.findViewById(R.id.tv_category2);
        tv_category3 = (TextView) header.findViewById(R.id.tv_category3);
        iv_shop_add = (ImageView)header.findViewById(R.id.iv_shop_add);
        ll_around = (LinearLayout) v.findViewById(R.id.ll_around);
        ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
        ll_myshop_back = (LinearLayout)v.findViewById(R.id.ll_myshop_back);
        tv_myshop_around = (TextView) v.findViewById(R.id.tv_myshop_around);
        ll_reset_location = (LinearLayout) v.findViewById(R.id.ll_reset_location);
        tv_shop_count = (TextView)header.findViewById(R.id.tv_shop_count);
        ll_area_select = (LinearLayout) v.findViewById(R.id.ll_area_select);
        tv_area = (TextView)v.findViewById(R.id.tv_area);


        // Added before onCreateView sets the adapter; ListView on versions older than API 19
        // accepts header views only before an adapter is set.
        rv_around_shop.addHeaderView(header);

        tv_category3.setOnClickListener(this);
        tv_category2.setOnClickListener(this);
        tv_category1.setOnClickListener(this);
        iv_shop_add.setOnClickListener(this);
        ll_around.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_reset_location.setOnClickListener(this);
        tv_myshop_around.setOnClickListener(this);
        ll_area_select.setOnClickListener(this);

        // Marks the first tab as chosen, matching the default category "myshopcnt".
        tv_category1.setSelected(true);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_category1:
                tv_category1.setSelected(true);
                tv_category2.setSelected(false);
                tv_category3.setSelected(false);
                category = "myshopcnt";
                // A fresh list is assigned before the task starts. Get_AroundShop replaces it with
                // its results in onPostExecute.
                around_models = new ArrayList<>();
                around_models.clear();
                // Passes page 1 directly; the task reads the category set just above when it
                // builds its URL.
                new Get_AroundShop(1, size, distance, "", latitude, longitude, location).execute();
                break;

            case R.id.tv_category3:
                tv_category1.setSelected(false);
                tv_category2.setSelected(false);
                tv_category3.setSelected(true);
                // Same flow as the first tab, but the server orders the shops by "distance".
                category = "distance";
                around_models = new ArrayList<>();
                around_models.clear();
                new Get_AroundShop(1, size, distance, "", latitude, longitude, location).execute();

                break;
            case R.id.iv_shop_add:
                // Opens the store listing of a separate app for shop owners.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gongnailshop.herren_dell1.gongnailshop"));
                startActivity(intent);
                break;

            case R.id.ll_around:
                // The map screen opens only when the GPS provider is on; otherwise the user is
                // offered the location settings.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { //GPS가  켜져있는지 체크해서 안켜져있으면 아래 메소드 실행
                    checkGPSService();
                } else {
                    startActivity(new Intent(getActivity(), Around_Google_Map_Activity.class));
                }
                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), Around_Search_Activity.class));
                break;
            case R.id.ll_reset_location:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    // Same location and label steps as in onCreateView, but this always reloads
                    // afterwards, whatever preferences hold.
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        latitude  = location.getLatitude();
                                        longitude = location.getLongitude();
                                        Log.e("TEST", "위도경도 : " + latitude + "\n" + longitude);
                                        try {
                                            addresses = geocoder.getFromLocation(
                                                    latitude,
                                                    longitude,
                                                    1);
                                            Log.e("TEST", "주소오오 : " + address);
                                        } catch (IOException |
                                                IllegalArgumentException exception) {
                                            // Catch network or other I/O problems.
                                        }
                                        if (addresses == null || addresses.size() == 0) {
                                        } else {
                                            address = addresses.get(0);
                                            Log.e("location", address.getAddressLine(0).toString());

                                            tv_area.setText(address.getSubLocality());
                                        }

                                        // Back to the first page, so the reload starts from the
                                        // top.
                                        page = 1;
                                        // Clears the shown list until the new results replace it.
                                        around_models.clear();
                                        adapter.notifyDataSetChanged();
                                        // Passes "" instead of the location field, so this reload
                                        // searches by coordinates. The picked area and the empty
                                        // radius are dropped too, so later category reloads do the same.
                                        Fragment_Around.this.location = "";
                                        distance = "1.5";
                                        new Get_AroundShop(page, size, distance, "", latitude, longitude, "").execute();
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_myshop_around:
                ll_myshop_back.setVisibility(View.GONE);
                break;
            case R.id.ll_area_select:
                // Request code 3000 is the one onActivityResult checks for the picked area.
                startActivityForResult(new Intent(getActivity(), Area_Select_Activity.class), 3000);
                break;
        }
    }


    /**
     * Explains that location services are off. "네" opens the system location settings and "아니요"
     * just closes the dialog.
     */
    private void checkGPSService() {
        //GPS 가 꺼져있을경우
        AlertDialog.Builder gsDialog = new AlertDialog.Builder(getActivity());
        gsDialog.setTitle("위치 서비스 설정");
        gsDialog.setMessage("무선 네트워크 사용, GPS 위성 사용을 모두 체크하셔야 정확한 위치 서비스가 가능합니다.\n위치 서비스 기능을 설정하시겠습니까?");

        // OK 를 누르게 되면 설정창으로 이동합니다.
        gsDialog.setPositiveButton("네", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // GPS설정 화면으로 이동
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        }).setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        }).create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3000:
                // resultCode is not checked, so any return that carries an Intent applies the
                // area.
                if (data != null) {
                    rv_around_shop.smoothScrollToPosition(0);
                    // For example, sido "A" and gungu "B" give "A B"; when both extras are empty
                    // strings the result is " ", which the check below treats as no area.
                    location = data.getStringExtra("sido") + " " + data.getStringExtra("gungu");
                    // An empty radius is sent with the area name, so the area, not the distance,
                    // limits the search.
                    distance = "";
                    Log.i("TEST", "location : " + location);
                    // Reset to the first page, since the area changed.
                    page = 1;
                    around_models = new ArrayList<>();
                    around_models.clear();
                    new Get_AroundShop(page, size, distance, "", latitude, longitude, location).execute();
                    tv_area.setText(location);
                    // " " means no area was chosen, so the label falls back to the geocoded
                    // sub-locality, once an earlier location fix has set address.
                    if(location.equals(" ")){
                        if (address != null) tv_area.setText(address.getSubLocality());

                    } else {
                        tv_area.setText(location);
                    }

                }
                break;
        }
    }

    /**
     * Loads one page of nearby shops. The constructor captures page, size, distance, coordinates
     * and location, but category is read from the fragment when the task runs. The shops replace
     * around_models in onPostExecute.
     */
    private class Get_AroundShop extends AsyncTask<String, Void, String> {
        /**
         * Copies of the fragment's values taken at construction, so later changes to those fields
         * do not affect a load already created.
         */
        private int page;
        private int size;
        private String distance;
        private String order;
        private String location;
        private double latitude;
        private double longitude;
        /**
         * Filled from the response; stays null if the request or the parsing fails.
         */
        String totalCount;
        /**
         * Filled on the background thread and handed to the UI only in onPostExecute; it stays
         * empty when the request fails.
         */
        ArrayList<Around_Model> list = new ArrayList<>();

        public Get_AroundShop(int page, int size, String distance, String order, double latitude, double longitude, String location) {
            this.page = page;
            this.size = size;
            this.distance = distance;
            this.order = order;
            this.location = location;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // For example, the default tab with no area gives
                // "?page=1&size=1000&distance=1.5&order=myshopcnt&latitude=…&longitude=…&location=".
                // Only location is URL-encoded, since it can hold Korean text and a space.
                String my_url = CValue.SHOP_LIST + "?page=" + page + "&size=" + size + "&distance=" + distance + "&order=" + category + "&latitude=" + latitude + "&longitude=" + longitude + "&location=" + URLEncoder.encode(location, "UTF-8");
                URL url = new URL(my_url);
                Log.i("TEST", "아트 url : " + my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Every request carries the shared token from CValue in this header.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // getInputStream throws IOException for an HTTP error status. The catch below
                // handles it, so the task ends with an empty list.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("TEST", "주변샵 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        // optString and optDouble give "" and NaN for missing keys, so a shop with
                        // absent fields is still added rather than failing the whole parse.
                        String seq           = jsonObj.optString("seq");
                        String shopno        = jsonObj.optString("shopno");
                        String procname      = jsonObj.optString("procname");
                        String procamt       = jsonObj.optString("procamt");
                        String name         = jsonObj.optString("name");
                        // These locals hide the task's fields of the same names; they hold the
                        // shop's own values, not the query's.
                        double distance      = jsonObj.optDouble("distance");
                        String logourl       = jsonObj.optString("logourl");
                        String address       = jsonObj.optString("address");
                        double latitude      = jsonObj.optDouble("latitude");
                        double longitude     = jsonObj.optDouble("longitude");
                        String contact       = jsonObj.optString("contact");


                        Around_Model around_model = new Around_Model(seq, shopno, procname, procamt, name, distance, logourl, address, latitude, longitude, contact);
                        // The task's own list is filled from the background thread. It is only
                        // handed to an adapter afterwards, in onPostExecute.
                        list.add(around_model);
                    }

                    // The server's total, which onPostExecute shows in the count label instead of
                    // the list size.
                    totalCount = jsonObject.optString("totalCount");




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

            // The result travels in list and totalCount, not in the return value, so onPostExecute
            // ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops when the fragment is no longer attached, so no views are touched after it is
            // gone.
            if(getActivity() == null) return;
            around_models = list;
            // A new adapter per load, instead of notifyDataSetChanged, rebinds the ListView to
            // this task's list; the header stays because it belongs to the ListView.
            adapter = new Around_Adapter(getActivity(), around_models);
            rv_around_shop.setAdapter(adapter);

            // Shows "총 N개" with N taken from totalCount.
            tv_shop_count.setText("총 " + totalCount + "개");

        }
    }


}

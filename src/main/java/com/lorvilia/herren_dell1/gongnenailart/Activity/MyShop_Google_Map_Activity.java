/*
 * Shows one shop on a map. onCreate reads the name, address, phone and coordinates from the intent
 * extras, init fills the text views, and the map fragment is asked for its map. onMapReady then
 * places a titled marker at the coordinates and centers the camera there at DEFAULT_ZOOM. The
 * extras must be read before init and before the map request, since both read the fields they
 * fill.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

/**
 * < 샵 위치 지도 > <br/>
 * One shop on the map: a marker at the "latitude"/"longitude" extras titled with "shopname" and
 * "add" as its snippet; name, address and "contact" below the map, the number dials on tap.
 */
public class MyShop_Google_Map_Activity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    private GoogleMap mMap;
    private RelativeLayout ll_back;
    private TextView tv_shop_name, tv_full_address, tv_phonenum;
    private String shopname, add, contact;
    private double latitude, longitude;
    /**
     * Zoom for the shop's street.
     */
    private static final int DEFAULT_ZOOM = 16;
    GongApplication gongApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_google_map);

        shopname = getIntent().getStringExtra("shopname");
        add = getIntent().getStringExtra("add");
        contact = getIntent().getStringExtra("contact");
        // A missing coordinate defaults to 0, so without extras the marker sits at latitude 0,
        // longitude 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);

        init();

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        // The map arrives asynchronously; mMap stays null until onMapReady runs, by which time the
        // fields above are set.
        mapFragment.getMapAsync(this);
    }

    private void init() {
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_full_address = (TextView) findViewById(R.id.tv_full_address);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);

        tv_shop_name.setText(shopname);
        tv_full_address.setText(add);
        tv_phonenum.setText(contact);

        ll_back.setOnClickListener(this);
        tv_phonenum.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng shopPoint = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(shopPoint).title(shopname).snippet(add));
        // moveCamera jumps to the point without animating.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(shopPoint, DEFAULT_ZOOM));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_phonenum:   /*바로 전화 걸기 */
                // A null or empty number does nothing; ACTION_DIAL only fills in the dialer, so
                // the app needs no call permission for it.
                if (contact != null && !contact.equals("")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
                }
                break;
        }
    }
}

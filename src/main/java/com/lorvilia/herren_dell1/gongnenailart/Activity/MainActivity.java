/*
 * Hosts the bottom tab bar: each tab tap maps to an index from 1 to 5, which fragmentReplace turns
 * into a new fragment in fl_main while marking the matching icon selected. On creation it stores
 * the device's last known position and shows the home tab. If the launching intent carries a link
 * kind of shop or art, it then opens that detail screen on top. Location needs the fine-location
 * permission: when it is missing the request goes out, and onRequestPermissionsResult calls
 * saveLocation again once it is granted.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Around;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Home;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_MyShop;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Notice;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Plaza;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

/**
 * The app's main screen: a bottom tab bar over one fragment at a time.
 * Tabs: 1 = home, 2 = plaza, 3 = my shops, 4 = notices, 5 = around.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_home, ll_plaza, ll_around, ll_myshop, ll_notice;
    private ImageView iv_home, iv_plaza, iv_around, iv_myshop, iv_notice;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = new SharedPreferences(this);

        ll_home = findViewById(R.id.ll_home);
        ll_plaza = findViewById(R.id.ll_plaza);
        ll_around = findViewById(R.id.ll_around);
        ll_myshop = findViewById(R.id.ll_myshop);
        ll_notice = findViewById(R.id.ll_notice);
        iv_home = findViewById(R.id.iv_home);
        iv_plaza = findViewById(R.id.iv_plaza);
        iv_around = findViewById(R.id.iv_around);
        iv_myshop = findViewById(R.id.iv_myshop);
        iv_notice = findViewById(R.id.iv_notice);

        ll_home.setOnClickListener(this);
        ll_plaza.setOnClickListener(this);
        ll_around.setOnClickListener(this);
        ll_myshop.setOnClickListener(this);
        ll_notice.setOnClickListener(this);
        findViewById(R.id.ll_mypage).setOnClickListener(this);

        // The position arrives in a callback that is not awaited, so the home tab built next may
        // read previously stored coordinates.
        saveLocation();
        fragmentReplace(1);

        // Opened from a push (Fcm/FirebaseMessagingService): the linked art or shop, as Fragment_Notice does.
        String linkKind = getIntent().getStringExtra("linkKind");
        // Calling equals on the literal keeps a missing extra (null) from throwing; with no extra
        // neither branch runs and only the home tab shows.
        if ("shop".equals(linkKind)) {
            Intent i = new Intent(this, Shop_Detail_Activity.class);
            i.putExtra("shopno", getIntent().getStringExtra("linkValue"));
            startActivity(i);
        } else if ("art".equals(linkKind)) {
            Intent art = new Intent(this, Detail_Activity.class);
            art.putExtra("seq", getIntent().getStringExtra("linkValue"));
            startActivity(art);
        }
    }

    // The screens read the device's position from the stored latitude/longitude.
    private void saveLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The result handler below ignores the request code, so this is the only request it
            // has to serve.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // getLastLocation can succeed with null when the device has no cached fix;
                        // the stored values are then left as they were.
                        if (location != null) {
                            sharedPreferences.setLatitude(String.valueOf(location.getLatitude()));
                            sharedPreferences.setLongitude(String.valueOf(location.getLongitude()));
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the request is interrupted; that and a denial both
        // leave the location unsaved until the next onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                fragmentReplace(1);
                break;
            case R.id.ll_plaza:
                fragmentReplace(2);
                break;
            case R.id.ll_myshop:
                fragmentReplace(3);
                break;
            case R.id.ll_notice:
                fragmentReplace(4);
                break;
            case R.id.ll_around:
                fragmentReplace(5);
                break;
            case R.id.ll_mypage: // 내 프로필 (로그아웃 상태면 로그인 먼저)
                if (sharedPreferences.getisLogin()) {
                    // The stored id is passed as custno, so the profile screen opens as the user's
                    // own page.
                    startActivity(new Intent(this, Personal_Profile_Activity.class).putExtra("custno", sharedPreferences.getId()));
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;
        }
    }

    /**
     * An index outside 1 to 5 leaves the current fragment and icons untouched. Each call builds a
     * fresh fragment, so tapping the current tab again reloads it from scratch.
     */
    public void fragmentReplace(int index) {
        Fragment fragment = null;
        switch (index) {
            case 1:
                fragment = new Fragment_Home();
                break;
            case 2:
                fragment = new Fragment_Plaza();
                break;
            case 3:
                fragment = new Fragment_MyShop();
                break;
            case 4:
                fragment = new Fragment_Notice();
                break;
            case 5:
                fragment = new Fragment_Around();
                break;
        }
        if (fragment == null) {
            return;
        }
        // Exactly one icon ends up selected; e.g. index 3 selects only iv_myshop. The profile
        // entry has no icon here, so opening it leaves the selection as it was.
        iv_home.setSelected(index == 1);
        iv_plaza.setSelected(index == 2);
        iv_myshop.setSelected(index == 3);
        iv_notice.setSelected(index == 4);
        iv_around.setSelected(index == 5);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment fl_main held, and the transaction is not added to the
        // back stack, so Back leaves the activity instead of returning to the previous tab.
        transaction.replace(R.id.fl_main, fragment);
        transaction.commit();
    }
}

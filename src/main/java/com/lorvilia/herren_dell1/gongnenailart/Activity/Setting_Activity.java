/*
 * Runs the settings screen: the stored email, five server-backed alarm toggles, a location toggle,
 * an entry that opens Common_Dialog, and the installed version against the latest one with a
 * download link. On create and on restart, the login flag in SharedPreferences decides whether the
 * alarm section is shown and whether Get_Setting loads the flags; Get_Version runs once, on
 * create. Each alarm tap flips its button, writes Y or N into the matching activity field and
 * starts Post_Setting, which sends all five fields and then starts a fresh Get_Setting. The five
 * flag fields, newversion and the saving counter are the state these tasks share, and a load is
 * applied only while saving is zero.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Dialog.Common_Dialog;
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

public class Setting_Activity extends Activity implements View.OnClickListener {
    private ImageButton btn_comment, btn_like, btn_possession, btn_mention, btn_location, btn_myshop;
    private LinearLayout ll_logout, ll_alarm_setting, ll_login, ll_login_true, ll_login_false;

    private RelativeLayout ll_close;

    private View view_alarm_setting, view_alarm_setting_2;

    private TextView tv_email, tv_alarm_setting, tv_currentversion, tv_newversion, tv_download;

    private SharedPreferences sharedPreferences;

    /**
     * Current alarm flags as Y or N strings, null until the first successful load. newversion
     * holds the raw body of the version request and stays null until that request succeeds.
     */
    private String replyyn, likeyn, collectyn, referyn, myshopyn, newversion;

    // Saves sent and not yet answered; a load that ends meanwhile would undo their toggles.
    private int saving;

    GongApplication gongApplication;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The application object's onCreate is called directly here, before the activity's own
        // setup.
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        sharedPreferences = new SharedPreferences(this);

        init();

        // When logged out, the alarm section and its dividers are hidden and no load is started,
        // so the five flag fields stay null.
        if (sharedPreferences.getisLogin()) {

            new Get_Setting().execute();

            ll_login_false.setVisibility(View.GONE);
            ll_login_true.setVisibility(View.VISIBLE);

            view_alarm_setting.setVisibility(View.VISIBLE);
            view_alarm_setting_2.setVisibility(View.VISIBLE);
            tv_alarm_setting.setVisibility(View.VISIBLE);
            ll_alarm_setting.setVisibility(View.VISIBLE);

        } else {
            ll_login_false.setVisibility(View.VISIBLE);
            ll_login_true.setVisibility(View.GONE);

            view_alarm_setting.setVisibility(View.GONE);
            view_alarm_setting_2.setVisibility(View.GONE);
            tv_alarm_setting.setVisibility(View.GONE);
            ll_alarm_setting.setVisibility(View.GONE);
        }

        // Runs whether or not the user is logged in, because the request authenticates with the
        // fixed base token rather than the user's token.
        new Get_Version().execute();

    }

    /**
     * Binds the views and registers this activity as the click listener for every toggle, the
     * logout, close and login rows and the download text. It must run after setContentView and
     * before onCreate's visibility calls, which use these fields.
     */
    private void init() {
        btn_comment = (ImageButton) findViewById(R.id.btn_comment);
        btn_like = (ImageButton) findViewById(R.id.btn_like);
        btn_possession = (ImageButton) findViewById(R.id.btn_possession);
        btn_mention = (ImageButton) findViewById(R.id.btn_mention);
        btn_myshop = (ImageButton) findViewById(R.id.btn_myshop);
        btn_location = (ImageButton) findViewById(R.id.btn_location);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        tv_email = (TextView) findViewById(R.id.tv_email);
        ll_close = (RelativeLayout) findViewById(R.id.ll_close);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_login_true = (LinearLayout) findViewById(R.id.ll_login_true);
        ll_login_false = (LinearLayout) findViewById(R.id.ll_login_false);

        tv_alarm_setting = (TextView) findViewById(R.id.tv_alarm_setting);
        view_alarm_setting = findViewById(R.id.view_alarm_setting);
        view_alarm_setting_2 = findViewById(R.id.view_alarm_setting_2);
        ll_alarm_setting = (LinearLayout) findViewById(R.id.ll_alarm_setting);

        tv_currentversion = (TextView) findViewById(R.id.tv_currentversion);
        tv_newversion = (TextView) findViewById(R.id.tv_newversion);
        tv_download = (TextView) findViewById(R.id.tv_download);

        btn_comment.setOnClickListener(this);
        btn_like.setOnClickListener(this);
        btn_possession.setOnClickListener(this);
        btn_mention.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        btn_myshop.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        ll_login_false.setOnClickListener(this);
        tv_download.setOnClickListener(this);

        tv_email.setText(sharedPreferences.getEmail());
        tv_currentversion.setText(getAppVersion(this));

    }

    // Installed app's versionName
    private static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the exception is rethrown unchecked, so
            // the activity crashes instead of showing no version.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats onCreate's login check when the screen comes back after being stopped, for
        // example after Login_Activity opened from ll_login_false. A fresh login then shows the
        // alarm section and loads its flags. The version is not fetched again.
        if (sharedPreferences.getisLogin()) {

            new Get_Setting().execute();

            ll_login_false.setVisibility(View.GONE);
            ll_login_true.setVisibility(View.VISIBLE);

            view_alarm_setting.setVisibility(View.VISIBLE);
            view_alarm_setting_2.setVisibility(View.VISIBLE);
            tv_alarm_setting.setVisibility(View.VISIBLE);
            ll_alarm_setting.setVisibility(View.VISIBLE);

        } else {
            ll_login_false.setVisibility(View.VISIBLE);
            ll_login_true.setVisibility(View.GONE);

            view_alarm_setting.setVisibility(View.GONE);
            view_alarm_setting_2.setVisibility(View.GONE);
            tv_alarm_setting.setVisibility(View.GONE);
            ll_alarm_setting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The five alarm cases share one pattern: the button's selected state flips at once, the
        // matching field gets the new Y or N, and Post_Setting sends all five fields. Example:
        // with the comment button selected, a tap unselects it, sets replyyn to N and posts; the
        // reload that follows sets the button from what the server returns.
        switch (v.getId()) {
            case R.id.btn_comment:
                if (btn_comment.isSelected()) {
                    btn_comment.setSelected(false);
                    replyyn = "N";
                    new Post_Setting().execute();
                } else {
                    btn_comment.setSelected(true);
                    replyyn = "Y";
                    new Post_Setting().execute();

                }
                break;

            case R.id.btn_like:
                if (btn_like.isSelected()) {
                    btn_like.setSelected(false);
                    likeyn = "N";
                    new Post_Setting().execute();

                } else {
                    btn_like.setSelected(true);
                    likeyn = "Y";
                    new Post_Setting().execute();

                }
                break;

            case R.id.btn_possession:
                if (btn_possession.isSelected()) {
                    btn_possession.setSelected(false);
                    collectyn = "N";
                    new Post_Setting().execute();

                } else {
                    btn_possession.setSelected(true);
                    collectyn = "Y";
                    new Post_Setting().execute();

                }
                break;

            case R.id.btn_mention:
                if (btn_mention.isSelected()) {
                    btn_mention.setSelected(false);
                    referyn = "N";
                    new Post_Setting().execute();

                } else {
                    btn_mention.setSelected(true);
                    referyn = "Y";
                    new Post_Setting().execute();

                }
                break;

            case R.id.btn_myshop:
                if (btn_myshop.isSelected()) {
                    btn_myshop.setSelected(false);
                    myshopyn = "N";
                    new Post_Setting().execute();

                } else {
                    btn_myshop.setSelected(true);
                    myshopyn = "Y";
                    new Post_Setting().execute();

                }
                break;

            // Location only changes the button's selected look; no field is set and nothing is
            // sent.
            case R.id.btn_location:
                if (btn_location.isSelected()) {
                    btn_location.setSelected(false);
                } else {
                    btn_location.setSelected(true);
                }
                break;

            case R.id.ll_logout:

                intent = new Intent(this,
                        Common_Dialog.class);
                intent.putExtra("type", 0);
                // Request code 5000 is the value onActivityResult matches to close this screen.
                startActivityForResult(intent, 5000);
                break;

            case R.id.ll_close:
                finish();
                break;

            case R.id.ll_login_false:
                startActivity(new Intent(Setting_Activity.this, Login_Activity.class));
                break;

            case R.id.tv_download:
                // Only a known latest version that differs from the installed versionName opens
                // the store page. The check is plain string inequality, so any difference counts,
                // such as 1.9 against 1.10, not only a higher number.
                if (newversion != null && !newversion.equals(getAppVersion(this))) {
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    sendIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorvilia.herren_dell1.gongnenailart"));
                    startActivity(sendIntent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5000:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the latest version string in the background, then shows it and colours the download
     * text to signal whether an update is offered.
     */
    private class Get_Version extends AsyncTask<String, Void, String> {

        protected void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String my_url = CValue.VERSION;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Uses the app-wide base token, not the user's token, so this works while logged
                // out.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;
                // Lines are joined with no separator, so a body that ends in a newline yields just
                // the version text.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                // Written straight into the activity field from the background thread, and read
                // afterwards by onPostExecute on the UI thread. On any exception it keeps its
                // earlier value, which is null on the first run.
                newversion = response.toString();
                Log.i("TEST", "version : " + newversion);

                in.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is always null; onPostExecute reads newversion instead.
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null newversion leaves the label empty.
            tv_newversion.setText(newversion);

            // Uses the same test as the download click, so the highlighted background marks
            // exactly the case where a tap opens the store. Every other case gets the silver
            // background.
            if (newversion != null && !newversion.equals(getAppVersion(Setting_Activity.this))) {
                tv_download.setBackgroundResource(R.drawable.gradient_go_light);
            } else {
                tv_download.setBackgroundColor(getResources().getColor(R.color.silver));
            }

        }
    }

    private class Get_Setting extends AsyncTask<String, Void, String> {

        // This load's flags; onPostExecute hands them to the screen's fields.
        private String replyyn, likeyn, collectyn, referyn, myshopyn;

        protected void onPreExecute(){
            super.onPreExecute();

        }

        /**
         * Results are kept in this task's own flag fields; the return value is null when the
         * request or the parse failed. onPostExecute runs after this on the UI thread and reads
         * them.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                String my_url = CValue.PUSH_SET;
                Log.e("TEST", "알림 내역저장 : " + my_url);
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Uses the signed-in user's token, which is why this load starts only when the
                // login flag is set.
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST", "설정알림 저장 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // optString yields an empty string for a missing key. That shows as
                    // unselected, and Post_Setting would later send it back as an empty value.
                    replyyn = jsonObject.optString("replyyn");
                    likeyn = jsonObject.optString("likeyn");
                    collectyn = jsonObject.optString("collectyn");
                    referyn = jsonObject.optString("referyn");
                    myshopyn = jsonObject.optString("myshopyn");
                    // Returning the body marks success. A JSONException falls through to the null
                    // return below; the task's fields may then be partly filled, but they are not
                    // applied.
                    return String.valueOf(response);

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

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A failed load shows a toast and leaves the buttons and the activity's fields
            // unchanged.
            if (s == null) {
                Toast.makeText(Setting_Activity.this, "알림 설정을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A save is still waiting: its own reload shows the flags.
            if (saving > 0) {
                return;
            }
            // Copying into the activity fields lets the next Post_Setting send server values for
            // the four flags the user did not touch.
            Setting_Activity.this.replyyn = replyyn;
            Setting_Activity.this.likeyn = likeyn;
            Setting_Activity.this.collectyn = collectyn;
            Setting_Activity.this.referyn = referyn;
            Setting_Activity.this.myshopyn = myshopyn;

            // Anything other than exactly Y, including an empty string, unselects the button.
            if ("Y".equals(replyyn)) {
                btn_comment.setSelected(true);
            } else {
                btn_comment.setSelected(false);
            }

            if ("Y".equals(likeyn)) {
                btn_like.setSelected(true);
            } else {
                btn_like.setSelected(false);
            }

            if ("Y".equals(collectyn)) {
                btn_possession.setSelected(true);
            } else {
                btn_possession.setSelected(false);
            }

            if ("Y".equals(referyn)) {
                btn_mention.setSelected(true);
            } else {
                btn_mention.setSelected(false);
            }

            if ("Y".equals(myshopyn)) {
                btn_myshop.setSelected(true);
            } else {
                btn_myshop.setSelected(false);
            }
        }
    }

    /**
     * Saves the current five alarm flags with a POST whose values are in the query string, then
     * reloads them. Nothing is sent before the flags have been loaded.
     */
    private class Post_Setting extends AsyncTask<String, Void, String> {

        protected void onPreExecute(){
            super.onPreExecute();
            // Incremented on the UI thread before the request starts, so a Get_Setting that
            // finishes while this save is in flight skips its older values.
            saving++;
        }

        @Override
        protected String doInBackground(String... params) {

            // Example: a tap on the comment button before the first load sets only replyyn while
            // the other four are still null. The task returns null, a failure toast shows, and the
            // following reload resets the button to the server value.
            if (replyyn == null || likeyn == null || collectyn == null || referyn == null || myshopyn == null) {
                return null;
            }
            try {
                // Example: replyyn Y, likeyn N, collectyn Y, referyn N and myshopyn Y give
                // PUSH_SET followed by ?replyyn=Y&likeyn=N&collectyn=Y&referyn=N&myshopyn=Y.
                String my_url = CValue.PUSH_SET + "?replyyn="+replyyn+"&likeyn="+likeyn+"&collectyn="+collectyn+"&referyn="+referyn+
                        "&myshopyn="+myshopyn+"";
                Log.e("TEST", "알림 내역저장 : " + my_url);
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.e("TEST", "설정알림 저장 : " + response.toString());
                // The body is not inspected, so any response that can be read counts as success.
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
            // Decremented before the result check, so a failed save also releases its hold on
            // loads. Example: two quick taps raise saving to 2. If the first save's reload ends
            // while the second save is still waiting, saving is 1 and that reload is skipped; the
            // reload started by the second save sees 0 and updates the buttons.
            saving--;
            if (s == null) {
                Toast.makeText(Setting_Activity.this, "알림 설정을 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
            }

            // Reloads after success and failure alike, so the buttons end up showing what the
            // server holds. A toggle whose save did not reach the server reverts here.
            new Get_Setting().execute();


        }
    }
}

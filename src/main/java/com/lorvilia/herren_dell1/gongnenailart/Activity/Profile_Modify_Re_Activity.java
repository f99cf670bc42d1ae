/*
 * Makes the user re-enter their password before they can edit their profile. Tapping the OK view
 * starts a background POST to the login endpoint with the typed password and the stored email.
 * Only an HTTP 200 status opens the profile-edit screen, passing along the nickname and phone
 * number from the JSON reply. The task writes its results into its own fields in doInBackground
 * and reads them back in onPostExecute, so the outcome depends on that order of calls.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile_Modify_Re_Activity extends Activity {
    GongApplication gongApplication;
    private SharedPreferences sharedPreferences;
    private TextView tv_ok;
    private EditText et_password;
    private RelativeLayout ll_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The cast needs the manifest to name GongApplication as the application class, or it
        // throws ClassCastException.
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_modify_re);

        // The task reads the stored email from this object, so it must be created before OK can be
        // tapped.
        sharedPreferences = new SharedPreferences(this);


        tv_ok = (TextView)findViewById(R.id.tv_ok);
        et_password = (EditText) findViewById(R.id.et_password);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click builds a new task, because an AsyncTask instance can be executed only
                // once.
                new Post_Login().execute();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private class Post_Login extends AsyncTask<String, Void, String> {
        private String email;
        private  String nickname;
        private  String hpno;
        /**
         * This starts empty, so any failure before the status is read leaves it as "" and the
         * result screen shows the mismatch toast.
         */
        private String RESPONCE_CODE = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                final String my_url = CValue.LOGIN;
                // Both values are URL-encoded as UTF-8 so that '&' or '=' inside a password cannot
                // split the form fields; for example, "a&b" is sent as "a%26b".
                String params = "pwd=" + URLEncoder.encode(et_password.getText().toString(), "UTF-8") +"&email=" + URLEncoder.encode(sharedPreferences.getEmail(), "UTF-8");
                URL url = new URL(my_url);
                Log.i("DH", "로그인 url : " + CValue.LOGIN);

                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                con.setDoOutput(true); // in the body, so the password stays out of the URL
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(params.getBytes("UTF-8"));

                // Reading the input stream is what sends the request. For statuses of 400 and
                // above, HttpURLConnection throws IOException here, which is caught below, so
                // RESPONCE_CODE stays "".
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                RESPONCE_CODE = String.valueOf(con.getResponseCode());

                Log.i("DH", "로그인 결과 : " + RESPONCE_CODE);
                try {
                    JSONObject json = new JSONObject(String.valueOf(response));

                    // optString gives "" for a missing key instead of throwing, so an absent field
                    // ends up as an empty extra.
                    email = json.optString("email");
                    nickname = json.optString("nickname");
                    hpno = json.optString("hpno");
                    // onPostExecute ignores this return value and decides from RESPONCE_CODE. If
                    // parsing fails after a 200, the code is still "200", and nickname and hpno
                    // stay null.
                    return null;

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
            return RESPONCE_CODE;

        }
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The check reads the field, not s. Any status other than "200", including "", shows
            // the toast, which says the password does not match.
            if(RESPONCE_CODE.equals("200")) {
                Intent i = new Intent(Profile_Modify_Re_Activity.this, Profile_Modify_Activity.class);
                i.putExtra("nickname", nickname);
                i.putExtra("hpno", hpno);
                startActivity(i);
                // Finishing here means Back from the edit screen skips the password prompt.
                finish();
            } else {
                Toast.makeText(Profile_Modify_Re_Activity.this, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            }

        }
    }
}

/*
 * Signs a user in: the login tap checks that both fields are filled, then Post_Login posts the
 * email and password as a form to CValue.LOGIN on a background thread. Back on the main thread it
 * stores the answered account fields in SharedPreferences and finishes with RESULT_OK, but only
 * when the status was 200. The task's fields carry the parsed answer from doInBackground to
 * onPostExecute, so both steps must run on the same instance in that order. The join and
 * password-reset taps only open their screens, and onRestart closes this one once the login flag
 * is set.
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

/**
 * Login with email and password. The account the server answers (token, id, email, nickname,
 * profile) is kept in SharedPreferences. Join and password reset open from here.
 */
public class Login_Activity extends Activity implements View.OnClickListener {//로그인
    private RelativeLayout ll_back;
    private EditText et_email, et_password;
    private TextView tv_login, tv_join, tv_password_reset;
    /**
     * Built in onCreate; onRestart and Post_Login both read or write the login state through it,
     * so it must exist before either of them runs.
     */
    private SharedPreferences sharedPreferences;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedPreferences = new SharedPreferences(this);

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_join = (TextView) findViewById(R.id.tv_join);
        tv_password_reset = (TextView) findViewById(R.id.tv_password_reset);

        ll_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        tv_password_reset.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A join finished in the meantime (the certification screen logs in), so this screen is
        // no longer needed.
        if (sharedPreferences.getisLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_login:
                // Only the email is trimmed, for the check and for the request; the password is
                // checked and sent exactly as typed, so a password made only of spaces counts as
                // filled.
                if (et_email.getText().toString().trim().equals("") || et_password.getText().toString().equals("")) {
                    Toast.makeText(this, "이메일과 비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is made per tap because an AsyncTask instance can execute only
                    // once; two quick taps start two separate requests.
                    new Post_Login(et_email.getText().toString().trim(), et_password.getText().toString()).execute();
                }
                break;

            case R.id.tv_join://회원가입
                startActivity(new Intent(Login_Activity.this, Join_Activity.class));
                break;

            case R.id.tv_password_reset://비밀번호 초기화
                startActivity(new Intent(Login_Activity.this, Password_Reset_Activity.class));
                break;
        }
    }

    /**
     * POST LOGIN. Only status "200" counts as success; a wrong password answers 401, which makes
     * getInputStream throw, so RESPONCE_CODE stays "".
     */
    private class Post_Login extends AsyncTask<String, Void, String> {
        private String email, password;
        private String token, id, nickname, profile;
        /**
         * Starts empty so that any exception before the status is read leaves a value that
         * onPostExecute treats as failure.
         */
        private String RESPONCE_CODE = "";

        public Post_Login(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String my_url = CValue.LOGIN;
                String params = "pwd=" + URLEncoder.encode(password, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                con.setDoOutput(true); // in the body, so the password stays out of the URL
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(params.getBytes("UTF-8"));

                // The body is read before the status is asked for, so any status of 400 or above
                // throws here and skips both the status and the JSON parsing below.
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
                    // optString gives an empty string for a missing key, so a 200 answer lacking a
                    // field stores "" rather than null; the email read here replaces the typed one
                    // with the server's form.
                    JSONObject json = new JSONObject(String.valueOf(response));
                    token = json.optString("token");
                    id = json.optString("id");
                    email = json.optString("email");
                    nickname = json.optString("nickname");
                    profile = json.optString("profileUrl");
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
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Compares the field rather than s, though both hold the same string; a rejected
            // login, no network and a bad URL all reach the else branch and show the same message.
            if (RESPONCE_CODE.equals("200")) {
                sharedPreferences.setToken(token);
                sharedPreferences.setId(id);
                sharedPreferences.setEmail(email);
                sharedPreferences.setNickname(nickname);
                sharedPreferences.setProfile(profile);
                // MainActivity's profile entry and the profile screen branch on this flag, so it
                // marks the stored account as the signed-in one.
                sharedPreferences.setisLogin(true);
                // RESULT_OK reaches only a caller that started this screen for a result; a plain
                // startActivity ignores it.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(Login_Activity.this, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

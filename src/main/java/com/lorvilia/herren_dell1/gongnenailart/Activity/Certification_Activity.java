/*
 * Handles phone verification and then account creation. The send and resend buttons show the
 * code-entry area, restart a four-minute on-screen countdown and ask the server to text a code
 * through Get_SmsSend. The confirm button posts the number and the typed code through
 * POST_SmsCert, which records the number in certified_hpno on success. The join button goes ahead
 * only while the number field still equals that recorded number. Post_Join then stores the
 * returned login data in preferences on status 200 and closes the screen.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Dialog.Certification_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the join: the phone number is checked with an SMS code, then the account is made
 * on the server (POST ME) with the extras email, nickname, password, agreemarketing and profile
 * from Join_Activity, and the new account is logged in.
 */
public class Certification_Activity extends Activity implements View.OnClickListener {//휴대폰 인증
    private RelativeLayout ll_back;
    private EditText et_hpno, et_certification;
    private LinearLayout ll_certification;
    private TextView tv_certification_send, tv_re_send, tv_send_ok, tv_countdown, tv_join;

    /**
     * 240 × 1000 ms is four minutes. The timer only drives the tv_countdown text.
     */
    final int MILLISINFUTURE = 240*1000; // 남은 시간
    final int COUNT_DOWN_INTERVAL = 1000; // onTick 메소드를 호출할 간격
    CountDownTimer countDownTimer;
    /** The number that passed the SMS check; the join is sent only while the field still holds it. */
    private String certified_hpno;
    /**
     * The join fields are read once in onCreate and used only by Post_Join. resultMsg is written
     * by both POST tasks on their background threads and read in their onPostExecute.
     */
    private String email, nickname, password, agreemarketing, profile, resultMsg;
    private SharedPreferences sharedPreferences;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        sharedPreferences = new SharedPreferences(this);

        Intent i = getIntent();
        email = i.getStringExtra("email");
        nickname = i.getStringExtra("nickname");
        password = i.getStringExtra("password");
        agreemarketing = i.getStringExtra("agreemarketing");
        profile = i.getStringExtra("profile");

        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        et_hpno = (EditText) findViewById(R.id.et_hpno);
        et_certification = (EditText) findViewById(R.id.et_certification);
        ll_certification = (LinearLayout) findViewById(R.id.ll_certification);
        tv_certification_send = (TextView) findViewById(R.id.tv_certification_send);
        tv_re_send = (TextView) findViewById(R.id.tv_re_send);
        tv_send_ok = (TextView) findViewById(R.id.tv_send_ok);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_join = (TextView) findViewById(R.id.tv_join);

        ll_back.setOnClickListener(this);
        tv_certification_send.setOnClickListener(this);
        tv_re_send.setOnClickListener(this);
        tv_send_ok.setOnClickListener(this);
        tv_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_certification_send: // 인증번호 전송
            case R.id.tv_re_send:
                // An empty number sends nothing and shows no message. Any other text is sent
                // exactly as typed.
                if (!et_hpno.getText().toString().equals("")) {
                    ll_certification.setVisibility(View.VISIBLE);
                    // The old timer is cancelled first so a resend does not leave two timers
                    // writing to tv_countdown.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer();
                    // The toast appears before the request runs, so it shows whether or not the
                    // send then succeeds.
                    Toast.makeText(this, "인증번호가 발송되었습니다.", Toast.LENGTH_SHORT).show();
                    new Get_SmsSend(et_hpno.getText().toString()).execute();
                }
                break;

            case R.id.tv_send_ok: // 인증번호 확인
                // Sends whatever the two fields hold, and the server's answer decides the outcome.
                new POST_SmsCert(et_hpno.getText().toString(), et_certification.getText().toString()).execute();
                break;

            case R.id.tv_join: // 가입하기
                // Compares the recorded number with the field's current text. Editing the number
                // after verifying blocks the join until the new number is verified.
                if (certified_hpno == null || !certified_hpno.equals(et_hpno.getText().toString())) {
                    Toast.makeText(this, "휴대폰번호 인증을 해주세요.", Toast.LENGTH_SHORT).show();
                    break;
                }
                new Post_Join().execute();
                break;
        }
    }

    /**
     * Each call builds and starts a new timer and keeps it in countDownTimer. The send handler,
     * the success path and onDestroy all cancel it through that field.
     */
    public void countDownTimer() {
        countDownTimer = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // For millisUntilFinished of 185000, count is 185 and the text reads "3 : 05". The
                // " : 0" branch pads any seconds value below 10.
                long count = millisUntilFinished / 1000;
                tv_countdown.setText((count / 60) + (count % 60 >= 10 ? " : " : " : 0") + (count % 60)); //남은시간 텍스트 View
            }

            public void onFinish() {
                // onTick may not fire at exactly zero, so the final "0 : 00" text is set here.
                tv_countdown.setText("0 : 00");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise update the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //인증번호 요청 (응답은 쓰지 않음)
    private class Get_SmsSend extends AsyncTask<String, Void, String> {
        private String phone_num;

        public Get_SmsSend(String phone_num) {
            this.phone_num = phone_num;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Uses the same SMS_CERT endpoint as the confirm step. A GET with only hpno
                // requests a code, while a POST with hpno and certtext checks one.
                String my_url = CValue.SMS_CERT + "?hpno=" + URLEncoder.encode(phone_num, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // The response is read only for the log, and nothing in the UI depends on it.
                Log.i("DH", "인증번호 요청 : " + response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //인증번호 확인: result "1" = 인증됨, 그 외 resultMsg를 보여줌
    private class POST_SmsCert extends AsyncTask<String, Void, String> {
        private String phone_num;
        private String certtext;

        public POST_SmsCert(String phone_num, String certtext) {
            this.phone_num = phone_num;
            this.certtext = certtext;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Both values go in the query string even though the method is POST, and nothing
                // is written to the request body.
                String my_url = CValue.SMS_CERT + "?hpno=" + URLEncoder.encode(phone_num, "UTF-8") + "&certtext=" + URLEncoder.encode(certtext, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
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
                    // resultMsg is stored on the activity for the toast in onPostExecute, and
                    // "result" becomes the task's return value.
                    resultMsg = jsonObject.optString("resultMsg");
                    return jsonObject.optString("result");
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
            // Reached on any network or parse failure. A null result fails the "1" check, so the
            // else branch clears certified_hpno and shows whatever resultMsg holds.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The constant comes first, so a null result counts as failure instead of throwing.
            if ("1".equals(s)) {
                // Records the number that was sent, not the field's current text, so an edit made
                // while the request ran still makes the join check fail.
                certified_hpno = phone_num;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Only the background changes here. tv_join stays clickable in every state, and
                // the certified_hpno check does the gating.
                tv_join.setBackgroundResource(R.drawable.gradient_go_light);
                // Certification_Dialog is an activity started on top of this screen.
                startActivity(new Intent(Certification_Activity.this, Certification_Dialog.class));
            } else {
                // A failed check also withdraws an earlier success, so the most recent confirm
                // attempt decides.
                certified_hpno = null;
                Toast.makeText(Certification_Activity.this, resultMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * POST ME makes the account and answers it with its token, which logs the new user in. A taken
     * email or nickname answers an error status with resultMsg, which is shown.
     */
    private class Post_Join extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 if an exception happens before the status is read, and onPostExecute treats that
         * like any status other than 200.
         */
        int RESPONCE_CODE = 0;
        private String token, id, profileUrl;

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String my_url = CValue.ME;
                // Each value is URL-encoded as UTF-8 for the form body. hpno is the verified
                // number rather than the field's text.
                String params = "email=" + URLEncoder.encode(email, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8") +
                        "&nickname=" + URLEncoder.encode(nickname, "UTF-8") + "&hpno=" + URLEncoder.encode(certified_hpno, "UTF-8") +
                        "&agreemarketing=" + URLEncoder.encode(agreemarketing, "UTF-8") + "&profile=" + URLEncoder.encode(profile, "UTF-8");
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                con.setDoOutput(true); // in the body, so the password stays out of the URL
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(params.getBytes("UTF-8"));

                // Reading the status code sends the request. The body of a 200 comes from the
                // input stream and any other status from the error stream, since getInputStream
                // throws on error statuses.
                RESPONCE_CODE = con.getResponseCode();
                InputStream stream = RESPONCE_CODE == 200 ? con.getInputStream() : con.getErrorStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(stream));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "회원가입 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // optString gives an empty string for each key the answer lacks, so these stay
                    // non-null once parsing succeeds.
                    token = jsonObject.optString("token");
                    id = jsonObject.optString("id");
                    profileUrl = jsonObject.optString("profileUrl");
                    resultMsg = jsonObject.optString("resultMsg");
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
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // s is never null, because doInBackground always returns RESPONCE_CODE boxed.
            if (s == 200) {
                // The stored email and nickname are the values submitted, while token, id and
                // profile URL come from the server's answer.
                sharedPreferences.setToken(token);
                sharedPreferences.setId(id);
                sharedPreferences.setEmail(email);
                sharedPreferences.setNickname(nickname);
                sharedPreferences.setProfile(profileUrl);
                sharedPreferences.setisLogin(true);
                Toast.makeText(Certification_Activity.this, "회원가입이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                // Closes without setResult and returns to the screen that launched this one.
                finish();
            } else if (resultMsg != null && !resultMsg.equals("")) {
                Toast.makeText(Certification_Activity.this, resultMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Lets a user reset a password from a phone number: the number typed into et_hp is placed in the
 * request path, and a POST is sent on a background task. The server's resultMsg decides the
 * outcome: "성공" closes the screen, and any other message is shown as a toast. A null result, from
 * an I/O error or a body that isn't JSON, gives a fixed failure toast. The back button closes the
 * screen, and the login link opens Login_Activity and closes this one.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Password_Reset_Activity extends Activity implements View.OnClickListener {
    private TextView tv_login, tv_next;
    private RelativeLayout ll_back;
    private EditText et_hp;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasword_reset);
        init();
    }

    private void init() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_hp = (EditText) findViewById(R.id.et_hp);
        // All three clickable views go to the single onClick below, which switches on the view id.
        ll_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_login:
                startActivity(new Intent(Password_Reset_Activity.this, Login_Activity.class));
                // Closing this screen after opening login keeps it off the back stack.
                finish();
                break;
            case R.id.tv_next:
                // Each tap starts a new task that reads et_hp at the time it runs.
                new Post_Initpwd().execute();
                break;
        }
    }

    //비밀번호 초기화
    private class Post_Initpwd extends AsyncTask<String, Void, String> {
        private int status;
        private String type, email, password;
        /**
         * my_url and id are per-task fields; id is not assigned here.
         */
        String my_url, id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection con = null;
            try {
                URL obj;

                // The typed text goes straight into the path: INITPWD/{text}.
                my_url = CValue.INITPWD +"/" + et_hp.getText().toString();
                obj = new URL(my_url);

                Log.i("DH", "비밀번호 초기화 url : " + my_url.toString());

                con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                // getResponseCode sends the request; the status is only logged and does not change
                // the flow.
                status = con.getResponseCode();
                Log.e("TEST", "로그인 코드 : " + status);

                // For status 400 and above getInputStream throws IOException, so the task returns
                // null and the failure toast is shown.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.i("DH", "비밀번호 초기화 결과 : " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // resultMsg alone is handed to onPostExecute; if the body isn't JSON, control
                    // falls through to return null.
                    return jsonObject.optString("resultMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return of resultMsg, so the connection
                // is always released.
                if (con != null) con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // request or parsing failed
            if (s == null) {
                Toast.makeText(Password_Reset_Activity.this, "비밀번호를 초기화하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only an exact "성공" counts as success and returns the user to the previous screen.
            if (s.equals("성공")) {
                finish();
            }
            else{
                // Any other server message is shown to the user as it is.
                Toast.makeText(Password_Reset_Activity.this, s.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Sends a report on one art to the server with the reason the user typed. onCreate reads the
 * "artseq" key and wires the back and report buttons. A tap on report checks login and a non-empty
 * reason, then runs Post_Report. That task POSTs in the background with the user's token and hands
 * the server's "result" field to onPostExecute, which either closes the screen or keeps it open
 * for another try.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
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
 * 아트 신고
 * Opened from the art's options sheet with the "artseq" extra; sends the typed reason to the
 * server and closes once the report is taken.
 */
public class Report_Activity extends Activity implements View.OnClickListener {

    //뷰
    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_report;

    /**
     * The app's own SharedPreferences wrapper, read here for the login state and the auth token.
     */
    private SharedPreferences sharedPreferences;
    private String artseq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        sharedPreferences = new SharedPreferences(this);
        artseq = getIntent().getStringExtra("artseq");

        iv_back = findViewById(R.id.iv_back);
        et_content = findViewById(R.id.et_content);
        tv_report = findViewById(R.id.tv_report);

        iv_back.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    //클릭 이벤트
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_report:
                // A user who is not logged in is sent to Login_Activity while this screen stays
                // underneath, so they come back to it afterwards.
                if (sharedPreferences.getisLogin()) {
                    // An empty reason shows a toast and sends nothing.
                    if (!et_content.getText().toString().equals("")) {
                        // The reason is not trimmed, so a reason of only spaces counts as
                        // non-empty and is sent.
                        new Post_Report().execute();
                    } else {
                        Toast.makeText(Report_Activity.this, "신고 사유를 입력하세요.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(this, Login_Activity.class));
                }
                break;
        }
    }

    //서버에 아트 신고하기
    private class Post_Report extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // POST on ART_LIST/{artseq}/report with the reason in the query, like the comments.
                String my_url = CValue.ART_LIST + "/" + URLEncoder.encode(artseq, "UTF-8") + "/report?content=" + URLEncoder.encode(et_content.getText().toString(), "UTF-8");
                // URLEncoder turns spaces into "+" and non-ASCII letters into percent escapes, so
                // "spam post" goes out as content=spam+post.
                URL url = new URL(my_url);
                Log.i("TEST", "아트신고 url : " + my_url);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                // The report is made under the logged-in user's stored token, not the shared base
                // token used for plain lists.
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                // HttpURLConnection throws an IOException here when the server answers with an
                // error status, which lands in the catch below and ends with null.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("DH", "아트신고 결과 : " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // optString gives "" when "result" is missing, which onPostExecute treats as a
                    // failure.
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
            // Reached on any network error or on a body that is not JSON; null also shows the
            // failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // "1" = the report was taken; otherwise the screen stays for another try.
            if ("1".equals(s)) {
                Toast.makeText(Report_Activity.this, "신고가 접수되었습니다.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(Report_Activity.this, "신고하지 못했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

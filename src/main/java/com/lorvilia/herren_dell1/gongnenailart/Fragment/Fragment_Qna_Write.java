/*
 * Lets the user pick one of five fixed question categories from a list that opens and closes, type
 * a title and content, and post the question to the server. onCreateView creates the preferences
 * helper and calls init, which binds the views, fills the category list and registers the
 * listeners. A category tap stores its label in selected_category, and the complete button reads
 * that field and starts Post_Qna only once it is set. Post_Qna sends a POST with the token header,
 * then closes the activity on success or shows a toast on failure.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.Qna_Category_Adapter;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the three buttons itself, while category rows use a separate item listener set in init.
 */
public class Fragment_Qna_Write extends Fragment implements View.OnClickListener {

    private ListView lv_qna;
    private Qna_Category_Adapter adapter;
    private ArrayList<String> category;
    private LinearLayout ll_category;
    private SharedPreferences sharedPreferences;
    /**
     * An empty string means no category is chosen yet, and the complete button checks exactly for
     * "".
     */
    private String selected_category = "";
    private EditText et_content, et_title;
    private TextView tv_cancel, tv_complete, tv_category;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qna_write, container, false);
        // Created before init and before any post, because Post_Qna reads the auth token from it.
        sharedPreferences = new SharedPreferences(getActivity());

        init(v);

        return v;
    }

    private void init(View v) {
        lv_qna = (ListView) v.findViewById(R.id.lv_qna);
        ll_category = (LinearLayout) v.findViewById(R.id.ll_category);
        et_content = (EditText) v.findViewById(R.id.et_content);
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_complete = (TextView) v.findViewById(R.id.tv_complete);
        et_title = (EditText) v.findViewById(R.id.et_title);
        tv_category = (TextView) v.findViewById(R.id.tv_category);

        category = new ArrayList<>();
        adapter = new Qna_Category_Adapter(getActivity(), category);

        // The labels take indexes 0 to 4 in this order, and onItemClick uses the tapped position
        // as an index into this same list.
        category.add(0,"사용법 문의");
        category.add(1,"네일샵 등록 문의");
        category.add(2,"버그/오류 문의");
        category.add(3,"기능 개선 의견");
        category.add(4,"기타 문의");

        lv_qna.setAdapter(adapter);

        ll_category.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        lv_qna.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_category = category.get(position);
                // Clearing the selected flag keeps the toggle in step with the hidden list, so the
                // next tap on the category bar opens it again.
                ll_category.setSelected(false);
                lv_qna.setVisibility(View.GONE);
                tv_category.setText(category.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_category:
                // The bar's selected state doubles as the open or closed flag for the category
                // list.
                if(!ll_category.isSelected()){
                    lv_qna.setVisibility(View.VISIBLE);
                    ll_category.setSelected(true);
                }
                else{
                    lv_qna.setVisibility(View.GONE);
                    ll_category.setSelected(false);
                }
                break;
            case R.id.tv_cancel:
                // Finishes the whole host activity, dropping anything typed.
                getActivity().finish();
                break;
            case R.id.tv_complete:
                // Only a category is required, so an empty title or content is still sent, as an
                // empty parameter.
                if(selected_category.equals("")){
                    Toast.makeText(getActivity(), "카테고리를 선택해주세요.", Toast.LENGTH_SHORT).show();
                }
                else {
                    new Post_Qna().execute();
                }
                break;
        }
    }

    /**
     * Returns the raw response body, or null when the connection or reading fails.
     */
    private class Post_Qna extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // All three fields go in the query string, UTF-8 URL-encoded, so the POST has no
                // body. For example, a title "a b&c" is sent as "a+b%26c".
                String my_url = CValue.NOTICE + "?kind=qna&category="+ URLEncoder.encode(selected_category,"UTF-8") +
                        "&title="+ URLEncoder.encode(et_title.getText().toString(),"UTF-8") +
                        "&content=" + URLEncoder.encode(et_content.getText().toString(),"UTF-8");

                URL url = new URL(my_url);
                Log.i("DH", "qna url : " + my_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");

                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                // getInputStream sends the request. A non-2xx status or a network error throws an
                // IOException, which is logged below.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine strips line breaks, so a multi-line body is joined into one string.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();


                Log.i("DH", "qna 결과 : " + response.toString());
                try {
                    // only checks that the response is valid JSON
                    new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return String.valueOf(response);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // null only when the request failed.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // getActivity() is null if the fragment was detached while the request ran, and then
            // neither a toast nor finish is possible.
            if(getActivity() == null) return;
            // Keeps the screen and the question when the request failed.
            if(result == null) {
                Toast.makeText(getActivity(), "질문을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Closes the screen once the question is posted.
            getActivity().finish();
        }
    }
}

/*
 * Lists the signed-in user's questions in an ExpandableListView. onCreateView starts Get_Qna,
 * which requests the qna kind from the notice url with the stored token and parses each question
 * with its answers. On the main thread the task copies the results into qnaModels and attaches a
 * fresh Qna_History_Adapter. The list has no adapter until the task finishes. The task runs
 * onPostExecute even when the request fails, so a failure shows an empty or partly filled list.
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
import android.widget.ExpandableListView;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.Qna_History_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.QnA_Model;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Q&A history: each question opens to show its answers with their dates.
 */
public class Fragment_Qna_History extends Fragment {

    private ExpandableListView lv_qna_history;
    private Qna_History_Adapter adapter;
    /**
     * Handed to each new adapter together with its size at that moment.
     */
    private ArrayList<QnA_Model> qnaModels;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qna_history, container, false);
        sharedPreferences = new SharedPreferences(getActivity());

        lv_qna_history = (ExpandableListView) v.findViewById(R.id.lv_qna_history);
        qnaModels = new ArrayList<>();

        new Get_Qna().execute();

        return v;
    }

    /**
     * Fetches my questions into a new list; the adapter is attached once the answer is in.
     */
    private class Get_Qna extends AsyncTask<String, Void, String> {

        /**
         * Filled only on the worker thread and read in onPostExecute after doInBackground has
         * returned.
         */
        private ArrayList<QnA_Model> items = new ArrayList<>();

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The notice url is reused with kind=qna to get the questions.
                String my_url = CValue.NOTICE + "?kind=qna";
                Log.i("DH", "qna 내역 : " + my_url);

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The stored token is sent as is; unlike Fragment_Plaza there is no BASE_TOKEN
                // fallback.
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // A missing "list" throws here, leaving items empty.
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);

                        // optInt gives 0 when "state" is missing or not a number.
                        QnA_Model qnA_model = new QnA_Model(jsonObj.optString("title"), jsonObj.optString("content"),
                                jsonObj.optString("writedate"), jsonObj.optInt("state"));

                        // Each answer and its date go in at the same index (the adapter pairs them).
                        JSONArray comments = jsonObj.optJSONArray("comment");
                        // A question without a "comment" array keeps empty lists. Two comments
                        // fill comment[0] and date[0], then comment[1] and date[1].
                        for (int j = 0; comments != null && j < comments.length(); j++) {
                            qnA_model.comment.add(comments.getJSONObject(j).optString("content"));
                            qnA_model.date.add(comments.getJSONObject(j).optString("writedate"));
                        }
                        // If a later question throws a JSONException, the questions already added
                        // stay in items and are shown.
                        items.add(qnA_model);
                    }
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
            // The task always returns null, so onPostExecute cannot tell success from failure and
            // shows whatever items holds.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The other tab may have replaced this fragment meanwhile.
            if (getActivity() == null) {
                return;
            }
            // The list is refilled in place, while the adapter is rebuilt on every load.
            qnaModels.clear();
            qnaModels.addAll(items);

            // The count passed is the size at this moment; it does not follow later changes to the
            // list.
            adapter = new Qna_History_Adapter(getActivity(), qnaModels, qnaModels.size());
            lv_qna_history.setAdapter(adapter);
        }
    }
}

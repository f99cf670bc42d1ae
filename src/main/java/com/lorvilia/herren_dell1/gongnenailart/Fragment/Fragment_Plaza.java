/*
 * Shows a feed of posts in a RecyclerView and keeps it in step with the screens it opens.
 * onCreateView builds the adapter over the single plaza_models list and starts Get_PlazaList. That
 * task fetches in the background and, on success, replaces the list's contents and refreshes the
 * adapter. onActivityResult patches the same list after a detail screen (request 3000) or reloads
 * it after writing (request 2000). showNone toggles the empty-state view from the list size and
 * runs after each of these updates.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvilia.herren_dell1.gongnenailart.Activity.Login_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Activity.Plaza_Write_Activity;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Plaza_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Plaza_Model;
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
 * < 광장 >
 * The users' own posts, newest first. A post opens in Detail_Activity (request 3000), whose
 * result brings back the like state or a deletion; the pen opens Plaza_Write_Activity (request
 * 2000), after which the feed is loaded again.
 */
public class Fragment_Plaza extends Fragment implements View.OnClickListener {

    private RecyclerView rv_plaza;
    private LinearLayout ll_write;
    private LinearLayout ll_plaza_none;

    private Plaza_Adapter plaza_adapter;
    /**
     * The one list the adapter was built on; it is changed in place (clear, addAll, remove) rather
     * than replaced, so the adapter keeps seeing the current items.
     */
    private ArrayList<Plaza_Model> plaza_models;
    /**
     * Read whenever the login state is needed, both on click and inside the background task.
     */
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_plaza, container, false);
        // Created before the fetch starts, because Get_PlazaList reads it on its worker thread.
        sharedPreferences = new SharedPreferences(getActivity());

        rv_plaza = v.findViewById(R.id.rv_plaza);
        ll_write = v.findViewById(R.id.ll_write);
        ll_plaza_none = v.findViewById(R.id.ll_plaza_none);

        plaza_models = new ArrayList<>();
        plaza_adapter = new Plaza_Adapter(getActivity(), plaza_models, this);
        rv_plaza.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_plaza.setAdapter(plaza_adapter);

        ll_write.setOnClickListener(this);

        // showNone is not called here, so the empty-state view keeps its layout default until the
        // first load or result arrives.
        new Get_PlazaList().execute();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_write:
                // Posting needs an account, as liking does.
                if (sharedPreferences.getisLogin()) {
                    // Request code 2000 is the one onActivityResult matches to reload the feed.
                    startActivityForResult(new Intent(getActivity(), Plaza_Write_Activity.class), 2000);
                } else {
                    // Started without a result, so coming back from login does not reload the
                    // feed.
                    startActivity(new Intent(getActivity(), Login_Activity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Detail_Activity answers with seq and either likeyn/likecnt or type "delete".
            case 3000:
                // Only the presence of data is checked here, not resultCode; without data nothing
                // is patched.
                if (data != null) {
                    String seq = data.getStringExtra("seq");
                    for (int i = 0; i < plaza_models.size(); i++) {
                        // Posts are matched by their seq string, and the break stops at the first
                        // match. That also keeps the loop from running on after a removal shifts
                        // the indexes. Example: with seqs "12", "9", "5" and a delete for "9",
                        // index 1 is removed and the list becomes "12", "5".
                        if (plaza_models.get(i).getSeq().equals(seq)) {
                            // Writing the literal first keeps a missing "type" extra from
                            // throwing; it is simply treated as a like update.
                            if ("delete".equals(data.getStringExtra("type"))) {
                                plaza_models.remove(i);
                            } else {
                                // The values are stored exactly as the extras hold them, so a
                                // missing extra stores null.
                                plaza_models.get(i).setLikeyn(data.getStringExtra("likeyn"));
                                plaza_models.get(i).setLike_count(data.getStringExtra("likecnt"));
                            }
                            break;
                        }
                    }
                    // The adapter is refreshed even when no seq matched.
                    plaza_adapter.setLike(plaza_models);
                    showNone();
                }
                break;
            // A new post was sent: the feed is loaded again from the first item.
            case 2000:
                // Only RESULT_OK reloads; a cancelled write leaves the feed as it is.
                if (resultCode == Activity.RESULT_OK) {
                    new Get_PlazaList().execute();
                }
                break;
        }
    }

    /**
     * The empty view is shown exactly when the list has no items; the RecyclerView itself is never
     * hidden.
     */
    private void showNone() {
        if (plaza_models.size() == 0) {
            ll_plaza_none.setVisibility(View.VISIBLE);
        } else {
            ll_plaza_none.setVisibility(View.GONE);
        }
    }

    /**
     * GET ART_LIST with an empty shopno: only the arts that users wrote themselves. The user's
     * token is sent when logged in, so likeyn is that user's like.
     */
    private class Get_PlazaList extends AsyncTask<String, Void, String> {

        /**
         * A buffer local to the task, filled on the worker thread. The shared list is touched only
         * in onPostExecute on the main thread, so the adapter never sees a half-built list.
         */
        private ArrayList<Plaza_Model> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Asks for up to 1000 items on the first page in a single request, with shopno
                // left empty.
                String my_url = CValue.ART_LIST + "?page=1&size=1000&shopno=";
                Log.i("TEST", "광장 url : " + my_url);

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The header carries the user's token when logged in and CValue.BASE_TOKEN
                // otherwise.
                if (sharedPreferences.getisLogin()) {
                    con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                } else {
                    con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                }

                // For HTTP error statuses getInputStream throws an IOException, which is caught
                // below and ends in a null result.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();

                String inputLine;
                // readLine drops the line breaks, so the body is joined into one string before it
                // is parsed as JSON.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Throws a JSONException when "list" is missing or is not an array, and the
                    // task then returns null.
                    JSONArray courseJsonArray = jsonObject.getJSONArray("list");

                    for (int i = 0; i < courseJsonArray.length(); i++) {
                        JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                        // optString gives "" for a missing field, so a post without a seq gets ""
                        // rather than null.
                        Plaza_Model plaza_model = new Plaza_Model(jsonObj.optString("thumburl"), jsonObj.optString("writer"),
                                jsonObj.optString("whattimeago"), jsonObj.optString("likecnt"), jsonObj.optString("commentcnt"),
                                jsonObj.optString("likeyn"), jsonObj.optString("profileurl"), jsonObj.optString("seq"));
                        list.add(plaza_model);
                    }
                    // "ok" only marks success; onPostExecute checks just for null.
                    return "ok";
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
            // Reached on every failure, whether a bad url, an I/O error or bad JSON.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed load keeps the feed as it was.
            if (s != null && isAdded()) {
                // The list is cleared and refilled in place so the adapter's reference stays
                // valid.
                plaza_models.clear();
                plaza_models.addAll(list);
                plaza_adapter.notifyDataSetChanged();
                showNone();
            }
        }
    }
}

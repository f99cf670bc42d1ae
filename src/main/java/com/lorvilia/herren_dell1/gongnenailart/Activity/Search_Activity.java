/*
 * Builds a search query and hands it back to the caller as the activity result. Recent searches
 * are loaded from a private preferences file into recentData_models and shown as chips. Category
 * chips are filled in later by the Get_Category task, and each chip keeps its on/off state in its
 * model. Every search path goes through Search, which updates and saves the recent list before
 * returning the text and finishing. Clearing the recent list also rewrites the saved copy.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.Adapter.Recent_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Search_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_CategoryDetail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.RecentData_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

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
 * < 검색 >
 * Recent searches (kept on the device, newest first) and category chips from ART_CATEGORY. The
 * typed words plus the chosen chips, or a tapped recent search, go back to Fragment_Home as
 * "tags" (request 4000).
 */
public class Search_Activity extends Activity implements View.OnClickListener {

    /**
     * At most this many recent searches are kept.
     */
    private static final int RECENT_MAX = 10;

    private LinearLayout ll_back;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_recent_none, tv_recent_delete;
    private TagFlowLayout flowlayout_recent, flowlayout_category;

    private Recent_Adapter recent_adapter;
    private Search_Adapter search_adapter;
    /**
     * Backs both the recent chip row and the saved JSON list. Index 0 is the newest search,
     * because Search inserts there.
     */
    private ArrayList<RecentData_Model> recentData_models;
    /**
     * Empty until Get_Category finishes. Each model's selected flag is the chip state that
     * searchText reads.
     */
    private ArrayList<Home_CategoryDetail_Model> home_categoryDetail_models;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_recent_none = (TextView) findViewById(R.id.tv_recent_none);
        tv_recent_delete = (TextView) findViewById(R.id.tv_recent_delete);
        flowlayout_recent = (TagFlowLayout) findViewById(R.id.flowlayout_recent);
        flowlayout_category = (TagFlowLayout) findViewById(R.id.flowlayout_category);

        ll_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_recent_delete.setOnClickListener(this);

        // The keyboard's search key does what the search icon does.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key. Any other editor action returns false
                // and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search(searchText());
                    return true;
                }
                return false;
            }
        });

        recentData_models = new ArrayList<>();
        // The saved order is kept, so the newest search stays first.
        for (String tag : loadRecent()) {
            recentData_models.add(new RecentData_Model(tag));
        }
        recent_adapter = new Recent_Adapter(this, recentData_models);
        flowlayout_recent.setAdapter(recent_adapter);
        flowlayout_recent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A recent chip searches its stored text exactly as saved, ignoring the typed
                // words and the chosen category chips.
                Search(recentData_models.get(position).getTag());
                return true;
            }
        });
        // Shows the "none" text instead of the chip row when nothing was saved.
        showRecentNone();

        home_categoryDetail_models = new ArrayList<>();
        search_adapter = new Search_Adapter(this, home_categoryDetail_models);
        flowlayout_category.setAdapter(search_adapter);
        // Each tap toggles the model's flag, and the chip shows it.
        flowlayout_category.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Home_CategoryDetail_Model model = home_categoryDetail_models.get(position);
                model.setSelected(!model.getSelected());
                // The chip's view state is set from the model, so the model stays the only source
                // of truth when searchText reads it.
                view.setSelected(model.getSelected());
                return true;
            }
        });

        // Until this request finishes there are no category chips, so a search made before then
        // uses only the typed text.
        new Get_Category().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search:
                Search(searchText());
                break;
            case R.id.tv_recent_delete:
                // Clearing the list and saving it right away stores "[]", so the next launch
                // starts empty as well.
                recentData_models.clear();
                saveRecent();
                recent_adapter.notifyDataChanged();
                showRecentNone();
                break;
        }
    }

    /**
     * The typed words followed by the chosen chips, e.g. "봄 핑크 라운드".
     */
    private String searchText() {
        // The typed text is trimmed first. With nothing typed and "핑크" chosen, the text becomes "
        // 핑크", and the final trim turns it into "핑크".
        StringBuilder text = new StringBuilder(et_search.getText().toString().trim());
        for (Home_CategoryDetail_Model home_categoryDetail_model : home_categoryDetail_models) {
            if (home_categoryDetail_model.getSelected()) {
                text.append(" ").append(home_categoryDetail_model.getContent());
            }
        }
        // Returns "" when nothing is typed and no chip is chosen, which Search refuses.
        return text.toString().trim();
    }

    /**
     * Keeps the search as the newest recent one and hands it back as "tags". Nothing typed and
     * nothing chosen is refused.
     */
    private void Search(String tags) {
        if (tags.equals("")) {
            Toast.makeText(this, "검색어를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // Searching "b" over [a, b, c] gives [a, c], and the insert below then gives [b, a, c].
        for (int i = recentData_models.size() - 1; i >= 0; i--) {
            if (recentData_models.get(i).getTag().equals(tags)) {
                recentData_models.remove(i);
            }
        }
        recentData_models.add(0, new RecentData_Model(tags));
        // Only one entry can be over the limit here (10 kept plus 1 new), so this drops the oldest
        // one.
        while (recentData_models.size() > RECENT_MAX) {
            recentData_models.remove(recentData_models.size() - 1);
        }
        // Saved before finishing, so the new order survives even though the activity closes at
        // once.
        saveRecent();

        Intent i = new Intent();
        // The caller reads the query from the "tags" extra; RESULT_OK separates a real search from
        // a back press.
        i.putExtra("tags", tags);
        setResult(RESULT_OK, i);
        finish();
    }

    private void showRecentNone() {
        if (recentData_models.size() == 0) {
            tv_recent_none.setVisibility(View.VISIBLE);
            flowlayout_recent.setVisibility(View.GONE);
        } else {
            tv_recent_none.setVisibility(View.GONE);
            flowlayout_recent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recent searches are a JSON array of strings in the app's own preferences file "recent".
     */
    private ArrayList<String> loadRecent() {
        ArrayList<String> list = new ArrayList<>();
        // When nothing has been saved yet, the "[]" default gives an empty list.
        String saved = getSharedPreferences("recent", Context.MODE_PRIVATE).getString("recent", "[]");
        try {
            JSONArray jsonArray = new JSONArray(saved);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            // If the stored text is not a valid array, the list keeps only the entries read before
            // the error.
            e.printStackTrace();
        }
        return list;
    }

    private void saveRecent() {
        JSONArray jsonArray = new JSONArray();
        for (RecentData_Model recentData_model : recentData_models) {
            jsonArray.put(recentData_model.getTag());
        }
        // apply writes the file in the background, so the activity can finish right after this
        // call.
        getSharedPreferences("recent", Context.MODE_PRIVATE).edit().putString("recent", jsonArray.toString()).apply();
    }

    /**
     * Every category label of every group, as chips.
     */
    private class Get_Category extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(CValue.ART_CATEGORY);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // The category list is requested with the shared base token, so it loads whether
                // or not the user is logged in.
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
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
            // On a network error there are no chips, and searching still works with typed text.
            if (s == null) {
                return;
            }
            try {
                JSONArray courseJsonArray = new JSONObject(s).getJSONArray("list");
                for (int i = 0; i < courseJsonArray.length(); i++) {
                    Home_CategoryDetail_Model home_categoryDetail_model = new Home_CategoryDetail_Model();
                    // Each entry of "list" becomes one chip labelled with its "detaildesc2"; a
                    // missing field gives an empty label.
                    home_categoryDetail_model.setContent(courseJsonArray.getJSONObject(i).optString("detaildesc2"));
                    home_categoryDetail_model.setSelected(false);
                    home_categoryDetail_models.add(home_categoryDetail_model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so the chips added before the error are still shown.
            search_adapter.notifyDataChanged();
        }
    }
}

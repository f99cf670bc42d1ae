/*
 * Shows a person's profile and, for the signed-in owner, manages their collections. onCreate
 * resolves custno, decides mine, then loads the profile and the post grid. Every later list change
 * goes through showMode, which sets mode, leaves delete mode, toggles which list is visible and
 * starts the matching load task. The inner AsyncTasks fetch or change data on a background thread
 * and touch the shared model lists and adapters only on the main thread. Dialogs started for a
 * result drive the edits: onActivityResult routes their request codes to adding, renaming,
 * deleting or a photo upload, each ending in a reload.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Mybox_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Mybox_Detail_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_MyBox_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Profile_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Bottom_Write_Collections_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Collections_Delete_Dialog;
import com.lorvilia.herren_dell1.gongnenailart.Model.Mybox_Detail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Mybox_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A person's page (extra "custno"): nickname, photo and posts. On my own page also: change or
 * delete my photo, my collections (add, rename, delete, remove arts), settings, Q&A and profile
 * edit. mode is "art" (posts), "mybox" (my collections) or "mybox_detail" (one collection).
 */
public class Personal_Profile_Activity extends Activity implements View.OnClickListener {//프로필
    private RelativeLayout ll_back;
    private CircleImageView iv_profile;
    private TextView tv_nickname, tv_modify, tv_setting, tv_qna, tv_tab_art, tv_tab_mybox, tv_mybox_title, tv_delete_ok, tv_none;
    private LinearLayout ll_my, ll_tab;
    private ImageView iv_more;
    private RecyclerView rv_art, rv_mybox_detail;
    private ListView lv_mybox;

    /**
     * These lists belong to the adapters built in init; the load tasks clear and refill them only
     * in onPostExecute, on the main thread, followed by a notify.
     */
    private ArrayList<Mybox_Detail_Model> art_models = new ArrayList<>();
    private ArrayList<Mybox_Detail_Model> mybox_detail_models = new ArrayList<>();
    private ArrayList<Mybox_Model> mybox_models = new ArrayList<>();
    private Mybox_Detail_Adapter art_adapter, mybox_detail_adapter;
    private Mybox_Adapter mybox_adapter;

    /**
     * mode starts as art to match the first load in onCreate; mybox_seq and mybox_name are set
     * when a collection row is tapped, and the detail load, the rename and the delete all read
     * them.
     */
    private String custno, mode = "art", mybox_seq, mybox_name;
    /** true on my own page; every collection and photo action needs it. */
    private boolean mine, delete_mode;
    private SharedPreferences sharedPreferences;
    GongApplication gongApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        sharedPreferences = new SharedPreferences(this);

        custno = getIntent().getStringExtra("custno");
        // Without the extra the stored id is used, which makes the page mine when logged in.
        if (custno == null) {
            custno = sharedPreferences.getId();
        }
        // Computed once, before init uses it to show or hide the owner-only rows; a later logout
        // is only noticed in onRestart.
        mine = sharedPreferences.getisLogin() && custno.equals(sharedPreferences.getId());

        init();
        new Get_Profile().execute();
        // Two separate tasks; each fills its own views when it finishes.
        new Get_ArtList("art").execute();
    }

    private void init() {
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        iv_profile = (CircleImageView) findViewById(R.id.iv_profile);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_qna = (TextView) findViewById(R.id.tv_qna);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        tv_tab_art = (TextView) findViewById(R.id.tv_tab_art);
        tv_tab_mybox = (TextView) findViewById(R.id.tv_tab_mybox);
        tv_mybox_title = (TextView) findViewById(R.id.tv_mybox_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_delete_ok = (TextView) findViewById(R.id.tv_delete_ok);
        tv_none = (TextView) findViewById(R.id.tv_none);
        rv_art = (RecyclerView) findViewById(R.id.rv_art);
        rv_mybox_detail = (RecyclerView) findViewById(R.id.rv_mybox_detail);
        lv_mybox = (ListView) findViewById(R.id.lv_mybox);

        // The two grids keep separate adapters and lists, so the posts and an open collection hold
        // their contents independently.
        art_adapter = new Mybox_Detail_Adapter(this, art_models, "");
        rv_art.setLayoutManager(new GridLayoutManager(this, 3));
        rv_art.setAdapter(art_adapter);
        mybox_detail_adapter = new Mybox_Detail_Adapter(this, mybox_detail_models, "");
        rv_mybox_detail.setLayoutManager(new GridLayoutManager(this, 3));
        rv_mybox_detail.setAdapter(mybox_detail_adapter);
        mybox_adapter = new Mybox_Adapter(this, mybox_models);
        lv_mybox.setAdapter(mybox_adapter);

        lv_mybox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While rows are being picked for deletion, a tap does not open the collection.
                if (!delete_mode) { // 소장함 열기
                    mybox_seq = mybox_models.get(position).getSeq();
                    mybox_name = mybox_models.get(position).getTitle();
                    showMode("mybox_detail");
                }
            }
        });

        // Other people's pages hide the owner rows and the tab bar, so they can only show mode
        // art.
        ll_my.setVisibility(mine ? View.VISIBLE : View.GONE);
        ll_tab.setVisibility(mine ? View.VISIBLE : View.GONE);

        ll_back.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        tv_modify.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_qna.setOnClickListener(this);
        tv_tab_art.setOnClickListener(this);
        tv_tab_mybox.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_delete_ok.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Logged out in the settings: my page is no longer mine to show.
        if (mine && !sharedPreferences.getisLogin()) {
            finish();
            return;
        }
        // Returning from a screen that stopped this one reloads the profile and the current list,
        // which also drops delete mode.
        new Get_Profile().execute();
        showMode(mode);
    }

    /** Shows one list and loads it again; leaves the delete mode. */
    private void showMode(String mode) {
        this.mode = mode;
        // setDeleteMode(false) hands "" to both adapters, so switching lists never carries check
        // boxes across.
        setDeleteMode(false);
        rv_art.setVisibility(mode.equals("art") ? View.VISIBLE : View.GONE);
        lv_mybox.setVisibility(mode.equals("mybox") ? View.VISIBLE : View.GONE);
        rv_mybox_detail.setVisibility(mode.equals("mybox_detail") ? View.VISIBLE : View.GONE);
        // The more button is hidden on the post grid; it opens the collection menu in mybox and
        // the collection-art menu in mybox_detail.
        iv_more.setVisibility(mode.equals("art") ? View.GONE : View.VISIBLE);
        tv_mybox_title.setVisibility(mode.equals("mybox_detail") ? View.VISIBLE : View.GONE);
        // Set even while hidden; mybox_name is null until a collection has been opened.
        tv_mybox_title.setText(mybox_name);
        tv_tab_art.setSelected(mode.equals("art"));
        tv_tab_mybox.setSelected(!mode.equals("art"));
        // Hidden until the new load's onPostExecute decides whether its list is empty.
        tv_none.setVisibility(View.GONE);
        if (mode.equals("art")) {
            new Get_ArtList("art").execute();
        } else if (mode.equals("mybox")) {
            new Get_Mybox().execute();
        } else {
            new Get_ArtList("mybox_detail").execute();
        }
    }

    private void setDeleteMode(boolean delete) {
        delete_mode = delete;
        tv_delete_ok.setVisibility(delete ? View.VISIBLE : View.GONE);
        // Only the adapter of the list being shown gets "delete"; e.g. delete true in mode mybox
        // gives the collection adapter "delete" and the detail grid "".
        mybox_adapter.isDelete(delete && mode.equals("mybox") ? "delete" : "");
        mybox_detail_adapter.isDelete(delete && mode.equals("mybox_detail") ? "delete" : "");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                // Back first steps out of an open collection to the collection list, and only then
                // leaves the screen.
                if (mode.equals("mybox_detail")) {
                    showMode("mybox");
                } else {
                    finish();
                }
                break;

            case R.id.iv_profile:
                if (mine) { // 프로필 사진 변경/삭제
                    startActivityForResult(new Intent(this, Bottom_Profile_Dialog.class), 8000);
                }
                break;

            case R.id.tv_modify:
                startActivity(new Intent(this, Profile_Modify_Re_Activity.class));
                break;

            case R.id.tv_setting:
                startActivity(new Intent(this, Setting_Activity.class));
                break;

            case R.id.tv_qna:
                startActivity(new Intent(this, Qna_Activity.class));
                break;

            case R.id.tv_tab_art:
                showMode("art");
                break;

            case R.id.tv_tab_mybox:
                showMode("mybox");
                break;

            case R.id.iv_more:
                intent = new Intent(this, Bottom_MyBox_Dialog.class);
                // The dialog's type picks its menu: collection on the list of collections,
                // collection_art inside one collection.
                intent.putExtra("type", mode.equals("mybox") ? "collection" : "collection_art");
                startActivityForResult(intent, 3000);
                break;

            case R.id.tv_delete_ok:
                startActivityForResult(new Intent(this, Collections_Delete_Dialog.class), 4500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8000: // Bottom_Profile_Dialog: "ok" = pick a new photo, "cancel" = closed or deleted
                if (data != null && "ok".equals(data.getStringExtra("type"))) {
                    startActivityForResult(new Intent(this, Profile_Gallery_Activity.class), 1000);
                } else {
                    // Any other answer, including a deleted photo or no data, reloads the profile
                    // so the current picture shows.
                    new Get_Profile().execute();
                }
                break;

            case 1000: // Profile_Gallery_Activity: the chosen image's path
                if (data != null && data.getStringExtra("image") != null && !data.getStringExtra("image").equals("")) {
                    // The local file shows at once, before the upload; the Get_Profile started
                    // after the upload replaces it with the server's copy.
                    Glide.with(this).load(data.getStringExtra("image")).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_profile);
                    new SendImage(data.getStringExtra("image")).execute();
                }
                break;

            case 3000: // Bottom_MyBox_Dialog: "add" = new collection / rename, "delete" = choose rows to delete
                // This dialog answers with result code 3000 rather than RESULT_OK, so both the
                // request code and the result code are 3000.
                if (resultCode == 3000 && data != null) {
                    if ("add".equals(data.getStringExtra("type"))) {
                        // intent_name serves both adding and renaming; the mode at the time of the
                        // answer decides which one happens.
                        intent_name();
                    } else if ("delete".equals(data.getStringExtra("type"))) {
                        setDeleteMode(true);
                    }
                }
                break;

            case 4000: // Bottom_Write_Collections_Dialog
                if (resultCode == RESULT_OK && data != null) {
                    // Post_Collections reads mode when it runs, so the same name becomes a new
                    // collection in mybox or the new title in mybox_detail.
                    new Post_Collections(data.getStringExtra("name")).execute();
                }
                break;

            case 4500: // Collections_Delete_Dialog
                if (resultCode == RESULT_OK) {
                    // DELETE_Collections gathers the checked rows in onPreExecute, on the main
                    // thread, before any request goes out.
                    new DELETE_Collections().execute();
                }
                break;
        }
    }

    private void intent_name() {
        Intent intent = new Intent(this, Bottom_Write_Collections_Dialog.class);
        // Only a rename prefills the dialog with the current title; adding a collection starts
        // empty.
        if (mode.equals("mybox_detail")) {
            intent.putExtra("name", mybox_name);
        }
        startActivityForResult(intent, 4000);
    }

    private String token() {
        // Visitors who are logged out send the base token instead of a user token.
        return sharedPreferences.getisLogin() ? sharedPreferences.getToken() : CValue.BASE_TOKEN;
    }

    // 응답 본문을 한 줄로 읽음 (400 이상이면 IOException)
    private static String read(HttpURLConnection con) throws IOException {
        // Every caller reads the body before asking for the status, so an error status ends the
        // caller's try block here; line breaks are dropped while joining.
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        StringBuffer response = new StringBuffer();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    //닉네임, 프로필 사진
    private class Get_Profile extends AsyncTask<String, Void, String> {
        /**
         * Both stay null when the request or parsing fails, because optString would otherwise give
         * at least ""; onPostExecute then leaves the current views unchanged.
         */
        private String nickname, profileUrl;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(CValue.ME + "?custno=" + URLEncoder.encode(custno, "UTF-8"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", token());
                JSONObject jsonObject = new JSONObject(read(con));
                nickname = jsonObject.optString("nickname");
                profileUrl = jsonObject.optString("profileUrl");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (nickname == null) {
                return;
            }
            tv_nickname.setText(nickname);
            // An empty or failing profileUrl falls back to the default picture, which also shows
            // while loading.
            Glide.with(Personal_Profile_Activity.this).load(profileUrl).error(R.drawable.shopmore_mypic_none)
                    .placeholder(R.drawable.shopmore_mypic_none).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_profile);
        }
    }

    /**
     * A grid of arts from a "list" answer: a person's posts (ART_LIST?custno, mode "art") or the
     * arts in the open collection (COLLECTIONS/{seq}, mode "mybox_detail").
     */
    private class Get_ArtList extends AsyncTask<String, Void, String> {
        private String list_mode;
        private ArrayList<Mybox_Detail_Model> items = new ArrayList<>();

        public Get_ArtList(String list_mode) {
            this.list_mode = list_mode;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Posts are fetched with the base token as one page of up to 1000 items; a
                // collection is addressed by mybox_seq and sent with the user's token.
                boolean art = list_mode.equals("art");
                URL url = new URL(art ? CValue.ART_LIST + "?custno=" + URLEncoder.encode(custno, "UTF-8") + "&page=1&size=1000"
                        : CValue.COLLECTIONS + "/" + mybox_seq);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", art ? CValue.BASE_TOKEN : sharedPreferences.getToken());
                // A missing list key throws JSONException, which leaves items empty like any other
                // failure.
                JSONArray list = new JSONObject(read(con)).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObj = list.getJSONObject(i);
                    items.add(new Mybox_Detail_Model(jsonObj.optString("thumburl"), jsonObj.optString("seq")));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Results always go to the list of the mode this task was started with, even if the
            // user has switched lists since.
            ArrayList<Mybox_Detail_Model> models = list_mode.equals("art") ? art_models : mybox_detail_models;
            models.clear();
            models.addAll(items);
            (list_mode.equals("art") ? art_adapter : mybox_detail_adapter).notifyDataSetChanged();
            // The empty message changes only if this list is still the one shown, so a late answer
            // for a hidden list can't overwrite it.
            if (mode.equals(list_mode)) {
                tv_none.setText(list_mode.equals("art") ? "게시물이 없습니다." : "소장한 아트가 없습니다.");
                // On failure items is empty, so an error also shows the empty-list message.
                tv_none.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    //내 소장함 목록 (img{seq}List의 첫 이미지가 표지)
    private class Get_Mybox extends AsyncTask<String, Void, String> {
        private ArrayList<Mybox_Model> items = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(CValue.COLLECTIONS);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                JSONObject jsonObject = new JSONObject(read(con));
                JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObj = list.getJSONObject(i);
                    String seq = jsonObj.getString("seq");
                    // Each collection's images sit in an array on the outer object named from its
                    // seq; e.g. seq 12 reads img12List from jsonObject, not from the row.
                    JSONArray listimg = jsonObject.getJSONArray("img" + seq + "List");
                    // A collection with no arts gets an empty cover string.
                    String image = listimg.length() != 0 ? listimg.getJSONObject(0).getString("thumburl") : "";
                    // getString throws on a missing key, unlike optString; one bad row ends the
                    // loop and keeps only the rows parsed before it.
                    Mybox_Model mybox_model = new Mybox_Model(image, jsonObj.getString("name"), jsonObj.getString("artcnt"), seq);
                    for (int a = 0; a < listimg.length(); a++) {
                        mybox_model.image.add(listimg.getJSONObject(a).getString("thumburl"));
                    }
                    items.add(mybox_model);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mybox_models.clear();
            mybox_models.addAll(items);
            mybox_adapter.notifyDataSetChanged();
            if (mode.equals("mybox")) {
                tv_none.setText("소장함이 없습니다.");
                tv_none.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    //소장함 추가 (mybox) 또는 이름 편집 (mybox_detail)
    private class Post_Collections extends AsyncTask<String, Void, Integer> {
        private String name;
        /**
         * Stays 0 when the request throws, which onPostExecute treats as failure.
         */
        int RESPONCE_CODE = 0;

        public Post_Collections(String name) {
            this.name = name;
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                boolean rename = mode.equals("mybox_detail");
                // Adding posts to COLLECTIONS?name=…, renaming patches COLLECTIONS/{seq}?name=…;
                // e.g. renaming collection 5 to Red Nails sends PATCH to
                // COLLECTIONS/5?name=Red+Nails.
                URL url = new URL(CValue.COLLECTIONS + (rename ? "/" + mybox_seq : "") + "?name=" + URLEncoder.encode(name, "UTF-8"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod(rename ? "PATCH" : "POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                // The body is read before the status, so any error status throws there and the
                // code stays 0.
                Log.e("DH", "소장함 : " + read(con));
                RESPONCE_CODE = con.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // Only a successful rename changes the local title; showMode then reloads the current
            // list either way.
            if (s == 200 && mode.equals("mybox_detail")) {
                mybox_name = name;
            }
            showMode(mode);
        }
    }

    //체크한 소장함 또는 소장함의 체크한 아트 삭제
    private class DELETE_Collections extends AsyncTask<String, Void, String> {
        private ArrayList<String> urls = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The checked rows are read on the main thread so that doInBackground never touches
            // the adapters' lists. In mybox each checked collection becomes COLLECTIONS/{seq};
            // inside a collection each checked art becomes COLLECTIONS/{mybox_seq}/art/{seq}.
            if (mode.equals("mybox")) {
                for (Mybox_Model m : mybox_models) {
                    if (m.isCheck()) urls.add(CValue.COLLECTIONS + "/" + m.getSeq());
                }
            } else {
                for (Mybox_Detail_Model m : mybox_detail_models) {
                    if (m.isCheck()) urls.add(CValue.COLLECTIONS + "/" + mybox_seq + "/art/" + m.getSeq());
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // One DELETE per URL, in order; a failure is logged and the rest still run. With no
            // checked rows no request goes out and the list is only reloaded.
            for (String my_url : urls) {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(my_url).openConnection();
                    con.setRequestMethod("DELETE");
                    con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                    Log.e("DH", "소장함 삭제 : " + read(con));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // showMode leaves delete mode and reloads, so rows whose deletion failed show up
            // again.
            showMode(mode);
        }
    }

    /**
     * Uploads the chosen photo (POST ART_LIST/image, multipart) and sets it as my photo with
     * PATCH ME?profile={image id}.
     */
    private class SendImage extends AsyncTask<Void, Void, Integer> {
        private String filepath, profileUrl;
        int RESPONCE_CODE = 0;

        public SendImage(String filepath) {
            this.filepath = filepath;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // The boundary wraps the current time in milliseconds between asterisks, so it is
                // unlikely to appear inside the image bytes.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                // The last path segment is sent as the file name; e.g. /sdcard/DCIM/a.jpg sends
                // a.jpg.
                String[] q = filepath.split("/");
                FileInputStream fileInputStream = new FileInputStream(new File(filepath));
                HttpURLConnection connection = (HttpURLConnection) new URL(CValue.ART_LIST + "/image").openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                // The upload sends the base token; only the PATCH below sends the user's token.
                connection.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + q[q.length - 1] + "\"\r\n");
                outputStream.writeBytes("Content-Type: image/jpeg\r\n");
                outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n\r\n");
                // The file is copied in 1 MB chunks; read returns -1 at the end, which the > 0
                // test stops on.
                byte[] buffer = new byte[1024 * 1024];
                int readBytes;
                while ((readBytes = fileInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readBytes);
                }
                // The CRLF ends the file part, and the boundary with two trailing dashes closes
                // the body.
                outputStream.writeBytes("\r\n--" + boundary + "--\r\n");
                fileInputStream.close();
                outputStream.flush();

                // The server's id for the stored image is what the PATCH needs; if the key is
                // missing, optString gives "" and the PATCH still goes out.
                String imageno = new JSONObject(read(connection)).optString("id");
                outputStream.close();
                connection.disconnect();

                // The two requests must run in this order: the photo has to exist on the server
                // before ME can point to it.
                HttpURLConnection con = (HttpURLConnection) new URL(CValue.ME + "?&profile=" + URLEncoder.encode(imageno, "UTF-8")).openConnection();
                con.setRequestMethod("PATCH");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                profileUrl = new JSONObject(read(con)).optString("profileUrl");
                RESPONCE_CODE = con.getResponseCode();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return RESPONCE_CODE;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            // The stored profile URL changes only when the PATCH answered 200; either way
            // Get_Profile reloads the picture and replaces the local preview.
            if (s == 200) {
                sharedPreferences.setProfile(profileUrl);
            } else {
                Toast.makeText(Personal_Profile_Activity.this, "Image was not uploaded!", Toast.LENGTH_SHORT).show();
            }
            new Get_Profile().execute();
        }
    }
}

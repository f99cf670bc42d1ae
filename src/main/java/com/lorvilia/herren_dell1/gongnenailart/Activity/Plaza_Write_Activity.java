/*
 * Builds and submits a new plaza post from photos, category chips and tags. Chosen photos go into
 * images, and the thumbnail row is rebuilt from that list on every change. Chip taps mirror each
 * selection into home_categoryDetail_models, which later becomes the category parameter. tagList
 * is filled by TagClose, shown by the tag strip and joined into the art name. Send validates the
 * three inputs, then runs SendImage, whose success alone starts Post_Art; tv_send stays disabled
 * while they run and is re-enabled whenever either stage fails. Get_Category fills the chips once,
 * after creation.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Plaza_Write_FlowAdapter;
import com.lorvilia.herren_dell1.gongnenailart.Adapter.Plaza_Write_Tag_Adapter;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_CategoryDetail_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Home_Category_Model;
import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * < 광장 글쓰기 >
 * Photos from the camera (request 1) or the device gallery (request 2), categories from
 * ART_CATEGORY as chips, tags edited through TagOpen(). Sending uploads the photos one by one
 * (ART_LIST/image) and then posts the art with the upload ids; RESULT_OK carries the new "seq".
 */
public class Plaza_Write_Activity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back, ll_images, ll_tag_write;
    private ImageView iv_camara, iv_gallery;
    private TagFlowLayout flowlayout;
    private RecyclerView rv_tag;
    private TextView tv_tag_add, tv_tag_ok, tv_send;
    private EditText et_tag;

    private Plaza_Write_FlowAdapter plaza_write_flowAdapter;
    private Plaza_Write_Tag_Adapter plaza_write_tag_adapter;
    /**
     * Every chip, in the order the server listed them; an index here is the same as a chip's
     * position in flowlayout.
     */
    private ArrayList<Home_Category_Model> home_category_models;
    /**
     * Only the selected categories, in the order they were last selected; its size is what the
     * send check tests.
     */
    private ArrayList<Home_CategoryDetail_Model> home_categoryDetail_models;
    /**
     * The tag strip adapter is built over this list, and TagClose refills this same instance
     * before notifying it.
     */
    private ArrayList<String> tagList;
    /**
     * Order here is the thumbnail order and also the upload order, so it decides the order of ids
     * in imageno.
     */
    private List<Image_Model> images;
    private SharedPreferences sharedPreferences;

    /**
     * Upload ids joined with ",", in the order of the images list.
     */
    private String imageno = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plaza_write);
        // The user token read here is sent with the photo uploads and the post, while the category
        // fetch uses CValue.BASE_TOKEN.
        sharedPreferences = new SharedPreferences(this);

        // The lists are created before init() because init hands tagList to the adapter and the
        // chip listener reads the category lists.
        images = new ArrayList<>();
        tagList = new ArrayList<>();
        home_category_models = new ArrayList<>();
        home_categoryDetail_models = new ArrayList<>();
        init();

        // Until this task's onPostExecute sets an adapter, flowlayout shows no chips, so no
        // category can be chosen yet.
        new Get_Category().execute();
    }

    private void init() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        ll_tag_write = (LinearLayout) findViewById(R.id.ll_tag_write);
        iv_camara = (ImageView) findViewById(R.id.iv_camara);
        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        flowlayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        rv_tag = (RecyclerView) findViewById(R.id.rv_tag);
        tv_tag_add = (TextView) findViewById(R.id.tv_tag_add);
        tv_tag_ok = (TextView) findViewById(R.id.tv_tag_ok);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_tag = (EditText) findViewById(R.id.et_tag);

        plaza_write_tag_adapter = new Plaza_Write_Tag_Adapter(this, tagList);
        // Tags scroll as a single horizontal row.
        rv_tag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_tag.setAdapter(plaza_write_tag_adapter);

        ll_back.setOnClickListener(this);
        iv_camara.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        tv_tag_add.setOnClickListener(this);
        tv_tag_ok.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        // Each tap toggles the model's flag, and the chip shows it.
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Home_Category_Model home_category_model = home_category_models.get(position);
                home_category_model.setSelected(!home_category_model.isSelected());
                view.setSelected(home_category_model.isSelected());
                // The loop runs backwards so a removal never shifts an index still to be visited;
                // it drops every entry with this label. Re-selecting a chip therefore adds a fresh
                // entry at the end rather than a duplicate.
                for (int i = home_categoryDetail_models.size() - 1; i >= 0; i--) {
                    if (home_categoryDetail_models.get(i).getContent().equals(home_category_model.getContent())) {
                        home_categoryDetail_models.remove(i);
                    }
                }
                if (home_category_model.isSelected()) {
                    Home_CategoryDetail_Model home_categoryDetail_model = new Home_CategoryDetail_Model();
                    home_categoryDetail_model.setContent(home_category_model.getContent());
                    home_categoryDetail_model.setSelected(true);
                    home_categoryDetail_models.add(home_categoryDetail_model);
                }
                return true;
            }
        });
    }

    /**
     * Opens the tag box with the current tags, e.g. "#봄 #핑크", for editing.
     */
    public void TagOpen() {
        // Each tag gets a trailing space, and trim() removes only the last one.
        StringBuilder text = new StringBuilder();
        for (String tag : tagList) {
            text.append("#").append(tag).append(" ");
        }
        et_tag.setText(text.toString().trim());
        // The cursor goes to the end of the text so new tags are typed after the existing ones.
        et_tag.setSelection(et_tag.getText().length());
        ll_tag_write.setVisibility(View.VISIBLE);
        // The strip and the add button stay hidden while the box is open; TagClose shows one of
        // them again.
        rv_tag.setVisibility(View.GONE);
        tv_tag_add.setVisibility(View.GONE);
        et_tag.requestFocus();
    }

    /**
     * Takes the words of the tag box as the tags ("#봄 핑크,#봄" -> 봄, 핑크) and closes it.
     */
    private void TagClose() {
        tagList.clear();
        // The split runs on any run of spaces, '#' or ','. A leading '#' gives an empty first
        // element, e.g. "#봄 핑크" splits into "", "봄", "핑크", which the empty check skips.
        for (String word : et_tag.getText().toString().split("[\\s#,]+")) {
            // contains() keeps only the first occurrence, so tags stay in the order they were
            // first typed.
            if (!word.equals("") && !tagList.contains(word)) {
                tagList.add(word);
            }
        }
        ll_tag_write.setVisibility(View.GONE);
        // With no tags the add button is shown, so the box can be reopened.
        if (tagList.size() == 0) {
            rv_tag.setVisibility(View.GONE);
            tv_tag_add.setVisibility(View.VISIBLE);
        } else {
            rv_tag.setVisibility(View.VISIBLE);
            tv_tag_add.setVisibility(View.GONE);
        }
        plaza_write_tag_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_camara:
                // No output Uri is set on the intent, so onActivityResult takes whatever the
                // camera app hands back.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // If no camera app is installed, the exception is swallowed and the tap does
                    // nothing.
                    startActivityForResult(i, 1);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.iv_gallery:
                Intent gallery_intent = new Intent(Intent.ACTION_PICK);
                // The picker is limited to images in the external media store.
                gallery_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    startActivityForResult(gallery_intent, 2);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.tv_tag_add:
                TagOpen();
                break;
            case R.id.tv_tag_ok:
                TagClose();
                break;
            case R.id.tv_send:
                // Tags still in the open box count as entered.
                if (ll_tag_write.getVisibility() == View.VISIBLE) {
                    TagClose();
                }
                // Checks run in order: photos, then categories, then tags; only the first one
                // missing is reported.
                if (images.size() == 0) {
                    Toast.makeText(this, "사진을 등록해주세요.", Toast.LENGTH_SHORT).show();
                } else if (home_categoryDetail_models.size() == 0) {
                    Toast.makeText(this, "카테고리를 선택해주세요.", Toast.LENGTH_SHORT).show();
                } else if (tagList.size() == 0) {
                    Toast.makeText(this, "태그를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button stops a second send while the tasks run; it comes back
                    // only on failure, since success finishes the screen.
                    tv_send.setEnabled(false);
                    new SendImage().execute();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri photoUri = null;
        switch (requestCode) {
            case 1:
                // A camera that hands back no Uri saved the picture as the newest gallery row.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                } else {
                    photoUri = getLastCaptureImageUri();
                }
                break;
            case 2:
                if (data != null) {
                    photoUri = data.getData();
                }
                break;
        }
        if (photoUri != null) {
            // The stored path is either a content Uri string or a plain file path from
            // getLastCaptureImageUri; POST_Data tells them apart by the scheme.
            images.add(new Image_Model(0, "a", photoUri.toString(), true));
            createImageSelected();
        }
    }

    /**
     * DATA path of the newest row of the device gallery (a plain path without scheme), or null.
     */
    private Uri getLastCaptureImageUri() {
        Uri mImageCaptureUri = null;
        try {
            // No sort order is given, so moveToLast takes the last row in the provider's default
            // order.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToLast()) {
                    // Column 0 is DATA, the only column projected.
                    mImageCaptureUri = Uri.parse(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    /**
     * One thumbnail per chosen photo; tapping a thumbnail takes that photo out again.
     */
    private void createImageSelected() {
        // All thumbnails are rebuilt from scratch, which keeps each click index in step with the
        // images list.
        ll_images.removeAllViews();
        // 80dp in pixels; at density 2.0 that is 160 px wide with a 16 px right margin.
        int px = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            // The index is captured per view; since every removal triggers a full rebuild, a stale
            // index is never reused.
            final int position = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = px / 10;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(position);
                    createImageSelected();
                }
            });
            // A path that cannot be loaded shows the placeholder drawable instead.
            Glide.with(this).load(images.get(i).getPath()).error(R.drawable.addshop_nonearea).into(imageView);
            ll_images.addView(imageView);
        }
    }

    /**
     * Uploads one photo as multipart/form-data, as the other screens do, and returns the "id" of
     * the reply. Any status other than 200 throws.
     */
    public String POST_Data(String filepath) throws Exception {
        // The boundary is built from the current time, so it changes with each upload.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

        // The file name sent is the last "/" segment of the path.
        String[] q = filepath.split("/");
        Uri uri = Uri.parse(filepath);
        InputStream fileInputStream;
        if (uri.getScheme() == null) {
            fileInputStream = new FileInputStream(filepath);
        } else {
            fileInputStream = getContentResolver().openInputStream(uri);
        }

        URL url = new URL(CValue.ART_LIST + "/image");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
        connection.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        // A single form part named "uploadfile" is sent, and it is always labeled image/jpeg.
        outputStream.writeBytes("--" + boundary + "\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + q[q.length - 1] + "\"\r\n");
        outputStream.writeBytes("Content-Type: image/jpeg\r\n");
        outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n");
        outputStream.writeBytes("\r\n");

        // The file is copied in chunks of up to 1 MiB until read() reports no more bytes.
        byte[] buffer = new byte[1024 * 1024];
        int bytesRead;
        while ((bytesRead = fileInputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        fileInputStream.close();
        // The part ends with CRLF and the closing "--boundary--" line that ends the multipart
        // body.
        outputStream.writeBytes("\r\n");
        outputStream.writeBytes("--" + boundary + "--\r\n");
        outputStream.flush();

        // For an error status this call throws an IOException; that, or the status check below,
        // makes SendImage report failure.
        InputStream responseStream = connection.getInputStream();
        if (connection.getResponseCode() != 200) {
            throw new Exception("Non ok response returned");
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
        StringBuffer response = new StringBuffer();
        String line;
        while ((line = in.readLine()) != null) {
            response.append(line);
        }
        in.close();
        outputStream.close();
        connection.disconnect();
        Log.e("이미지 전송 결과 : ", response.toString());

        // optString returns "" rather than throwing when the reply has no "id".
        return new JSONObject(String.valueOf(response)).optString("id");
    }

    /**
     * Uploads the photos in list order. A failed upload stops the post.
     */
    public class SendImage extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The ids are reset so a retry after a failed attempt starts from an empty list.
            imageno = "";
            try {
                for (Image_Model image : images) {
                    String id = POST_Data(image.getPath());
                    // The ids are joined with commas; for ids 11 and then 12 the result is
                    // "11,12".
                    imageno = imageno.equals("") ? id : imageno + "," + id;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The post starts only after every upload has returned an id.
                new Post_Art().execute();
            } else {
                tv_send.setEnabled(true);
                Toast.makeText(Plaza_Write_Activity.this, "사진을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * POST ART_LIST?artname={"#tag #tag"}&category={labels joined with ","}&images={ids}.
     * The reply's "seq" is the new art.
     */
    private class Post_Art extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The tags become the art name; e.g. 봄 and 핑크 give "#봄 #핑크" after trim.
                StringBuilder artname = new StringBuilder();
                for (String tag : tagList) {
                    artname.append("#").append(tag).append(" ");
                }
                StringBuilder category = new StringBuilder();
                for (Home_CategoryDetail_Model home_categoryDetail_model : home_categoryDetail_models) {
                    // A comma goes only between labels; e.g. 젤 and 프렌치 give "젤,프렌치".
                    if (category.length() > 0) {
                        category.append(",");
                    }
                    category.append(home_categoryDetail_model.getContent());
                }
                // All fields travel in the query string, with no request body. The name and
                // categories are URL-encoded, and imageno is appended as it is.
                String my_url = CValue.ART_LIST + "?artname=" + URLEncoder.encode(artname.toString().trim(), "UTF-8")
                        + "&category=" + URLEncoder.encode(category.toString(), "UTF-8") + "&images=" + imageno;
                Log.i("TEST", "광장 글쓰기 url : " + my_url);

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer response = new StringBuffer();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                Log.i("TEST", "광장 글쓰기 결과 : " + response.toString());

                // A reply that is not JSON falls through and returns null, which onPostExecute
                // treats as failure.
                try {
                    return new JSONObject(String.valueOf(response)).optString("seq");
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
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty seq counts as a failed post.
            if (s != null && !s.equals("")) {
                Intent i = new Intent();
                i.putExtra("seq", s);
                // The new art's seq is handed back to the screen that opened this one.
                setResult(RESULT_OK, i);
                finish();
            } else {
                tv_send.setEnabled(true);
                Toast.makeText(Plaza_Write_Activity.this, "글을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * All category labels of every group, as chips.
     */
    private class Get_Category extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(CValue.ART_CATEGORY);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Categories are fetched with CValue.BASE_TOKEN, not the user's token.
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
            // After a network failure no adapter is set, so the chip area stays empty.
            if (s == null) {
                return;
            }
            try {
                // Every element of the "list" array becomes one chip, and each chip starts
                // unselected.
                JSONArray courseJsonArray = new JSONObject(s).getJSONArray("list");
                for (int i = 0; i < courseJsonArray.length(); i++) {
                    JSONObject jsonObj = courseJsonArray.getJSONObject(i);
                    home_category_models.add(new Home_Category_Model(jsonObj.optString("detaildesc"), jsonObj.optString("detaildesc2"), false));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter gets both the full chip list and the selected list that the tap listener
            // keeps updated.
            plaza_write_flowAdapter = new Plaza_Write_FlowAdapter(Plaza_Write_Activity.this, home_category_models, home_categoryDetail_models);
            flowlayout.setAdapter(plaza_write_flowAdapter);
        }
    }
}

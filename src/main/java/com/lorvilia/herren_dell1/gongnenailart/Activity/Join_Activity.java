/*
 * Runs a sign-up screen where four text fields and three consent toggles decide whether the next
 * button is enabled. An optional profile picture from the camera or an in-app gallery is shown and
 * uploaded at once. Tapping next checks the nickname and email against the server before opening
 * Certification_Activity. The click handler and the text watcher share two flags: ok means all
 * four fields are non-empty, and next_ok also needs service and personal consent. SendImage runs
 * POST_Data off the main thread and leaves its outcome in the response field, which is later
 * forwarded as the profile extra; the two Get_Duplicate tasks started per tap each write their own
 * result field, and a task that finishes seeing both at "0" opens certification.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One onClick switch over view ids serves every clickable view, and one TextWatcher instance
 * serves all four input fields, so each callback re-reads every field rather than only the one
 * that changed.
 */
public class Join_Activity extends Activity implements View.OnClickListener, TextWatcher {//회원가입
    private ImageView iv_camera, iv_gallery, iv_image1, iv_delete_1;
    private ImageButton btn_allagree, btn_service_agree, btn_personal_agree, btn_marketing_agree;
    private TextView tv_service_agree, tv_personal_agree, tv_next, tv_email, tv_nickname;
    private EditText et_email, et_nickname, et_password, et_password_re;
    private RelativeLayout ll_back;
    /**
     * next_ok is the only gate read by the next button; ok is set solely by the text watcher, and
     * the consent handlers require it so that ticking boxes before filling the fields does not
     * enable next.
     */
    private boolean next_ok, ok;
    /**
     * Holds at most one picture, because each add follows a fresh list; createImageSelected only
     * displays and uploads when the size is exactly 1.
     */
    private List<Image_Model> images;
    private List<String> images_save;
    /**
     * Set by POST_Data to the "thumburl" value of a successful upload reply.
     */
    private String profile_image;
    /**
     * Both results are set back to "1" on each tap of next, so the hand-off to
     * Certification_Activity can only happen after each duplicate check of that tap has actually
     * come back "0".
     */
    private String email_result = "1", nickname_result = "1";
    /**
     * Path of the chosen picture; SendImage reads this field from its background thread, so it
     * must be assigned before the task is executed.
     */
    private String image;
    GongApplication gongApplication;
    private View view_email, view_nickname;
    /**
     * "1" or "0", taken from the marketing toggle on each accepted tap of next and forwarded as
     * the agreemarketing extra.
     */
    private String agreemarketing;
    /**
     * Written by SendImage (image id or "") and cleared by the delete button; POST_Data and
     * Get_Duplicate declare locals with this same name that shadow it, so neither of them changes
     * it.
     */
    String response = "";
    /**
     * On API 24 and up this holds the timestamped file Uri from createSavename until the camera
     * result consumes and clears it, only for logging.
     */
    Uri mImageUri;
    private Uri mImageCaptureUri = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the application context is a GongApplication;
        // its onCreate is invoked here by hand, before super.onCreate.
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        init();
        // The lists are created after init has registered listeners; this order works because
        // click callbacks cannot run until onCreate has returned.
        images = new ArrayList<>();
        images_save = new ArrayList<>();
    }

    /**
     * Every id looked up here must exist in activity_join, otherwise findViewById returns null and
     * the listener registration below throws NullPointerException.
     */
    private void init() {
        btn_allagree = (ImageButton) findViewById(R.id.btn_allagree);
        btn_service_agree = (ImageButton) findViewById(R.id.btn_service_agree);
        btn_personal_agree = (ImageButton) findViewById(R.id.btn_personal_agree);
        btn_marketing_agree = (ImageButton)findViewById(R.id.btn_marketing_agree);
        tv_service_agree = (TextView)findViewById(R.id.tv_service_agree);
        tv_personal_agree = (TextView) findViewById(R.id.tv_personal_agree);
        tv_next = (TextView)findViewById(R.id.tv_next);
        et_email = (EditText) findViewById(R.id.et_email);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_re = (EditText) findViewById(R.id.et_password_re);
        tv_email = (TextView)findViewById(R.id.tv_email);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        view_email = findViewById(R.id.view_email);
        view_nickname = findViewById(R.id.view_nickname);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_delete_1 = (ImageView)findViewById(R.id.iv_delete_1);
        iv_camera = (ImageView)findViewById(R.id.iv_camara);
        iv_gallery = (ImageView)findViewById(R.id.iv_gallery);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        btn_allagree.setOnClickListener(this);
        btn_service_agree.setOnClickListener(this);
        btn_personal_agree.setOnClickListener(this);
        btn_marketing_agree.setOnClickListener(this);

        tv_next.setOnClickListener(this);
        tv_service_agree.setOnClickListener(this);
        tv_personal_agree.setOnClickListener(this);
        iv_delete_1.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        et_email.addTextChangedListener(this);
        et_nickname.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_password_re.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // The consent cases keep two rules: the all-agree button is selected exactly when the
        // three individual ones are, and next_ok is true only with service and personal selected
        // and ok set.
        switch (v.getId()) {
            case R.id.btn_allagree://약관 모두 동의
                // Example: with all four selected, a tap clears all four and greys out next; with
                // any unselected, a tap selects all four.
                if(btn_allagree.isSelected()){
                    btn_service_agree.setSelected(false);
                    btn_marketing_agree.setSelected(false);
                    btn_personal_agree.setSelected(false);
                    btn_allagree.setSelected(false);

                    // Both required boxes were just cleared, so this condition is false and the
                    // else branch always runs, disabling next.
                    if(btn_service_agree.isSelected() && btn_personal_agree.isSelected()) { }
                    else{
                        tv_next.setBackgroundColor(getResources().getColor(R.color.silver));
                        next_ok = false;
                    }
                }
                else {
                    btn_service_agree.setSelected(true);
                    btn_marketing_agree.setSelected(true);
                    btn_personal_agree.setSelected(true);
                    btn_allagree.setSelected(true);

                    // If a field is still empty, the boxes are ticked but next stays disabled
                    // until a later text change with all fields filled lets the watcher enable it.
                    if (btn_service_agree.isSelected() && btn_personal_agree.isSelected() && ok) {
                        tv_next.setBackgroundResource(R.drawable.gradient_go_light);
                        next_ok = true;
                    }
                }
                break;

            case R.id.btn_service_agree://이용약관 동의
                // Unchecking a required consent always drops the all-agree state and disables
                // next, whatever the fields hold.
                if(btn_service_agree.isSelected()) {
                    btn_service_agree.setSelected(false);

                    if(btn_allagree.isSelected()){
                        btn_allagree.setSelected(false);
                    }

                    if(btn_service_agree.isSelected() && btn_personal_agree.isSelected()) { }
                    else{
                        tv_next.setBackgroundColor(getResources().getColor(R.color.silver));
                        next_ok = false;
                    }

                }
                else {
                    btn_service_agree.setSelected(true);

                    // Example: with marketing and personal already ticked, ticking service here
                    // also ticks all-agree.
                    if(btn_marketing_agree.isSelected() && btn_personal_agree.isSelected() && btn_service_agree.isSelected()){
                        btn_allagree.setSelected(true);
                    }

                    if (btn_service_agree.isSelected() && btn_personal_agree.isSelected() && ok) {
                        tv_next.setBackgroundResource(R.drawable.gradient_go_light);
                        next_ok = true;
                    }
                }
                break;

            case R.id.btn_personal_agree://개인정보 제공 동의
                if(btn_personal_agree.isSelected()) {
                    btn_personal_agree.setSelected(false);

                    if(btn_allagree.isSelected()){
                        btn_allagree.setSelected(false);
                    }

                    if(btn_service_agree.isSelected() && btn_personal_agree.isSelected()) { }
                    else{
                        tv_next.setBackgroundColor(getResources().getColor(R.color.silver));
                        next_ok = false;
                    }
                }
                else {
                    btn_personal_agree.setSelected(true);

                    if(btn_marketing_agree.isSelected() && btn_personal_agree.isSelected() && btn_service_agree.isSelected()){
                        btn_allagree.setSelected(true);
                    }

                    if (btn_service_agree.isSelected() && btn_personal_agree.isSelected()&& ok) {
                        tv_next.setBackgroundResource(R.drawable.gradient_go_light);
                        next_ok = true;
                    }
                }
                break;

            case R.id.btn_marketing_agree://마케팅 정보 수신
                // Marketing is optional, so this case only keeps all-agree in step and never
                // touches next_ok or the button colour.
                if(btn_marketing_agree.isSelected()) {
                    btn_marketing_agree.setSelected(false);

                    if(btn_allagree.isSelected()){
                        btn_allagree.setSelected(false);
                    }
                }
                else {
                    btn_marketing_agree.setSelected(true);

                    if(btn_marketing_agree.isSelected() && btn_personal_agree.isSelected() && btn_service_agree.isSelected()){
                        btn_allagree.setSelected(true);
                    }
                }
                break;

            case R.id.tv_personal_agree://개인정보 이용방침
            case R.id.tv_service_agree://이용약관
                // The two text links differ only in the "type" extra, "personal" or "service",
                // passed to Text_Activity.
                Intent intent = new Intent(this, Text_Activity.class);
                if(v.getId()==R.id.tv_personal_agree){
                    intent.putExtra("type", "personal");
                }
                else{
                    intent.putExtra("type", "service");
                }
                startActivity(intent);
                break;

            case R.id.tv_next:
                // While next_ok is false the tap is ignored without any message.
                if(next_ok) {
                    // The password confirmation is compared only here, at tap time, as an exact
                    // case-sensitive string match; a mismatch shows a toast and starts no check.
                    if(et_password_re.getText().toString().equals(et_password.getText().toString())) {
                        if (btn_marketing_agree.isSelected()) {
                            agreemarketing = "1";
                        } else {
                            agreemarketing = "0";
                        }

                        //닉네임과 이메일 중복 여부를 비동기로 확인
                        email_result = "1";
                        nickname_result = "1";
                        // Both checks run in parallel and may finish in either order; the hand-off
                        // is decided in each task's onPostExecute, not here.
                        new Get_Duplicate("nickname", et_nickname.getText().toString()).execute();
                        new Get_Duplicate("email", et_email.getText().toString()).execute();
                    }
                    else {
                        Toast.makeText(this, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_delete_1:
                // Fresh lists plus empty image and response mean a later hand-off sends "" as
                // profile; createImageSelected then sees an empty list and shows the placeholder.
                images = new ArrayList<>();
                images_save = new ArrayList<>();
                image = "";
                response = "";
                createImageSelected();
                break;

            case R.id.iv_gallery:
                // Request code 1000 pairs with the gallery case in onActivityResult, which expects
                // an "image" string extra back.
                Intent gallery_intent = new Intent(this, Profile_Gallery_Activity.class);
                startActivityForResult(gallery_intent, 1000);
                break;

            case R.id.iv_camara:
                // Request code 1 pairs with the camera case in onActivityResult.
                Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                if(Build.VERSION.SDK_INT >= 24){
                    mImageUri = createSavename();
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                }
                startActivityForResult(i, 1);
                break;
        }
    }

    private Uri createSavename() {
        // The name is the current time to the second plus ".jpg", placed in the external storage
        // root, so two shots within one second get the same name.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()) + ".jpg";
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // The picture that gets used is the newest MediaStore row found by
            // getLastCaptureImageUri, not localUri; localUri is only logged here. A cancelled
            // camera changes nothing.
            case 1: {
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                Log.e("DH", "카메라 : " + data.getData());

                // localUri is only logged; the picture actually used comes from
                // getLastCaptureImageUri below.
                Uri localUri;
                if(Build.VERSION.SDK_INT >= 24){
                    if(mImageUri != null){
                        localUri=mImageUri;
                        mImageUri=null;
                    }
                    else{
                        localUri = data.getData();
                    }
                }
                else{
                    localUri = data.getData(); // 이게 내가 찍은 사진의 Uri임.
                }
                Log.e("DH", "카메라2 : " + localUri);

                // Called for its side effect on mImageCaptureUri; the returned value is not used.
                getLastCaptureImageUri();

                // Null means the media query found no rows or failed, and then the current picture
                // and lists stay as they were.
                if(mImageCaptureUri!=null){
                    images = new ArrayList<>();
                    images_save = new ArrayList<>();
                    // The same path string is given to the constructor and to setPath;
                    // createImageSelected reads it back through getPath.
                    Image_Model image = new Image_Model(0, "a", mImageCaptureUri.toString(), true);
                    image.setPath(mImageCaptureUri.toString());
                    images.add(image);
                    images_save.add(mImageCaptureUri.toString());
                    createImageSelected();
                }
                break;
            }

            case 1000:
                // The gallery pick goes straight into the image field and is not added to images,
                // so the delete button's visibility is left unchanged.
                image = data.getStringExtra("image");
                // An empty extra means nothing was picked, so neither display nor upload happens.
                if(!image.equals("")) {                    Glide.with(this)
                            .load(image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_image1);
                    Log.i("TEST", "image : " + image);
                    // The upload finishes asynchronously; until then response still holds its
                    // previous value.
                    new SendImage().execute();
                }
        }
    }

    private void createImageSelected() {
        // Three outcomes: an empty list hides delete and shows the placeholder, exactly one entry
        // shows it and uploads, and more than one does nothing.
        if (images.size() > 0) {
            if(images.size()==1){
                Glide.with(this)
                        .load(images.get(0).getPath())
                        .error(R.drawable.addshop_nonearea)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_image1);

                iv_delete_1.setVisibility(View.VISIBLE);

                // The image field is assigned before SendImage starts because the task reads it
                // instead of taking an argument.
                image = images.get(0).getPath();
                if(!image.equals("")) {
                    new SendImage().execute();
                }
            }
        } else
        {
            iv_delete_1.setVisibility(View.GONE);
            Glide.with(this)
                    .load(R.drawable.addshop_nonearea)
                    .error(R.drawable.addshop_nonearea)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_image1);
        }
    }

    /**
     * Queries every external image, oldest first, and takes the last row, the newest. The DATA
     * column holds a plain file path, so the parsed Uri has no scheme. Returns null when there
     * are no rows or the query throws.
     */
    private Uri getLastCaptureImageUri() {
        // Cleared first so that a failed or empty query leaves null, which the camera case treats
        // as nothing to show.
        mImageCaptureUri = null;
        String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns._ID,
        };

        try {
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");

            if (cursor != null) {
                if (cursor.moveToLast()) {

                    // Column indexes follow the projection order: 0 is DATA, 1 is _ID.
                    String data = cursor.getString(0);
                    mImageCaptureUri = Uri.parse(data);
                    int id = cursor.getInt(1);

                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    //Post 보내기위해 HttpURLConnection을 사용하는 메소드
    public String POST_Data(String filepath) throws Exception {
        String attachmentName = "uploadfile";
        String attachmentFileName = "upload.jpg";
        String crlf = "\r\n";
        String imageno = "";
        String twoHyphens = "--";
        // The boundary wraps the current milliseconds in asterisks, e.g. 1000 gives
        // "*****1000*****"; the body's delimiter lines are built from this string.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";


        String[] part;
        // The last path segment becomes the upload filename, e.g. "/sdcard/DCIM/a.jpg" gives
        // "a.jpg"; a path without "/" is used whole, and split drops a trailing empty segment.
        part = filepath.split("/");
        int i = part.length;
        i -= 1;
        attachmentFileName = part[i];

        File mFile = new File(filepath);
        FileInputStream inputStream = new FileInputStream(mFile);
        // The upload goes to ART_LIST plus "/image", authenticated by the GD-Auth-Token header
        // like the duplicate check.
        String urlString = CValue.ART_LIST + "/image";
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
        conn.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
        // Part layout: "--boundary", the disposition and type headers, a blank line, the raw file
        // bytes, a CRLF, then the closing delimiter.
        outputStream.writeBytes(twoHyphens + boundary + crlf);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName + "\"" + crlf);
        outputStream.writeBytes("Content-Type: image/jpeg" + crlf);
        outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
        outputStream.writeBytes(crlf);

        // Each chunk is sized min(available(), 1048576 bytes); the loop ends once read returns 0
        // or -1, which includes when available() reports 0 and the requested length becomes 0.
        int bytesAvailable = inputStream.available();
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        int bytesRead = inputStream.read(buffer, 0, bufferSize);
        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bufferSize);
            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = inputStream.read(buffer, 0, bufferSize);
        }
        // The closing delimiter is the boundary followed by "--", which ends the multipart body.
        outputStream.writeBytes(crlf);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

        InputStream responseStream = conn.getInputStream();

        int responseCode = conn.getResponseCode();
        String STATUS_CODE = String.valueOf(responseCode);
        Log.e("STATUS_CODE : ", STATUS_CODE);
        // Only status 200 is parsed; any other status throws, which SendImage turns into "".
        if (responseCode == 200) {
            BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            StringBuffer response = new StringBuffer();
            while ((line = responseStreamReader.readLine()) != null) {
                response.append(line);
            }
            responseStream.close();
            conn.disconnect();
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // optString returns "" for a missing key, so a 200 reply without "id" looks the same
            // as a failed upload to SendImage.
            JSONObject jsonRootObject = new JSONObject(String.valueOf(response));
            imageno = jsonRootObject.optString("id");
            profile_image = jsonRootObject.optString("thumburl");

            Log.e("이미지 전송 결과 : ", response.toString());
        } else {
            throw new Exception("Non ok response returned");
        }
        return imageno;
    }

    /**
     * Uploads the path in the image field. The outcome lands in the shared response field: the
     * image id, or "" when the upload failed.
     */
    public class SendImage extends AsyncTask<Void, Void, Void> {//이미지 보내기
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Any exception here, such as a missing file, a non-200 status or unparsable JSON,
                // leaves response as "".
                response = POST_Data(image);
            } catch (Exception e) {
                response = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only failure gets feedback; a successful upload shows nothing.
            if (response.equals("")) {
                Toast.makeText(Join_Activity.this, "사진을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Marketing consent is deliberately not required here; only service and personal gate next
        // once all four fields hold text.
        if(et_password_re.getText().toString().equals("") || et_password.getText().toString().equals("") ||
                et_nickname.getText().toString().equals("")||et_email.getText().toString().equals("")){
            ok = false;
            tv_next.setBackgroundColor(getResources().getColor(R.color.silver));
            next_ok = false;
        }
        else{
            ok = true;
            if (btn_service_agree.isSelected() && btn_personal_agree.isSelected()) {
                tv_next.setBackgroundResource(R.drawable.gradient_go_light);
                next_ok = true;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Repeats the onTextChanged check after each edit, so the flags and button colour end up
        // matching the final text.
        if(et_password_re.getText().toString().equals("") || et_password.getText().toString().equals("") ||
                et_nickname.getText().toString().equals("")||et_email.getText().toString().equals("")){
            ok = false;
            tv_next.setBackgroundColor(getResources().getColor(R.color.silver));
            next_ok = false;
        }
        else{
            ok = true;
            if (btn_service_agree.isSelected() && btn_personal_agree.isSelected()) {
                tv_next.setBackgroundResource(R.drawable.gradient_go_light);
                next_ok = true;
            }
        }
    }

    private class Get_Duplicate extends AsyncTask<String, Void, String> {
        /**
         * result stays null unless the request completed and its body was read; onPostExecute
         * relies on that to skip failed checks.
         */
        private String chkKey, chkValue, result;

        public Get_Duplicate(String chkKey, String chkValue){
            this.chkKey = chkKey;
            this.chkValue = chkValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // This local shadows the activity's response field, so a duplicate check never
            // overwrites the uploaded image id.
            StringBuffer response = null;
            try {
                // Both key and value are URL-encoded as UTF-8, e.g. "a b@c" becomes "a+b%40c".
                String my_url = CValue.DUPLICATE+"?chkKey="+ URLEncoder.encode(chkKey, "UTF-8")+"&chkValue="+ URLEncoder.encode(chkValue,"UTF-8");

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                Log.e("DH", "응답 : " + response.toString());

                // The shared result field is written on the background thread and read later by
                // both tasks' onPostExecute on the main thread.
                if(chkKey.equals("email")){
                    email_result = response.toString();
                }
                else{
                    nickname_result = response.toString();
                }
                // The body lines are joined without separators, so the "0"/"1" comparisons only
                // match a body of exactly that text.
                result = response.toString();

                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // onPostExecute reads the result field rather than this returned value.
            return response != null ? response.toString() : null; //결과값으로 "0", "1" 확인
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // the other check already handed over
            if (isFinishing()) {
                return;
            }

            // A failed request changes no view, and its shared result field stays "1", so this tap
            // cannot hand off.
            if (result == null) {
                return;
            }

            // "1" means taken: the warning text is shown and the underline turns tiffany_blue; "0"
            // hides it and restores silver_two; any other body leaves the views unchanged.
            if(chkKey.equals("nickname")&&result.equals("1")){//실패
                tv_nickname.setVisibility(View.VISIBLE);
                view_nickname.setBackgroundColor(getResources().getColor(R.color.tiffany_blue));
            }
            else if(chkKey.equals("nickname")&&result.equals("0")){
                tv_nickname.setVisibility(View.GONE);
                view_nickname.setBackgroundColor(getResources().getColor(R.color.silver_two));
            }

            if(chkKey.equals("email")&&result.equals("1")){//실패
                tv_email.setVisibility(View.VISIBLE);
                view_email.setBackgroundColor(getResources().getColor(R.color.tiffany_blue));
            }
            else if(chkKey.equals("email")&&result.equals("0")){
                tv_email.setVisibility(View.GONE);
                view_email.setBackgroundColor(getResources().getColor(R.color.silver_two));
            }

            // Trace: nickname returns "0" while email is still "1", so nothing happens; email then
            // returns "0", this check passes, certification opens and the activity finishes.
            if(email_result.equals("0")&&nickname_result.equals("0")){
                Intent certification_intent = new Intent(Join_Activity.this, Certification_Activity.class);
                certification_intent.putExtra("email", et_email.getText().toString());
                certification_intent.putExtra("nickname", et_nickname.getText().toString());
                certification_intent.putExtra("password", et_password.getText().toString());
                certification_intent.putExtra("agreemarketing", agreemarketing);
                // The "profile" extra is the last value written to the shared response field: the
                // id returned by an upload, or "" after a failed upload, a removed photo or none.
                certification_intent.putExtra("profile", response);
                startActivity(certification_intent);
                finish();
            }
        }
    }
}

/*
 * Collects a new shop's details and up to three photos, uploads each photo, then registers the
 * shop on a server with the ids the uploads returned. onClick routes every tap, and
 * onActivityResult takes the results of the camera (code 1), the gallery (code 2) and the address
 * screen (code 3). Camera and gallery results append Image_Model entries to images, and
 * createImageSelected redraws the three photo slots from that list. Send validates the form and
 * then starts SendImage, which calls POST_Data once per photo. Only its onPostExecute copies the
 * returned ids into imgno1..imgno3 and starts Post_Add_Shop, which builds the registration request
 * from those fields and the views.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Model.Image_Model;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.CValue;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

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

public class Shop_Add_Activity extends Activity implements View.OnClickListener {

    /**
     * Selected photos in slot order: index 0 to 2 feeds iv_image1 to iv_image3, the matching
     * delete button and imgno1 to imgno3.
     */
    private List<Image_Model> images;
    private RelativeLayout ll_back;
    private ImageView iv_camera,iv_gallery,iv_image1,iv_image2,iv_image3,iv_delete_1,iv_delete_2,iv_delete_3;
    private ScrollView scrollView;

    private TextView tv_find_address,tv_send,tv_privacy,tv_address;
    private EditText et_name, et_address_detail, et_shop_num, et_owner_name, et_owner_num;
    private ImageButton btn_service_agree, btn_ad_agree;
    private LinearLayout ll_camera, ll_gallery,ll_picture,ll_no_picture;

    /**
     * Supplies the GD-Auth-Token header for both the image upload and the shop registration
     * request.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Privacy policy text from the assets. It stays null if reading fails, which leaves tv_privacy
     * empty.
     */
    private String content;
    /**
     * Set by getLastCaptureImageUri after each camera result. Its string form becomes the stored
     * image path.
     */
    private Uri mImageCaptureUri = null;
    GongApplication gongApplication;
    /**
     * Free photo slots passed to the gallery screen, computed as 3 minus images.size() and floored
     * at 0.
     */
    int count = 0;
    /**
     * Server image ids sent as imgno1 to imgno3. "0" marks a slot that no upload has filled.
     */
    private String imgno1="0",imgno2="0",imgno3="0";
    /**
     * Receives the path string of each camera photo. Gallery results are not added here.
     */
    private List<String> images_save;
    /**
     * File Uri prepared by createSavename before a capture on API 24 and above. onActivityResult
     * reads it once and then resets it to null.
     */
    Uri mImageUri;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_add);
        // Must exist before any request, because both network calls read the token from it.
        sharedPreferences = new SharedPreferences(this);
        init();
        // The lists are created after init registers the listeners. Clicks arrive only after
        // onCreate returns, so handlers always find them set.
        images = new ArrayList<Image_Model>();

        images_save = new ArrayList<String>();
    }

    private void init() {
        ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
        ll_gallery = (LinearLayout) findViewById(R.id.ll_gallery);

        ll_picture=(LinearLayout)findViewById(R.id.ll_picture);
        ll_no_picture=(LinearLayout)findViewById(R.id.ll_no_picture);

        iv_image1=(ImageView)findViewById(R.id.iv_image1);
        iv_image2=(ImageView)findViewById(R.id.iv_image2);
        iv_image3=(ImageView)findViewById(R.id.iv_image3);

        iv_camera=(ImageView)findViewById(R.id.iv_camara);
        iv_gallery=(ImageView)findViewById(R.id.iv_gallery);
        tv_find_address = (TextView) findViewById(R.id.tv_find_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        et_shop_num = (EditText) findViewById(R.id.et_shop_num);
        et_owner_name = (EditText) findViewById(R.id.et_owner_name);
        et_owner_num = (EditText) findViewById(R.id.et_owner_num);
        btn_service_agree = (ImageButton) findViewById(R.id.btn_service_agree);
        btn_ad_agree = (ImageButton) findViewById(R.id.btn_ad_agree);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
       scrollView = (ScrollView) findViewById(R.id.scrollView);
        iv_delete_1=(ImageView)findViewById(R.id.iv_delete_1);
        iv_delete_2=(ImageView)findViewById(R.id.iv_delete_2);
        iv_delete_3=(ImageView)findViewById(R.id.iv_delete_3);
        // Lets the policy text scroll inside the outer ScrollView. The touch listener stops the
        // parent from taking the gesture, and returning false still lets the TextView handle it.
        tv_privacy.setMovementMethod(new ScrollingMovementMethod());
        tv_privacy.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // This activity is the single click handler. onClick tells the sources apart by view id.
        ll_camera.setOnClickListener(this);
        ll_gallery.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        tv_find_address.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        btn_service_agree.setOnClickListener(this);
        btn_ad_agree.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_delete_3.setOnClickListener(this);
        iv_delete_2.setOnClickListener(this);
        iv_delete_1.setOnClickListener(this);
        //txt파일 읽어오기
        try {
            content = readText("privacypolicy.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_privacy.setText(content);
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it with the platform
     * default charset.
     */
    private String readText(String file) throws IOException {
        InputStream is = getAssets().open(file);

        int size = is.available();
        byte[] buffer = new byte[size];

        is.read(buffer);
        is.close();
        return new String(buffer);
    }

    @Override
    public void onClick(View v) {
        // The camera and gallery handlers return early when the slots are full. The delete
        // handlers rely on the tapped slot holding an image.
        switch (v.getId()) {
            // The selected state is the consent value itself. Ad consent is sent as adinfoyn, and
            // service consent is required before sending.
            case R.id.btn_ad_agree:
                if (btn_ad_agree.isSelected()) {
                    btn_ad_agree.setSelected(false);
                } else {
                    btn_ad_agree.setSelected(true);
                }
                break;
            case R.id.btn_service_agree:
                if (btn_service_agree.isSelected()) {
                    btn_service_agree.setSelected(false);
                } else {
                    btn_service_agree.setSelected(true);
                }
                break;
            case R.id.iv_camara:
                // With three images every slot is full, so the camera is not opened either.
                if (images.size() == 3) break;
                // Request code 1 routes the result to the camera branch of onActivityResult. If no
                // camera app exists, the ActivityNotFoundException is swallowed and nothing
                // happens.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    i.putExtra("return-data", true);

                    startActivityForResult(i, 1);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.iv_delete_1:
                // Removal shifts the later images down one slot. For example, deleting slot 1 from
                // [A,B,C] leaves [B,C], and createImageSelected then redraws every slot.
                images.remove(0);
                createImageSelected();
                break;
            case R.id.iv_delete_2:
                images.remove(1);
                createImageSelected();
                break;
            case R.id.iv_delete_3:
                images.remove(2);
                createImageSelected();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_camera:
                if (images.size() == 3) break;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Only on API 24 and above does mImageUri receive a fresh timestamped file Uri.
                // onActivityResult prefers it over the result's own data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mImageUri=createSavename();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);

                }
               startActivityForResult(intent, 1);
                break;
            case R.id.iv_gallery:
            case R.id.ll_gallery:
                // Passes the number of slots still free, so one chosen image gives count 2. With
                // three or more images no gallery opens.
                if (images.size() == 0) {
                    count = 3;
                } else if (images.size() == 1) {
                    count = 2;
                } else if (images.size() == 2) {
                    count = 1;
                } else {
                    count = 0;
                }

                if (count != 0) {
                    Intent gallery_intent = new Intent(this, Shop_Gallery_Activity.class);
                    gallery_intent.putExtra("count", count);
                    startActivityForResult(gallery_intent, 2);
                }

                break;
            case R.id.tv_find_address:
                // Request code 3 returns an "address" extra. tv_address is filled only from that
                // result.
                Intent a_intent = new Intent(this, Find_Address_Activity.class);
                startActivityForResult(a_intent, 3);
                break;

            case R.id.tv_send:
                // The checks run in form order, and the first empty field shows its toast and
                // stops. Whitespace counts as filled, and ad consent is optional.
                if (et_name.getText().toString().equals("")) {
                    Toast.makeText(this, "상호명을 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (tv_address.getText().toString().equals("")) {
                    Toast.makeText(this, "샵 주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (et_address_detail.getText().toString().equals("")) {
                    Toast.makeText(this, "상세주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (et_shop_num.getText().toString().equals("")) {
                    Toast.makeText(this, "샵 전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (et_owner_name.getText().toString().equals("")) {
                    Toast.makeText(this, "원장님 성함을 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (et_owner_num.getText().toString().equals("")) {
                    Toast.makeText(this, "원장님 휴대번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if (!btn_service_agree.isSelected()) {
                    Toast.makeText(this, "약관을 동의해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // Uploading the images comes first. The shop is registered only from
                    // SendImage's onPostExecute, once the image ids exist.
                    new SendImage().execute();

                }
                break;
        }
    }
     private Uri createSavename() {
        // Builds a name from the current time down to the second with pattern yyyyMMdd_HHmmss plus
        // ".jpg". Two calls in the same second yield the same file in the external storage root.
        String mImageCaptureName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()) + ".jpg";

        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mImageCaptureName));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent are dropped for all three request codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri photoUri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (mImageUri != null) {
                            photoUri = mImageUri;
                            mImageUri = null;
                        }else {
                            photoUri = data.getData();
                        }
                    }else {
                        photoUri = data.getData();
                    }

                    // The added photo is the newest image in the media store, looked up after the
                    // capture. Its DATA path string becomes both the model path and the later
                    // upload path.
                    mImageCaptureUri=getLastCaptureImageUri();
                    if (mImageCaptureUri !=null){
                        Image_Model image=new Image_Model(0,"a",mImageCaptureUri+"",true);
                        image.setPath(mImageCaptureUri+"");
                        images.add(image);
                        images_save.add(mImageCaptureUri+"");
                        createImageSelected();
                    }
                    break;
                case 2:
                    if (data != null) {
                        // The gallery returns its selection, and it is added after the images
                        // already chosen.
                        images.addAll((List<Image_Model>) data.getSerializableExtra("images"));
                        createImageSelected();
                    }
                    break;
                case 3:
                    // Overwrites any earlier address. An empty extra makes the send check fail on
                    // the address.
                    tv_address.setText(data.getStringExtra("address"));
                    break;
            }
        }
    }

    /**
     * Returns the DATA path of the newest row by DATE_ADDED, parsed as a Uri. If there are no rows
     * or the query fails, it returns null.
     */
    private Uri getLastCaptureImageUri() {
        // Clearing the field first makes a failed or empty query return null rather than the
        // previous capture.
        mImageCaptureUri=null;
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
        };
        try {
            Cursor cursorImages = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");
            // Rows are sorted by DATE_ADDED ascending, so moveToLast lands on the most recently
            // added image.
            if (cursorImages != null && cursorImages.moveToLast()) {
                mImageCaptureUri=Uri.parse(cursorImages.getString(0));
                int id = cursorImages.getInt(1);
                cursorImages.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    private void createImageSelected() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Chooses by image count. Filled slots load their path through Glide, and the drawable x
        // shows if loading fails. Free slots show the placeholder, and delete buttons appear only
        // for filled slots. A count above 3 matches no branch and leaves the views unchanged.
        if (images.size()==0){
            ll_no_picture.setVisibility(View.VISIBLE);
            ll_picture.setVisibility(View.GONE);
            iv_delete_1.setVisibility(View.GONE);
            iv_delete_2.setVisibility(View.GONE);
            iv_delete_3.setVisibility(View.GONE);
        }else if (images.size()==1){
            ll_no_picture.setVisibility(View.GONE);
            ll_picture.setVisibility(View.VISIBLE);
            Glide.with(this).load(images.get(0).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
            Glide.with(this).load(R.drawable.addshop_nonearea).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image2);
            Glide.with(this).load(R.drawable.addshop_nonearea).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image3);
            iv_delete_1.setVisibility(View.VISIBLE);
            iv_delete_2.setVisibility(View.GONE);
            iv_delete_3.setVisibility(View.GONE);
        }else if (images.size()==2){
            ll_no_picture.setVisibility(View.GONE);
            ll_picture.setVisibility(View.VISIBLE);
            Glide.with(this).load(images.get(0).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
            Glide.with(this).load(images.get(1).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image2);
            Glide.with(this).load(R.drawable.addshop_nonearea).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image3);
            iv_delete_1.setVisibility(View.VISIBLE);
            iv_delete_2.setVisibility(View.VISIBLE);
            iv_delete_3.setVisibility(View.GONE);
        }else if (images.size()==3){
            ll_no_picture.setVisibility(View.GONE);
            ll_picture.setVisibility(View.VISIBLE);
            Glide.with(this).load(images.get(0).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
            Glide.with(this).load(images.get(1).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image2);
            Glide.with(this).load(images.get(2).getPath()).error(R.drawable.x).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image3);
            iv_delete_1.setVisibility(View.VISIBLE);
            iv_delete_2.setVisibility(View.VISIBLE);
            iv_delete_3.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Registers the shop. It returns the raw response body, or null when any request step throws.
     */
    private class Post_Add_Shop extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Ad consent is sent as "1" when selected and "0" otherwise.
            boolean ad_yn = btn_ad_agree.isSelected();
            try {
                String ad;
                if (ad_yn) {
                    ad = "1";
                } else {
                    ad = "0";
                }
                // Every field goes in the query string of a POST with no body. Text fields are
                // URL-encoded as UTF-8, so "A B" becomes "A+B", while the ad flag and image ids
                // are appended as they are.
                String my_url = CValue.SHOP_LIST + "/?name=" + URLEncoder.encode(et_name.getText().toString(), "UTF-8")
                        + "&addr=" + URLEncoder.encode(tv_address.getText().toString(), "UTF-8")
                        + "&addrdetail=" + URLEncoder.encode(et_address_detail.getText().toString(), "UTF-8")
                        + "&contact=" + URLEncoder.encode(et_shop_num.getText().toString(), "UTF-8") + "&ownername=" + URLEncoder.encode(et_owner_name.getText().toString(), "UTF-8")
                        + "&ownerhpno=" + URLEncoder.encode(et_owner_num.getText().toString(), "UTF-8") + "&adinfoyn=" +ad +"&imgno1="+imgno1+"&imgno2="+imgno2+"&imgno3="+imgno3;

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());

                // Reading the input stream performs the request, and an HTTP error status throws
                // an IOException here. The body lines are joined without separators.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                Log.i("TEST", "샵추가 등록 : " + response.toString());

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

            // doInBackground returns null when the request failed. The screen then stays open with
            // the entered data.
            if (s == null) {
                Toast.makeText(Shop_Add_Activity.this, "샵을 등록하지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any non-null body counts as success and closes the screen, whatever the response
            // contains.
            finish();
        }
    }

    public class SendImage extends AsyncTask<Void, Void, Void> {
        /**
         * Ids returned by POST_Data for slots 1 to 3. They stay null for slots without an image.
         */
        String response1,response2,response3;
        /**
         * Set on any upload exception, which makes onPostExecute report it and skip registration.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each upload runs one after another on the same background thread. An exception
                // skips the remaining uploads, and onPostExecute reports it.
                if (images.size()!=0){
                     if (images.size()==1){
                         response1=POST_Data(images.get(0).getPath());
                    }else if (images.size()==2){
                         response1=POST_Data(images.get(0).getPath());
                         response2=POST_Data(images.get(1).getPath());
                    }else if (images.size()==3){
                         response1=POST_Data(images.get(0).getPath());
                         response2=POST_Data(images.get(1).getPath());
                         response3=POST_Data(images.get(2).getPath());
                     }
                }

            } catch (Exception e) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after every upload has finished. Post_Add_Shop starts only
            // here, so the imgno fields are set before its URL is built. A failed upload
            // registers nothing.
            if (failed) {
                Toast.makeText(Shop_Add_Activity.this, "사진을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (images.size()==0){
                new Post_Add_Shop().execute();
            }else if (images.size()==1){
                // POST_Data returns optString("id"), so a reply without an id puts an empty string
                // here rather than "0".
                imgno1=response1;
                new Post_Add_Shop().execute();
            }else if (images.size()==2){
                imgno1=response1;
                imgno2=response2;
                new Post_Add_Shop().execute();
            }else if (images.size()==3){
                imgno1=response1;
                imgno2=response2;
                imgno3=response3;
                new Post_Add_Shop().execute();
            }
        }
    }
    /**
     * Uploads one file as a hand-built multipart/form-data POST and returns the "id" field of the
     * JSON reply. A non-200 status or an unparsable reply throws.
     */
    public String POST_Data(String filepath) throws Exception {
        // The boundary comes from the current time in milliseconds, and the same string opens and
        // closes the file part.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

        // The multipart filename is the last path segment, so "/dir/photo.jpg" is sent as
        // "photo.jpg".
        String[] q = filepath.split("/");
        int idx = q.length - 1;

        File file = new File(filepath);
        FileInputStream fileInputStream = new FileInputStream(file);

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
        // Part headers end with CRLF and the blank line separates them from the file bytes. The
        // part is named uploadfile and always labeled image/jpeg.
        outputStream.writeBytes("--" + boundary + "\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "uploadfile" + "\"; filename=\"" + q[idx] + "\"" + "\r\n");
        outputStream.writeBytes("Content-Type: image/jpeg\r\n");
        outputStream.writeBytes("Content-Transfer-Encoding: binary\r\n");
        outputStream.writeBytes("\r\n");

        // Copies the file in chunks of at most 1 MiB, each sized from available(). A 2.5 MiB file
        // goes as 1 MiB, 1 MiB and 0.5 MiB, and then a size of 0 makes read return 0, which ends
        // the loop.
        int bytesAvailable = fileInputStream.available();
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        outputStream.writeBytes("\r\n");
        // The closing boundary carries a trailing "--" to end the multipart body.
        outputStream.writeBytes("--" + boundary + "--" + "\r\n");

        // Getting the input stream sends the request. An error status throws here, before the
        // status check below runs.
        InputStream inputStream = connection.getInputStream();
        int status = connection.getResponseCode();
        Log.e("STATUS_CODE : ", String.valueOf(status));

        // Any status other than 200 throws, which SendImage turns into its failed flag.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }


            inputStream.close();
            connection.disconnect();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();

            // The whole reply must be a JSON object. optString returns an empty string when the
            // "id" key is missing.
            JSONObject jsonObject=new JSONObject(String.valueOf(response));
            String imageno= jsonObject.optString("id");

            Log.e("이미지 전송 결과 : ", response.toString());
            return imageno;
        } else {
            throw new Exception("Non ok response returned");
        }
    }
}

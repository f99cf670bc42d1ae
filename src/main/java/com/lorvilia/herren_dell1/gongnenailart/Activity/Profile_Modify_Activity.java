/*
 * Edits the signed-in user's profile (phone number, nickname, password and one profile picture)
 * and sends the result to the server with a PATCH. Intent extras supply the starting nickname and
 * phone, and the email comes from SharedPreferences. Changing the phone needs an SMS code:
 * Get_SmsSend asks for a code, a four-minute CountDownTimer shows the time left, and POST_SmsCert
 * checks the code and records the verified number. A picture taken with the camera or picked in
 * Profile_Gallery_Activity is uploaded by SendImage through POST_Data, which leaves the server's
 * image id in the shared response field. Post_Modi later sends that id as the profile value and
 * closes the screen on HTTP 200.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvilia.herren_dell1.gongnenailart.Dialog.Certification_Dialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view wired in init, and onClick dispatches on the
 * view id.
 */
public class Profile_Modify_Activity extends Activity implements View.OnClickListener {


    private RelativeLayout ll_back;
    private TextView tv_email;
    private EditText et_hpno;
    private EditText et_nickname;
    private TextView tv_hp_modi;

    private LinearLayout ll_certification;
    private LinearLayout ll_certification_ok;
    private LinearLayout ll_certification_send;
    private TextView tv_certification_send;
    private TextView tv_send_ok;
    private TextView tv_countdown;
    private EditText et_certification;

    /**
     * 240 000 ms gives a four-minute window for entering the code, and onTick fires about once per
     * second.
     */
    final int MILLISINFUTURE = 240*1000; // 남은 시간
    final int COUNT_DOWN_INTERVAL = 1000; // onTick 메소드를 호출할 간격
    private TextView tv_re_send;
    private EditText et_password;
    private TextView tv_ok;
    CountDownTimer countDownTimer;
    /**
     * True while the countdown is ticking and set back to false by onFinish or a resend;
     * tv_re_send uses it to decide whether the old timer must be cancelled first.
     */
    private boolean timer_thread = false;
    /**
     * Set only from POST_SmsCert's result. tv_ok accepts a changed phone only when this is true
     * and the typed number equals certified_hpno.
     */
    private boolean sms_certification = false;
    private String certified_hpno; // 인증을 마친 번호
    private SharedPreferences sharedPreferences;
    private String nickname;
    private String hpno;
    GongApplication gongApplication;
    /**
     * Holds the single picked picture's path as a string, alongside images.
     */
    private List<String> images_save;
    private ImageView iv_image1;
    private ImageView iv_delete_1;
    /**
     * Read by createImageSelected: an empty list shows the placeholder and a one-item list is
     * displayed and uploaded.
     */
    private List<Image_Model> images;
    /**
     * Path or Uri string of the picture to upload; SendImage reads it on its background thread.
     */
    private String image;
    /**
     * Image id returned by the last successful upload, or empty. Post_Modi sends it as the profile
     * parameter, so the upload must finish before the save runs for the new picture to be linked.
     */
    String response = "";
    private ImageView iv_camera;
    private ImageView iv_gallery;
    /**
     * The thumburl from the upload response, written by POST_Data.
     */
    private String profile_image;
    /**
     * The server's message from the last code check, shown in a toast when the code is rejected.
     */
    private String resultMsg;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_modify);
        sharedPreferences = new SharedPreferences(this);
        // These are the caller's starting values. hpno is also the baseline that tv_ok compares
        // against to decide whether SMS verification is needed.
        nickname = getIntent().getStringExtra("nickname");
        hpno = getIntent().getStringExtra("hpno");
        init();
    }

    private void init(){
        ll_certification = (LinearLayout)findViewById(R.id.ll_certification);
        ll_certification_send = (LinearLayout)findViewById(R.id.ll_certification_send);
        ll_certification_ok = (LinearLayout)findViewById(R.id.ll_certification_ok);
        tv_certification_send = (TextView)findViewById(R.id.tv_certification_send);
        tv_countdown = (TextView)findViewById(R.id.tv_countdown);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);
        tv_email = (TextView)findViewById(R.id.tv_email);
        et_hpno = (EditText)findViewById(R.id.et_hpno);
        et_nickname = (EditText)findViewById(R.id.et_nickname);
        tv_hp_modi = (TextView)findViewById(R.id.tv_hp_modi);
        tv_re_send = (TextView)findViewById(R.id.tv_re_send);
        tv_send_ok = (TextView)findViewById(R.id.tv_send_ok);
        et_certification = (EditText)findViewById(R.id.et_certification);
        et_password = (EditText)findViewById(R.id.et_password);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        iv_image1 = (ImageView)findViewById(R.id.iv_image1);
        iv_delete_1 = (ImageView)findViewById(R.id.iv_delete_1);
        iv_camera = (ImageView)findViewById(R.id.iv_camara);
        iv_gallery = (ImageView)findViewById(R.id.iv_gallery);

        tv_certification_send.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_hp_modi.setOnClickListener(this);
        tv_send_ok.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_re_send.setOnClickListener(this);
        iv_delete_1.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);

        tv_email.setText(sharedPreferences.getEmail());
        et_hpno.setText(hpno);
        et_nickname.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_certification_send:
                // An empty phone field sends nothing. Otherwise the code-entry rows appear, the
                // timer starts and the send request runs in the background.
                if(!et_hpno.getText().toString().equals("")) { // 인증번호 전송 버튼을 눌렀을때
                    ll_certification_send.setVisibility(View.GONE);
                    ll_certification.setVisibility(View.VISIBLE);
                    ll_certification_ok.setVisibility(View.VISIBLE);
                    // 아래쪽에 화면을 나오게 하고 시간초를 시작 한다
                    countDownTimer();
                    Toast.makeText(this,"인증번호가 발송되었습니다.",Toast.LENGTH_SHORT).show();
                    new Get_SmsSend(et_hpno.getText().toString()).execute();
                }
                break;

            case R.id.ll_back:
                finish();
                break;
            // This only relabels the view and reveals the send button; it does not clear or lock
            // the phone field.
            case R.id.tv_hp_modi:
                tv_hp_modi.setText("취소");
                tv_certification_send.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_send_ok:
                // Sends the typed phone and code; the outcome is handled in
                // POST_SmsCert.onPostExecute.
                new POST_SmsCert(et_hpno.getText().toString(),et_certification.getText().toString()).execute();
                break;

            case R.id.tv_ok:
                // Example: the screen opened with 01011112222 and the user typed 01033334444.
                // Saving goes ahead only after that exact number was verified, and editing it
                // again afterwards brings back the verification toast. An unchanged number skips
                // the check.
                if(!et_hpno.getText().toString().equals(hpno)){
                    if(sms_certification!=true || !et_hpno.getText().toString().equals(certified_hpno)){
                        Toast.makeText(this,"휴대폰번호 인증을 해주세요.",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                    // Password and nickname go as typed; the profile image id is read from the
                    // response field inside Post_Modi.
                    new Post_Modi(et_hpno.getText().toString(),sharedPreferences.getEmail(),et_password.getText().toString(),et_nickname.getText().toString()).execute();
                    break;

            case R.id.tv_re_send:
                // A live timer is cancelled first so that its remaining ticks do not overwrite the
                // fresh four-minute countdown.
                if(timer_thread){ // 시간초가 다 끝나지 않았을때
                    timer_thread = false;
                    countDownTimer.cancel();
                    countDownTimer();
                }else{
                    countDownTimer();
                }
                    Toast.makeText(this,"인증번호가 발송되었습니다.",Toast.LENGTH_SHORT).show();
                    new Get_SmsSend(et_hpno.getText().toString()).execute();
                break;

            case R.id.iv_delete_1:
                // Clearing both lists, image and response means the next save sends an empty
                // profile. createImageSelected then shows the placeholder and hides the delete
                // icon.
                images   = new ArrayList<>();
                images_save = new ArrayList<>();
                image = "";
                response = "";
                createImageSelected();
                break;

            case R.id.iv_camara:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // 촬영 후 이미지를 가져옴
                if(Build.VERSION.SDK_INT >= 24) {
                    mImageUri = createSavename();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                }
                startActivityForResult(intent, PICK_FROM_CAMERA);
                break;

            case R.id.iv_gallery:
                // Request code 1000 routes the result to the gallery branch of onActivityResult,
                // which expects the path in the "image" extra.
                Intent gallery_intent = new Intent(Profile_Modify_Activity.this, Profile_Gallery_Activity.class);
                Profile_Modify_Activity.this.startActivityForResult(gallery_intent, 1000);
                break;

        }

    }

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private final static int PICK_FROM_CAMERA = 1;
    Uri mImageUri;
    // 내부 저장소에 저장되어 있는 이미지 경로 얻어오기
    private Uri mImageCaptureUri = null;
    /**
     * Builds a Uri for a file named from the current time in yyyyMMdd_HHmmss form plus .jpg,
     * directly under the external storage root; the file itself is not created here.
     */
    private Uri createSavename() {
        String mImageCaptureName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date()) + ".jpg";
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mImageCaptureName));
    }

    /**
     * Starts a new four-minute timer and stores it in countDownTimer, replacing the earlier
     * reference. Callers that want the old timer stopped must cancel it first, as tv_re_send does.
     */
    public void countDownTimer(){

        countDownTimer = new CountDownTimer(MILLISINFUTURE, COUNT_DOWN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // Example: 185 000 ms left gives count 185, minutes 185/60 = 3 and seconds 185 −
                // 180 = 5. That is under 10, so the label reads "3 : 05"; 130 s left reads "2 :
                // 10".
                long count = millisUntilFinished / 1000;

                if((count-((count/60)*60)) >= 10){ //남은 시간 계산
                    tv_countdown.setText((count / 60) + " : " + (count -(( count / 60)*60))); //남은시간 텍스트 View
                }else{
                    tv_countdown.setText((count / 60) + " : 0" + (count -(( count / 60)*60))); //남은시간 텍스트 View (10초 미만은 0을 붙인다)
                }
                // Set on every tick, so the flag turns true at the first tick rather than at
                // start().
                timer_thread = true;
            }
            public void onFinish() {
                timer_thread = false;
            }
        }.start();
    }

    // 촬영 후 이미지 가져오기
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PICK_FROM_CAMERA:
                // A cancelled capture or null data leaves the current picture unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    Log.e("DH", "카메라 : " + data.getData());
                    // data.getData() : 카메라로 촬영 된 이미지의 Uri
                    Uri uri;
                    if(Build.VERSION.SDK_INT >= 24) {
                        if (mImageUri != null) {
                            uri = mImageUri;
                            mImageUri = null;
                        } else {
                            uri = data.getData();
                        }
                    }else{
                        uri = data.getData();
                    }
                    Log.e("DH", "카메라2 : " + uri);
                    // The picture shown and uploaded comes from the newest MediaStore entry that
                    // this call finds.
                    getLastCaptureImageUri();
                    // With no MediaStore row, or a failed query, mImageCaptureUri stays null and
                    // nothing changes on screen.
                    if(mImageCaptureUri!=null){

                        // Fresh lists replace any earlier pick so that only one picture is held;
                        // createImageSelected then displays it and starts the upload.
                        images      = new ArrayList<>();
                        images_save = new ArrayList<>();

                        Image_Model image = new Image_Model(0, "a", String.valueOf(mImageCaptureUri), true);
                        image.setPath(String.valueOf(mImageCaptureUri));
                        images.add(image);
                        images_save.add(String.valueOf(mImageCaptureUri));
                        createImageSelected();
                    }

                }
                break;

            // Gallery result: a missing intent or an empty "image" extra keeps the current
            // picture. Otherwise the picture is shown at once and uploaded.
            case 1000:
                if (data == null) {
                    break;
                }
                image = data.getStringExtra("image");
                if(image != null && !image.equals("")) {
                    Glide.with(this).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
                    Log.i("TEST", "image : " + image);
                    new SendImage().execute();
                }
                break;
        }
    }

    // 선택된 이미지를 layout에 추가
    private void createImageSelected(){

        // An empty list gets the placeholder drawable and a hidden delete icon. Exactly one
        // picture is loaded, the delete icon is shown and its path is uploaded. Larger lists are
        // left as they are.
        if(images.size() == 0){
            iv_delete_1.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.addshop_nonearea).error(R.drawable.addshop_nonearea).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
        }else if(images.size() == 1){
            Glide.with(this).load(images.get(0).getPath()).error(R.drawable.addshop_nonearea).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image1);
            iv_delete_1.setVisibility(View.VISIBLE);
            image = images.get(0).getPath();
            // An empty path is not uploaded, so response keeps its previous value.
            if(!image.equals("")) {
                new SendImage().execute();
            }
        }
    }

    // 최근 촬영된 이미지의 Uri 가져옴
    private Uri getLastCaptureImageUri(){
        // Reset first so that a failed or empty query returns null rather than a stale Uri.
        mImageCaptureUri = null;
        String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns._ID,
        };

        try{
            // Sorting by DATE_ADDED ascending and moving to the last row picks the most recently
            // added image. Column 0 is the DATA file path, which is parsed into a Uri.
            Cursor cursorImages = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");
            if (cursorImages != null && cursorImages.moveToLast()) {
                mImageCaptureUri = Uri.parse(cursorImages.getString(0));
                cursorImages.getInt(1);
                cursorImages.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return mImageCaptureUri;
    }

    /**
     * Uploads the path in image and stores the returned id in response. Any exception, including a
     * non-200 status, leaves response empty and shows the failure toast.
     */
    public class SendImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                response = POST_Data(image);
            } catch (Exception e) {
                response = "";
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (response.equals("")) {
                Toast.makeText(Profile_Modify_Activity.this, "사진을 올리지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the file at filepath as one multipart/form-data part named uploadfile, using the last
     * path segment as its file name; for example, /storage/emulated/0/DCIM/a.jpg is sent as a.jpg.
     * Returns the JSON id from a 200 response, also storing thumburl in profile_image, and throws
     * on any other status.
     */
    public String POST_Data(String filepath) throws Exception {
        String lineEnd = "\r\n";
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        String urlServer = CValue.ART_LIST+"/image";
        // The boundary wraps the current time in milliseconds in asterisks. Each part starts with
        // --boundary and the body ends with --boundary--.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

        int readBytes = 0;
        int bytesAvailable = 0;
        int bufferSize = 1024*1024;
        int maxBufferSize = 1024*1024;

        byte[] buffer;
        String[] q = filepath.split("/");
        int idx = q.length - 1;

        File file = new File(filepath);
        FileInputStream fileInputStream = new FileInputStream(file);
        URL url = new URL(urlServer);
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");

        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");

        // Uploads authenticate with the fixed CValue.BASE_TOKEN, not the user's stored token.
        connection.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

        outputStream = new DataOutputStream(connection.getOutputStream());
        outputStream.writeBytes("--" + boundary + lineEnd);

        outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""+q[idx]+"\"" + lineEnd);

        outputStream.writeBytes("Content-Type: image/jpeg"+lineEnd);
        outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

        outputStream.writeBytes(lineEnd);

        // Copies the file in chunks of at most 1 MB, sized by available(). A 2.5 MB file goes out
        // as 1 MB, 1 MB and 0.5 MB, and the loop stops when read returns 0 or -1 once available()
        // reaches 0.
        bytesAvailable = fileInputStream.available();
        bufferSize = Math.min(bytesAvailable, maxBufferSize);
        buffer = new byte[bufferSize];

        readBytes = fileInputStream.read(buffer, 0, bufferSize );
        while(readBytes > 0)    {
            outputStream.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            readBytes = fileInputStream.read(buffer, 0, bufferSize);
        }

        // This CRLF ends the binary part before the closing boundary.
        outputStream.writeBytes(lineEnd);
        outputStream.writeBytes("--" + boundary + "--" + lineEnd);

        InputStream responseStream = connection.getInputStream();
        int status = connection.getResponseCode();
        Log.e("STATUS_CODE : ", String.valueOf(status));
        // Only status 200 is parsed; the body is joined line by line into one JSON string.
        if (status == 200) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            responseStream.close();
            connection.disconnect();
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();

            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String imageno = jsonObject.optString("id");
            profile_image = jsonObject.optString("thumburl");
            Log.e("이미지 전송 결과 : ",response.toString());
            return imageno;
        } else {
            throw new Exception("Non ok response returned");
        }
    }

    /**
     * Saves the edited profile with a PATCH to CValue.ME, using the user's stored token. It then
     * copies the returned nickname and profileUrl into SharedPreferences, and the activity
     * finishes only when the status is 200.
     */
    private class Post_Modi extends AsyncTask<String, Void, Integer> {
        /**
         * Stays 0 when a network exception occurs before the status is read, so onPostExecute
         * keeps the screen open.
         */
        int RESPONCE_CODE=0;
        private String phone_num;
        private String email;
        private String password;
        private String nickname;

        public Post_Modi(String phone_num, String email, String password, String nickname){
            this.phone_num = phone_num;
            this.email = email;
            this.password = password;
            this.nickname = nickname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                String nickname = URLEncoder.encode(this.nickname,"UTF-8");
                String my_url = CValue.ME;
                // Each value is URL-encoded into a form body. The role is fixed to USER, fcm comes
                // from SharedPreferences, and profile is the activity's response field, holding
                // the uploaded image id or an empty string.
                String params = "hpno="+URLEncoder.encode(phone_num, "UTF-8")+
                        "&pwd="+URLEncoder.encode(password, "UTF-8")+"&nickname="+nickname+"&role=USER"+
                        "&email="+URLEncoder.encode(email, "UTF-8")+"&fcm="+ URLEncoder.encode(sharedPreferences.getFCMToken(), "UTF-8")+
                        "&profile="+URLEncoder.encode(response, "UTF-8");

                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("PATCH");
                con.setRequestProperty("GD-Auth-Token", sharedPreferences.getToken());
                con.setDoOutput(true); // 비밀번호가 주소에 남지 않도록 본문으로 보낸다
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.getOutputStream().write(params.getBytes("UTF-8"));

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                RESPONCE_CODE = con.getResponseCode();
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // A body that is not JSON is logged and ignored. RESPONCE_CODE is already set by
                // then, so a 200 still closes the screen.
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    Log.i("DH", "회원가입 결과 : " + response.toString());
                    sharedPreferences.setNickname(jsonObject.optString("nickname"));
                    sharedPreferences.setProfile(jsonObject.optString("profileUrl"));
                    jsonObject.optString("token");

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
            return RESPONCE_CODE;
        }
        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if(s == 200){
                finish();
            }
        }
    }

    /**
     * Checks the typed code with a POST to CValue.SMS_CERT, passing phone and code as query
     * parameters along with the fixed base token.
     */
    private class POST_SmsCert extends AsyncTask<String, Void, String> {
        private String phone_num;
        private String certtext;

        public POST_SmsCert(String phone_num,String certtext){
            this.phone_num = phone_num;
            this.certtext = certtext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String my_url = CValue.SMS_CERT+"?hpno="+phone_num+"&certtext="+certtext;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // A result of "1" means the code was accepted. resultMsg is kept in the
                    // activity field for the rejection toast.
                    String result = jsonObject.optString("result");
                    resultMsg = jsonObject.optString("resultMsg");
                    return result;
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
            // Returns null on any network or JSON failure, and onPostExecute treats that as a
            // rejection.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // On success the task opens Certification_Dialog and records the verified number,
            // which tv_ok later compares against the phone field.
            if("1".equals(s)) {
                startActivity(new Intent(Profile_Modify_Activity.this, Certification_Dialog.class));
                sms_certification = true;
                certified_hpno = phone_num;
            }else{
                Toast.makeText(Profile_Modify_Activity.this,resultMsg,Toast.LENGTH_SHORT).show();
                sms_certification = false;
            }
        }
    }

    /**
     * Asks the server to send a code with a GET to CValue.SMS_CERT carrying the phone number. The
     * body is read and discarded and the task always returns null, so failures are only logged.
     */
    private class Get_SmsSend extends AsyncTask<String, Void, String> {
        private String phone_num;
        public Get_SmsSend(String phone_num){
            this.phone_num = phone_num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String my_url = CValue.SMS_CERT+"?hpno="+phone_num;
                URL url = new URL(my_url);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("GD-Auth-Token", CValue.BASE_TOKEN);

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;

                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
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
        }
    }
}

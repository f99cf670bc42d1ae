/*
 * Turns FCM data messages into system notifications. onMessageReceived parses the JSON held in the
 * "message" entry, stores the link fields in instance fields and then calls sendPushNotification,
 * which reads those fields, so they must be set first. sendPushNotification builds a notification
 * whose tap opens MainActivity with the link fields as extras. For any linkKind other than "SMS"
 * it shows the image downloaded by getBitmapFromURL as a big picture. It then wakes the screen
 * briefly with a wake lock and posts under a fixed ID.
 */
package com.lorvilia.herren_dell1.gongnenailart.Fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.lorvilia.herren_dell1.gongnenailart.Activity.MainActivity;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";
    SharedPreferences sharedPreferences;
    /**
     * Written by onMessageReceived and read by sendPushNotification for the intent extras and the
     * SMS check; each new message overwrites them.
     */
    String linkValue, linkKind, imgUrl;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("DH", "notification : " + remoteMessage.getData());

        JSONObject object = null;
        try {
            // The data payload must hold a "message" string containing JSON with title, body,
            // imgUrl, linkValue and linkKind. If any key is missing, "message" included,
            // JSONException is thrown and nothing is posted.
            object = new JSONObject(String.valueOf(remoteMessage.getData().get("message")));
            String title = object.getString("title");
            String msg = object.getString("body");
            String imgurl = object.getString("imgUrl");
            linkValue = object.getString("linkValue");
            linkKind = object.getString("linkKind");
            imgUrl = object.getString("imgUrl");
            // imgurl and the imgUrl field hold the same "imgUrl" value: the local one is the image
            // to download, the field becomes the "shopurl" extra.
            sendPushNotification(title, msg, imgurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendPushNotification(String title, String content, String image) {
        System.out.println("received title : " + title + "received body : " + content);
        //creating an intent to perform when tap notification
        Intent intent;

        intent = new Intent(FirebaseMessagingService.this, MainActivity.class);
        intent.putExtra("linkValue", linkValue);
        intent.putExtra("linkKind", linkKind);
        intent.putExtra("shopurl", imgUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once; a request code of its own and
        // FLAG_UPDATE_CURRENT keep each push's extras (else a newer push opens the previous one's).
        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessagingService.this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = null;


        // From Android O a notification needs a channel. Creating one whose ID already exists on
        // each push leaves the existing channel in place instead of adding a second.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String CHANNEL_ID = "gonail";
            CharSequence name = "공대남의 네일아트";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new Notification.Builder(FirebaseMessagingService.this, mChannel.getId());

        } else {
            notificationBuilder = new Notification.Builder(FirebaseMessagingService.this);
        }

        // The builder is set up and posted only on JELLY_BEAN or newer; on older versions no
        // notification is posted at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new Notification.BigTextStyle().setBigContentTitle(title).bigText(content))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLights(173,500,2000)
                    .setContentIntent(pendingIntent);     // 알림창을 눌렀을때 실행될 pending intnet

        }

        // Blocks until the download finishes or fails, and gives null when it fails.
        Bitmap largeBitmap = getBitmapFromURL(image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(!linkKind.equals("SMS")){
                // A builder holds one style, so this replaces the BigTextStyle set above. The
                // expanded view shows the body as its title and the title as the summary.
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(notificationBuilder);
                bigPictureStyle.setBigContentTitle(content);
                bigPictureStyle.setSummaryText(title);
                bigPictureStyle.bigPicture(largeBitmap);
                notificationBuilder.setStyle(bigPictureStyle);
            }

        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The 5000 ms timeout releases the lock by itself, so no release call is needed; the flags
        // turn the screen on when the lock is taken.
        wl.acquire(5000);

        //posting the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // ID 0 is reused for every push, so a new notification replaces the one still shown
            // instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    /**
     * Returns the decoded image, or null when the URL is malformed, the connection or read throws
     * IOException, or BitmapFactory cannot decode the stream.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        } finally {
            // Also closes the input stream.
            if (connection != null) connection.disconnect();
        }
    }


}

/*
 * Receives Firebase Cloud Messaging data messages, saves each payload on disk and, unless the user
 * has turned news notifications off, posts a system notification that opens MainActivity.
 * onMessageReceived reads the title, body, notification number, picture URL and reference id from
 * the data map. It writes the whole map as JSON into the app-private notification directory, in a
 * file named after the reference id, and then passes an intent to sendNotification.
 * sendNotification downloads the optional picture through getBitmapfromUrl before building the
 * notification, and adds the big-picture style only when that download produced a bitmap.
 */
package com.brivora.area_measure_fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The refreshed token is only logged; nothing in this class sends it anywhere.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> remoteMessageData = remoteMessage.getData();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true, so notifications show until the preference is switched off. This flag
        // only controls whether the notification is shown; the payload is saved to disk either
        // way.
        boolean notifications_news_message = sharedPref.getBoolean("notifications_news_message", true);

        // Each received message is kept as one .ser file in this app-private directory.
        File dir = getDir("notification", MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // The listing is only logged, one line per stored file. listFiles returns null when the
        // directory cannot be read, hence the check.
        File listDirNameFile[] = dir.listFiles();
        if (listDirNameFile != null) {// list file
            for (File singleFile : listDirNameFile) {
                Log.i(TAG, "File name = " + singleFile.getName());
            }
        }

        if (remoteMessageData != null) {
            String title_notification = remoteMessageData.get("title");
            String body_notification = remoteMessageData.get("body");
            String notification_no_notification = remoteMessageData.get("notification_no");
            // A missing or non-numeric notification_no leaves 0; for example "abc" throws
            // NumberFormatException, which is caught. The number is both the PendingIntent request
            // code and the notification id, so a message with a repeated number replaces the
            // earlier notification.
            int mNotificationNumber = 0;
            try {
                if (notification_no_notification != null)
                    mNotificationNumber = Integer.parseInt(notification_no_notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String photo_url_notification = remoteMessageData.get("picture_big");
            String ref_notification_id = remoteMessageData.get("ref_notification_id");

            Intent intent = new Intent(this, MainActivity.class);
            // Together with NEW_TASK, CLEAR_TASK discards the existing task, so MainActivity
            // starts as the new root instead of on top of older screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("user.toppic", "NOTIFICATION_ON_MAP");
            // The same reference id also names the saved file below.
            intent.putExtra("ref_notification_id", ref_notification_id);
            Log.d(TAG, "ref_notification_id: " + ref_notification_id);

            //save file
            JSONObject jsonData = new JSONObject(remoteMessageData);
            // The file name is built from message data, so the resolved path is checked to stay
            // inside dir before anything is written.
            File sfile = new File(dir, ref_notification_id + ".ser");
            if (isInsideDir(dir, sfile)) {
                // An earlier file with the same id is replaced.
                if (sfile.exists()) sfile.delete();
                ObjectOutputStream out = null;
                try {
                    out = new ObjectOutputStream(new FileOutputStream(sfile));
                    // Method for serialization of object
                    out.writeObject(jsonData.toString());
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(TAG, "Invalid ref_notification_id: " + ref_notification_id);
            }

            if (notifications_news_message)
                sendNotification(intent, title_notification, body_notification, photo_url_notification, mNotificationNumber);
        }
    }


    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links. The trailing
     * separator stops a sibling directory whose name merely starts with the same text from
     * matching. For example, an id of ../x resolves outside dir and returns false. An IOException
     * while resolving also counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void sendNotification(Intent intent, String messageTitle, String messageBody, String image_path, int mNotificationNumber) {
        // The picture is fetched on the calling thread before anything is shown, so a slow
        // download delays the notification; null means the plain style is used.
        Bitmap image = getBitmapfromUrl(image_path);

        // FLAG_ONE_SHOT lets the pending intent fire only once; FLAG_IMMUTABLE keeps the intent's
        // extras fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mNotificationNumber, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later, a notification is shown only if a channel with this id has been
        // created.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notifly)
                        .setColor(Color.rgb(247, 198, 1))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setSound(defaultSoundUri)
                        .setLights(Color.YELLOW, 1000, 500)
                        .setContentIntent(pendingIntent);

        if (image != null) {
            notificationBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)/*Notification with Image*/
                            .setBigContentTitle(messageTitle)
                            .setSummaryText(messageBody));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(mNotificationNumber, notificationBuilder.build());
    }

    /**
     * Opens an HTTP connection and decodes the response stream into a bitmap. Any exception,
     * including a null or malformed URL or a network error, is logged and yields null.
     * decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

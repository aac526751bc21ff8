/*
 * Sends an FCM message through the legacy HTTP send endpoint and reports SUCCESS or FAILED through
 * OnSendCompleted. The two public methods only choose the target, either a topic path or this
 * device's registration token, and hand the rest to sendMessage. sendMessage builds the JSON on an
 * AsyncTask background thread, posts it with postToFCM, and parses the reply on the main thread.
 * The callback is stored in one field shared by every send, so a later call replaces the callback
 * that an earlier send's result will reach.
 */
package com.brivora.area_measure_data_objects;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class sendNotification {

    private final String TAG="sendNotification";
    /**
     * Used only when the system property fcm.send.url is unset.
     */
    private static final String FCM_MESSAGE_URL = "https://fcm.googleapis.com/fcm/send";
    public static final int SUCCESS = 1;
    public static final int FAILED = -1;
    private OkHttpClient mClient = new OkHttpClient();
    private OnSendCompleted onSendCompleted;

    public interface OnSendCompleted {
        void OnCompleted(int result);
    }

    public void sendNotification2Group(String topics, String message_title, String message_body, String image_url,String message_id,int notification_no, OnSendCompleted onSendCompleted){
        this.onSendCompleted = onSendCompleted;
        // For example, topics "news" becomes the target "/topics/news".
        sendMessage("/topics/"+topics,message_title,message_body,image_url,message_id,notification_no);
    }

    public void sendNotification2me(String message_title, String message_body, String image_url, String message_id,int notification_no, OnSendCompleted onSendCompleted){
        this.onSendCompleted = onSendCompleted;
        FirebaseInstanceId id = FirebaseInstanceId.getInstance();
        // Reads this app instance's own registration token, so the message is addressed to this
        // device.
        String regToken = id.getToken();
        sendMessage(regToken,message_title,message_body,image_url,message_id,notification_no);
    }

    private void sendMessage(String token, String message_title, String message_body, String image_url, String message_id,int notification_no){
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    JSONObject root = new JSONObject();
                    JSONObject notification = new JSONObject();
                    // Every value goes under "data", so the receiving app gets it as a data
                    // message; read_indicator starts false, and SetReadIndNotification later
                    // updates that same key.
                    notification.put("body", message_body);
                    notification.put("title", message_title);
                    notification.put("notification_no", notification_no);
                    notification.put("picture_big", image_url);
                    notification.put("ref_notification_id", message_id);
                    notification.put("read_indicator", false);
                    // A display string in the device's default locale, not a machine-readable
                    // time.
                    notification.put("date_time", DateFormat.getDateTimeInstance().format(new Date()));
                    root.put("data", notification);
                    root.put("to", token);
                    root.put("priority", "high");
                    // FCM keeps an undelivered message for at most 600 seconds, which is ten
                    // minutes.
                    root.put("time_to_live", 600);
                    // The post is made here because the OkHttp call blocks until the reply
                    // arrives.
                    String result = postToFCM(root.toString());
                    Log.d(TAG, "Result: " + result);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "error: "+e.toString());
                }
                // Any exception while building or posting ends here with null, which onPostExecute
                // reports as FAILED.
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int success, failure;
                        // Token sends answer with "success" and "failure" counts, and SUCCESS is
                        // reported when both parse and nothing failed. Topic sends answer with
                        // "message_id" instead, so the JSONException leads to the second parse.
                        success = resultJson.getInt("success");
                        failure = resultJson.getInt("failure");
                        Log.d(TAG, "success="+success);
                        onSendCompleted.OnCompleted(failure == 0 ? SUCCESS : FAILED);
                    } catch (JSONException e) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            long message_id = resultJson.getLong("message_id");
                            Log.d(TAG, "success1="+message_id);
                            onSendCompleted.OnCompleted(SUCCESS);
                        } catch (JSONException e1) {
                            e.printStackTrace();
                            Log.e(TAG, "error2: "+e.toString());
                            onSendCompleted.OnCompleted(FAILED);
                        }
                    }
                } else {
                    onSendCompleted.OnCompleted(FAILED);
                }
            }
        }.execute();
    }
    /**
     * Blocks until the reply body is read and returns it whatever the HTTP status, so a non-JSON
     * error body fails both parses and is reported as FAILED.
     */
    private String postToFCM(String bodyString) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyString);
        Request request = new Request.Builder()
                .url(System.getProperty("fcm.send.url", FCM_MESSAGE_URL))
                .post(body)
                .addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY")
                .build();
        Response response = mClient.newCall(request).execute();
        return response.body().string();
    }
}

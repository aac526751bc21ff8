/*
 * Reads every file in the app-private "notification" directory as one serialized object, parses
 * that object's string form as JSON, and keeps each parsed notification together with the file it
 * came from. All the work happens in the constructor, so the public lists and the unread count are
 * complete once it returns. A file that cannot be read, deserialized or parsed, or that lacks
 * "ref_notification_id", is printed and left out.
 */
package com.brivora.area_measure_data_objects;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadLocalNotification {
    final String TAG = "ReadLocalNotification";
    /**
     * Parallel to notification_file: entry i here was parsed from file i there, because both are
     * appended together.
     */
    public final List<JSONObject> notification_object;

    public final List<File> notification_file;
    /**
     * Counts the entries whose "read_indicator" is false.
     */
    public int notification_not_read = 0;

    public ReadLocalNotification(Context main_context) {

        notification_file = new ArrayList<>();
        notification_object = new ArrayList<>();

        File dir_notification = main_context.getDir("notification", Context.MODE_PRIVATE);
        // listFiles gives null when the directory cannot be listed, which leaves both lists empty
        // and the count at 0.
        File[] files = dir_notification.listFiles();
        if (files != null) {
            for (File file : files) {
                Log.i(TAG,"File name = "+file.getName());
                FileInputStream fip = null;
                try {
                    fip = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(fip);
                    Object obj = ois.readObject();
                    JSONObject notification_json = new JSONObject(obj.toString());
                    // getString throws JSONException when the key is absent, so such a file is
                    // skipped before anything is added.
                    Log.i(TAG,"ref_notification_id = "+notification_json.getString("ref_notification_id"));
                    ois.close();
                    notification_object.add(notification_json);
                    notification_file.add(file);
                    // This runs after both adds, so a notification without "read_indicator" is
                    // still listed but is not counted as unread, because getBoolean throws.
                    if(!notification_json.getBoolean("read_indicator")){
                        notification_not_read++;
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fip != null) fip.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}

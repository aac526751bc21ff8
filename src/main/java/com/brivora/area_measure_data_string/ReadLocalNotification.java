package com.brivora.area_measure_data_string;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads every file in the private "notification" directory as one serialized object and parses its
 * toString() as JSON. The two public lists are filled together, so index i in one always matches
 * index i in the other.
 */
public class ReadLocalNotification {
    final String TAG = "ReadLocalNotification";
    public final List<File> notification_file = new ArrayList<File>();
    public final List<JSONObject> notification_object = new ArrayList<JSONObject>();
    public int notification_not_read = 0;
    public ReadLocalNotification(Context context) {
        // listFiles() returns null when the directory can't be listed; the lists then stay empty
        // and the unread count stays 0.
        File[] file_listFile = context.getDir("notification", Context.MODE_PRIVATE).listFiles();
        if (file_listFile != null) {
            for (File file : file_listFile) {
                Log.i(TAG, "File name = "+file.getName());
                try {
                    FileInputStream fileIn = new FileInputStream(file);
                    ObjectInputStream inputStream = new ObjectInputStream(fileIn);
                    Object yourListName = inputStream.readObject();
                    JSONObject one = new JSONObject(yourListName.toString());
                    // getString throws when ref_notification_id is absent, so such a file is
                    // skipped before being added to either list.
                    Log.i(TAG, "ref_notification_id = "+one.getString("ref_notification_id"));
                    inputStream.close();
                    notification_object.add(one);
                    notification_file.add(file);
                    // A missing read_indicator throws only after both adds, so that entry stays
                    // listed but is not counted as unread.
                    if (!one.getBoolean("read_indicator")) {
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
                }
            }
        }
        // Newest first, by the date_time each message carries; a rewrite of the file, such as
        // marking it read, does not move it.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < notification_object.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(sentAt(notification_object.get(b)), sentAt(notification_object.get(a))));
        List<File> files = new ArrayList<>();
        List<JSONObject> objects = new ArrayList<>();
        for (int i : order) {
            files.add(notification_file.get(i));
            objects.add(notification_object.get(i));
        }
        notification_file.clear();
        notification_file.addAll(files);
        notification_object.clear();
        notification_object.addAll(objects);
    }

    /**
     * The time sendNotification wrote, in this device's date format; 0 when it cannot be read.
     */
    private static long sentAt(JSONObject message) {
        try {
            return DateFormat.getDateTimeInstance().parse(message.optString("date_time")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

/*
 * Loads every file in the app's private "notification" directory and reads one serialized object
 * from each. It parses that object's string form as JSON and keeps it. All work happens in the
 * constructor, so the public lists and the unread counter are complete as soon as it returns.
 */
package com.brivora.area_measure_data_string;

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
     * Parallel to notification_object: index i in both lists is the same notification. An entry is
     * added only after JSON parsing and the "ref_notification_id" lookup succeed.
     */
    public final List<File> notification_file = new ArrayList<File>();
    public final List<JSONObject> notification_object = new ArrayList<JSONObject>();
    public int notification_not_read = 0;
    public ReadLocalNotification(Context context) {
        // getDir creates the directory if it is missing; listFiles returns null when it cannot
        // list, and then nothing is loaded.
        File[] file_listFile = context.getDir("notification", Context.MODE_PRIVATE).listFiles();
        if (file_listFile != null) {
            for (File file : file_listFile) {
                Log.i(TAG, "File name = "+file.getName());
                try (FileInputStream fileIn = new FileInputStream(file)) {
                    ObjectInputStream inputStream = new ObjectInputStream(fileIn);
                    Object yourListName = inputStream.readObject();
                    JSONObject one = new JSONObject(yourListName.toString());
                    Log.i(TAG, "ref_notification_id = "+one.getString("ref_notification_id"));
                    inputStream.close();
                    // Both lists are appended before "read_indicator" is read. An entry lacking
                    // that key stays in the lists but is not counted as unread.
                    notification_object.add(one);
                    notification_file.add(file);
                    if (!one.getBoolean("read_indicator")) {
                        notification_not_read++;
                    }
                } catch (FileNotFoundException e) {
                    // A failure on one file is only printed, and the loop goes on with the next
                    // file.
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
    }
}

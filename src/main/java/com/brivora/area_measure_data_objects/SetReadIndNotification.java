/*
 * Sets read_indicator on a notification's JSON and overwrites the file with the JSON text, written
 * as one serialized Java String, so readers need ObjectInputStream.readObject to get it back.
 * Write and JSON errors are printed and otherwise ignored.
 */
package com.brivora.area_measure_data_objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReadIndNotification {
    public void setNotification(File infoFile, JSONObject info, boolean ind){
        try {
            info.put("read_indicator",ind);
            FileOutputStream outputStream = new FileOutputStream(infoFile);
            ObjectOutputStream objectOut = new ObjectOutputStream(outputStream);
            objectOut.writeObject(info.toString());
            objectOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

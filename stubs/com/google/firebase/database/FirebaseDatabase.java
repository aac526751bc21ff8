// Stand-in for the Firebase Realtime Database (the registry serves no client and there is no
// server here): a read-only JSON tree loaded from the file that the system property
// "realtime.database.json" names; with none the tree is empty.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static String instanceFile;
    private final Object root;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    /** The tree of the file the setting names now; a new file is read when the setting changes. */
    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("realtime.database.json");
        if (instance == null || !java.util.Objects.equals(file, instanceFile)) {
            instanceFile = file;
            Object root = new LinkedHashMap<String, Object>();
            if (file != null) {
                try {
                    root = plain(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    private static Object plain(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    Object read(String path) {
        Object node = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }
}

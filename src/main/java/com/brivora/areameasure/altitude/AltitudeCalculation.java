/*
 * Copies the points set beforehand, sends them all in one JSON request on a new thread, and posts
 * the parsed heights back through a Handler on the main looper. Each getAltitude call starts its
 * own thread and its own HTTP client, so overlapping calls run independently and their answers may
 * arrive in any order.
 */
package com.brivora.areameasure.altitude;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Looks up the height of each point at an elevation service (Open-Elevation's lookup: POST
 * {"locations":[{"latitude","longitude"}]}, answer {"results":[{"elevation"}]}). The system
 * property "elevation.url" points it elsewhere. The listener hears the result, or null when the
 * lookup fails, on the main thread.
 */
public class AltitudeCalculation {
    public static final String DEFAULT_URL = "https://api.open-elevation.com/api/v1/lookup";
    private final Context context;
    private final List<latlngJ> locations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public AltitudeCalculation(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends, so a lookup covers only the last list given.
     */
    public void addLocationLists(List<latlngJ> points) {
        locations.clear();
        locations.addAll(points);
    }

    public void getAltitude(final AltitudeListener listener) {
        // The snapshot keeps a later addLocationLists call from changing a lookup already under
        // way.
        final List<latlngJ> points = new ArrayList<>(locations);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final altitudeResultJ result = lookup(points);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnAltitudeResult(result);
                    }
                });
            }
        }).start();
    }

    private static altitudeResultJ lookup(List<latlngJ> points) {
        try {
            JSONArray locations = new JSONArray();
            for (latlngJ p : points) {
                locations.put(new JSONObject().put("latitude", p.lat).put("longitude", p.lng));
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    new JSONObject().put("locations", locations).toString());
            Request request = new Request.Builder()
                    .url(System.getProperty("elevation.url", DEFAULT_URL)).post(body).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-success status gives null, the same answer as a network or JSON error
                // caught below.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
                List<Double> altitudes = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    altitudes.add(results.getJSONObject(i).getDouble("elevation"));
                }
                // Heights are kept only when there is exactly one per point, matched to the points
                // by position. An empty point list sends an empty array, and an answer with no
                // results then yields an empty result rather than null.
                return altitudes.size() == points.size() ? new altitudeResultJ(altitudes) : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface AltitudeListener {
        void OnAltitudeResult(altitudeResultJ result);
    }
}

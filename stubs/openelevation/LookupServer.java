// Stand-in for the Open-Elevation lookup service (an outside server): a small HTTP server on this
// machine's loopback that answers POST /api/v1/lookup the way the real one does. Each point's
// height is interpolated (inverse distance weighting of the nearest spot heights) from the spot
// heights this file ships; it is no terrain model. Point the app at it with the system property
// "elevation.url" set to what start() returns.
package openelevation;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

public final class LookupServer {
    /** Spot heights: latitude, longitude, metres above sea level. */
    private static final double[][] SPOTS = {
            {13.7563, 100.5018, 2}, {14.3532, 100.5689, 4}, {13.3611, 100.9847, 5}, {12.6814, 101.2816, 8},
            {14.0228, 99.5328, 28}, {15.7047, 100.1372, 30}, {16.8211, 100.2659, 48}, {17.0060, 99.8230, 51},
            {18.7883, 98.9853, 310}, {18.8048, 98.9216, 1676}, {18.5883, 98.4866, 2565}, {19.9105, 99.8406, 394},
            {19.3020, 97.9654, 273}, {17.4138, 102.7872, 176}, {16.4322, 102.8236, 165}, {14.9799, 102.0978, 187},
            {15.2448, 104.8473, 123}, {14.4386, 101.3722, 1351}, {12.5684, 99.9577, 3}, {9.1382, 99.3217, 9},
            {7.8804, 98.3923, 5}, {7.0086, 100.4747, 10}, {6.4255, 101.8253, 12}, {8.4304, 99.9631, 6},
            {27.9881, 86.9250, 8849}, {27.7172, 85.3240, 1400}, {39.7392, -104.9903, 1609}, {19.4326, -99.1332, 2240},
            {52.3676, 4.9041, -2}, {48.8566, 2.3522, 35}, {45.8326, 6.8652, 4806}, {-33.8688, 151.2093, 3},
            {35.3606, 138.7274, 3776}, {51.5074, -0.1278, 11}, {40.7128, -74.0060, 10}, {-3.0674, 37.3556, 5895},
    };

    private LookupServer() {
    }

    static double height(double lat, double lng) {
        double[][] nearest = SPOTS.clone();
        Arrays.sort(nearest, Comparator.comparingDouble(s -> distance(lat, lng, s[0], s[1])));
        double weights = 0, sum = 0;
        for (int i = 0; i < 3; i++) {
            double d = distance(lat, lng, nearest[i][0], nearest[i][1]);
            if (d < 1) {
                return nearest[i][2];
            }
            double w = 1 / (d * d);
            weights += w;
            sum += w * nearest[i][2];
        }
        return Math.round(sum / weights * 10) / 10.0;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Starts a server on a free loopback port and returns its lookup URL. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/lookup", exchange -> {
            int status = 200;
            byte[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONArray locations = new JSONObject(body.toString(StandardCharsets.UTF_8.name())).getJSONArray("locations");
                JSONArray results = new JSONArray();
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject point = locations.getJSONObject(i);
                    double lat = point.getDouble("latitude"), lng = point.getDouble("longitude");
                    results.put(new JSONObject().put("latitude", lat).put("longitude", lng).put("elevation", height(lat, lng)));
                }
                answer = new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                answer = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/lookup";
    }
}

// Stand-in for the FCM legacy HTTP send endpoint (an outside server): a small HTTP server on this
// machine's loopback. It takes the JSON {data, to, priority, time_to_live}, and when "to" is this
// install's token or a topic ("/topics/<name>") this device subscribes to, it hands the data, as
// strings, to the app's messaging service; it answers as FCM does: {"success","failure"} counts
// for a token, {"message_id"} for a topic. Point the app at it with the system property
// "fcm.send.url" set to what start() returns.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public final class FcmSendServer {
    private static final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());

    private FcmSendServer() {
    }

    public static String start(final Context context) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", exchange -> {
            int status = 200;
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject root = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                String to = root.getString("to");
                long id = messageIds.incrementAndGet();
                boolean topic = to.startsWith("/topics/");
                boolean here = topic ? FirebaseMessaging.getInstance().topics.contains(to.substring("/topics/".length()))
                        : to.equals(FirebaseInstanceId.getInstance().getToken());
                if (here) {
                    deliver(context, topic ? to : "sender", root.optJSONObject("data"));
                }
                answer = topic ? new JSONObject().put("message_id", id).toString()
                        : new JSONObject().put("multicast_id", id).put("success", here ? 1 : 0).put("failure", here ? 0 : 1).toString();
            } catch (Exception e) {
                status = 400;
                answer = "Bad request: " + e.getMessage();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
    }

    private static void deliver(final Context context, String from, JSONObject data) {
        final Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        intent.putExtra(FirebaseMessagingService.EXTRA_FROM, from);
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                intent.putExtra(key, data.isNull(key) ? null : String.valueOf(data.opt(key)));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> context.startService(intent));
    }
}

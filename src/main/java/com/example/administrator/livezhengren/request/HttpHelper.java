package com.example.administrator.livezhengren.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the request entities as JSON to the app's server (POST {@code <base>/api}); the base address is the
 * system property "livezhengren.server". Calls carry a tag so a screen can cancel its own calls when it closes;
 * a cancelled call reports nothing.
 */
public class HttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static OkHttpClient client;

    static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    private static String base() {
        return System.getProperty("livezhengren.server", "http://127.0.0.1:18080");
    }

    /** Posts the entity; the answer goes to the callback. */
    public static void postWithTag(Object entity, Object tag, Callback callback) {
        Request request = new Request.Builder().url(base() + "/api").tag(tag)
                .post(RequestBody.create(JSON, GSON.toJson(entity))).build();
        enqueue(request, callback);
    }

    /** Posts the entity without waiting for an answer. */
    public static void post(Object entity) {
        postWithTag(entity, null, null);
    }

    /** GET of the path (and query) of the given address on the app's server. */
    public static void getWithTag(String url, Object tag, Callback callback) {
        HttpUrl target = HttpUrl.parse(url);
        String query = target.encodedQuery();
        Request request = new Request.Builder().tag(tag)
                .url(base() + target.encodedPath() + (query == null ? "" : "?" + query)).build();
        enqueue(request, callback);
    }

    /** Cancels every waiting or running call made with this tag. */
    public static void cancel(Object tag) {
        init();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static void enqueue(Request request, final Callback callback) {
        init();
        if (callback != null) {
            callback.onStart();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(call, body, null, callback);
                    } else {
                        deliver(call, null, new IOException("HTTP " + response.code()), callback);
                    }
                } catch (IOException e) {
                    deliver(call, null, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Call call, final String body, final Exception error, final Callback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(error);
                }
                callback.onFinish();
            }
        });
    }
}

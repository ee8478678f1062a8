/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: the settings the app makes, handed to
 * the OkHttp client that the app's requests go through (timeouts, retries, cookies, and the cache
 * read when a request fails).
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkGo {

    private static final OkGo instance = new OkGo();
    private static Application context;

    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount;
    /**
     * Cached answers live only in this in-memory map, so they are gone when the process ends,
     * unlike OkGo, which keeps its cache in a database.
     */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>();
    private OkHttpClient client;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        client = null;
        return this;
    }

    /** How long a cached answer stays good, in milliseconds; -1 is for ever. */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        client = null;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        client = null;
        return this;
    }

    public OkGo setCookieStore(CookieJar cookieJar) {
        builder.cookieJar(cookieJar);
        client = null;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = build();
        }
        return client;
    }

    private OkHttpClient build() {
        return builder.build().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String key = request.method() + " " + request.url();
            IOException failure = null;
            for (int attempt = 0; attempt <= retryCount; attempt++) {
                try {
                    Response response = chain.proceed(request);
                    if (cacheMode == CacheMode.NO_CACHE || !response.isSuccessful() || !"GET".equals(request.method())) {
                        return response;
                    }
                    ResponseBody body = response.body();
                    MediaType type = body.contentType();
                    byte[] bytes = body.bytes();
                    cache.put(key, new Object[]{System.currentTimeMillis(), type, bytes});
                    return response.newBuilder().body(ResponseBody.create(bytes, type)).build();
                } catch (IOException e) {
                    failure = e;
                }
            }
            Object[] cached = cache.get(key);
            if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && cached != null
                    && (cacheTime < 0 || System.currentTimeMillis() - (long) cached[0] <= cacheTime)) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("cache")
                        .body(ResponseBody.create((byte[]) cached[2], (MediaType) cached[1])).build();
            }
            throw failure;
        }).build();
    }
}

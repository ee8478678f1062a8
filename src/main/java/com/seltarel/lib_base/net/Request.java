/*
 * Builds OkHttp requests for the API and delivers their outcome on the main thread. sendPost and
 * sendGet first merge in the stored token through withToken. They encode the parameters as a form,
 * a multipart form or a query string, then pass the request to send. send parses the reply as a
 * BaseBack envelope and routes it to the ARequstCall by its code. downLoadGet streams a response
 * body into a file instead. Every call goes through a new client made from OkGo's shared one, so
 * the redirect flag set through LibApi applies to calls made after it is set.
 */
package com.seltarel.lib_base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the API's requests through OkGo's client, with the stored token unless they carry their
 * own, and answers on the main thread.
 */
public class Request {

    private final Context context;
    /**
     * OkHttp runs its callbacks on its own threads, so each outcome is posted to this main-looper
     * handler before it reaches UI code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-private so that LibApi.setRedirect can change it; each call reads it when it builds
     * its client.
     */
    boolean redirect = true;

    Request(Context context) {
        this.context = context;
    }

    private OkHttpClient client() {
        // newBuilder keeps the shared client's connection pool and settings and changes only
        // redirect following.
        return OkGo.getInstance().getOkHttpClient().newBuilder().followRedirects(redirect).build();
    }

    /**
     * The call's parameters, then the stored token unless they carry their own.
     */
    private Map<String, Object> withToken(Map<String, Object> params) {
        // The copy leaves the caller's map untouched and keeps its iteration order, with the token
        // appended after the caller's entries.
        Map<String, Object> all = new LinkedHashMap<>(params);
        // A token key the caller supplies wins, whatever its value.
        if (!all.containsKey("token")) {
            String token = SPUtil.getString(context, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY);
            // A missing stored token is sent as an empty value, not as the text that
            // String.valueOf(null) would give later.
            all.put("token", token == null ? "" : token);
        }
        return all;
    }

    public void sendPost(String url, Map<String, Object> callParams, ARequstCall<BaseBack> call) {
        Map<String, Object> params = withToken(callParams);
        // A single File value anywhere switches the whole body to multipart; |= keeps the flag set
        // once it has been found.
        boolean files = false;
        for (Object value : params.values()) {
            files |= value instanceof File;
        }
        RequestBody body;
        if (files) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    // The file part carries the file's own name and its bytes, with a null media
                    // type.
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, null));
                } else {
                    // Other values are sent as their String.valueOf text; for example, the Integer
                    // 3 goes as "3".
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = multipart.build();
        } else {
            // Without files the body is URL-encoded form data.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        }
        send(new okhttp3.Request.Builder().url(url).post(body).build(), call);
    }

    public void sendGet(String url, Map<String, Object> params, ARequstCall<BaseBack> call) {
        // HttpUrl.get throws for a URL that is not http or https, before any callback runs;
        // addQueryParameter encodes each pair.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : withToken(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new okhttp3.Request.Builder().url(builder.build()).get().build(), call);
    }

    private void send(okhttp3.Request request, ARequstCall<BaseBack> call) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Transport failures such as no connection, a timeout or a cancel all map to code
                // -1 with a fixed message.
                handler.post(() -> call.onFailedCall(-1, "网络异常"));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // string() reads the whole body and closes it; this happens on the OkHttp thread,
                // not on the main thread.
                String text = response.body().string();
                BaseBack back;
                // A body that is not JSON, or does not fit BaseBack, ends up null instead of
                // throwing on the callback thread; Gson also gives null for an empty body.
                try {
                    back = new Gson().fromJson(text, BaseBack.class);
                } catch (RuntimeException e) {
                    back = null;
                }
                // A final copy of back, so the lambda below can capture it.
                BaseBack answer = back;
                handler.post(() -> {
                    // An unreadable reply reports the HTTP status with the fixed message, even
                    // when that status is 200.
                    if (answer == null) {
                        call.onFailedCall(response.code(), "网络异常");
                    } else if (answer.getCode() == 1) {
                        call.onSuccessCall(answer);
                    } else {
                        call.onFailedCall(answer.getCode(), answer.getMsg());
                    }
                });
            }
        });
    }

    /**
     * Writes the body of url to path/filename.
     */
    public void downLoadGet(String url, String path, String filename, IBaseRequestImp<File> callback) {
        client().newCall(new okhttp3.Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                handler.post(() -> callback.onRequestError(-1, "网络异常"));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // A non-2xx status reports the status and its reason phrase, and no file is
                // written.
                if (!response.isSuccessful()) {
                    handler.post(() -> callback.onRequestError(response.code(), response.message()));
                    return;
                }
                // The file is created or overwritten; the directory must already exist, because
                // FileOutputStream does not create folders.
                File file = new File(path, filename);
                // try-with-resources closes both streams, even if a write throws.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks; read returns -1 at the end, and that ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Success is posted only after the streams are closed, so the file is complete by
                // the time the callback gets it.
                handler.post(() -> callback.onRequestSuccess(file));
            }
        });
    }
}

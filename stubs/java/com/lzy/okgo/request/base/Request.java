/*
 * Stand-in for the OkGo 3 HTTP library: the common part of a request chain (tag, params,
 * execute). The HTTP work is done by OkHttp off the main thread; the callback is posted to the
 * main looper.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    /** In the order they were added. */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null value is left out. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        // isReplace is ignored here, so a key keeps only its last value; OkGo keeps every value
        // when it is false.
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    /** The OkHttp request for the given (server-mapped) url with the params. */
    protected abstract okhttp3.Request.Builder build(String url);

    public void execute(final StringCallback callback) {
        okhttp3.Request request = build(OkGo.serverUrl(url)).tag(tag).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, new Response<String>(null, call.request().url() + ": " + e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (response.isSuccessful()) {
                        deliver(callback, true, new Response<>(text, null));
                    } else {
                        deliver(callback, false, new Response<>(text, call.request().url()
                                + ": HTTP " + response.code() + " " + response.message()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final boolean ok,
                                final Response<String> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}

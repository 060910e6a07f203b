/*
 * Stand-in for the OkGo 3 HTTP library: OkGo.post/get start a request chain whose
 * execute() runs it with OkHttp and calls back on the main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.HttpUrl;

public class OkGo {

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /**
     * With the system property yuanbao.server set (e.g. http://127.0.0.1:8080), the url keeps
     * its path and query but goes to that scheme, host and port; unset, the url is returned as is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("yuanbao.server");
        if (server == null) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder()
                .scheme(to.scheme()).host(to.host()).port(to.port())
                .build().toString();
    }
}

/*
 * Stand-in for the OkGo 3 HTTP library: a GET of the url (the app's one GET passes no params).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build(String url) {
        // Params are dropped here; OkGo appends them to the query string.
        return new okhttp3.Request.Builder().url(url);
    }
}

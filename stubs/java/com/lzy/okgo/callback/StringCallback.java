/*
 * Stand-in for the OkGo 3 HTTP library: the callback that gets the answer body as a String.
 * Both methods run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** A 2xx answer. */
    public abstract void onSuccess(Response<String> response);

    /** A network failure or a non-2xx answer. */
    public abstract void onError(Response<String> response);
}

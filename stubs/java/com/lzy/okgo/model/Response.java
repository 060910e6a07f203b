/*
 * Stand-in for the OkGo 3 HTTP library: the answer handed to a callback.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final String error;

    /** error is null for a success, else what failed. */
    public Response(T body, String error) {
        this.body = body;
        this.error = error;
    }

    public T body() {
        return body;
    }

    @Override
    public String toString() {
        return error == null ? "Response{" + body + "}" : "Response{failed: " + error + "}";
    }
}

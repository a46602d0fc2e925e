/*
 * Holds an HTTP status code with a parsed body or an error text; isSuccessful tells the caller
 * which one to read.
 */
package com.fendabex.adiscope.util.nrest;

public class Response<T> {
    private final int code;
    private final T body;
    private final String errorBody;

    public Response(int code, T body, String errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public boolean isSuccessful() {
        // The range is half-open: 200 through 299 succeed, so 204 does and 300 does not.
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    /** The text of an unsuccessful response. */
    public String errorBody() {
        return errorBody;
    }
}

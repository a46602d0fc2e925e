package com.fendabex.adiscope.util.nrest;

/** Result of an enqueued request: onResponse for any HTTP status, onFailure for transport errors. */
public interface Callback<T> {
    void onResponse(Executor<T> executor, Response<T> response);

    void onFailure(Executor<T> executor, Throwable t);
}

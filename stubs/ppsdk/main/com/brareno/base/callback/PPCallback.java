// Stand-in for the platform SDK's PPCallback (the SDK is not rebuilt): the answer of one SDK call.
package com.brareno.base.callback;

import com.brareno.base.exception.PPException;

public interface PPCallback<T> {
    void onSuccess(T data);

    default void onFail(PPException e) {
    }
}

package com.brareno.unity.callback;

import android.app.Activity;

import com.brareno.base.exception.PPException;

/**
 * The callback of a call run inside PPUnityActivity: it ends that activity, then reports to Unity
 * under the request key as PPUnityCallback does.
 */
public class PPUnityWrapperCallback<T> extends PPUnityCallback<T> {
    private final Activity activity;

    public PPUnityWrapperCallback(Activity activity, String requestKey) {
        super(requestKey);
        this.activity = activity;
    }

    @Override
    public void onSuccess(T data) {
        activity.finish();
        super.onSuccess(data);
    }

    @Override
    public void onFail(PPException e) {
        activity.finish();
        super.onFail(e);
    }
}

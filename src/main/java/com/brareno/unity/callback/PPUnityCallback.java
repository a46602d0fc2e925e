package com.brareno.unity.callback;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.unity3d.PPFacade;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands an SDK result to Unity as the chunked OnEvent2 message "scheme|method|i|n|chunk". Built
 * from a request key, the key is the scheme and the method is onSuccess or onFail; built from a
 * scheme and a method (the SDK's events), a success goes under that method.
 */
public class PPUnityCallback<T> implements PPCallback<T> {
    private final String scheme;
    private final String method;

    public PPUnityCallback(String k) {
        this(k, "onSuccess");
    }

    public PPUnityCallback(String scheme, String method) {
        this.scheme = scheme;
        this.method = method;
    }

    /** A String goes as it is, anything else as its JSON. */
    @Override
    public void onSuccess(T data) {
        sendSuccessMessage(data == null || data instanceof String ? (String) data : PPGsonManager.getInstance().toJson(data));
    }

    /** Sent as {"code":..,"message":..} under onFail. */
    @Override
    public void onFail(PPException e) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", e.getCode());
        error.put("message", e.getMessage());
        PPFacade.UnityMessage(scheme, "onFail", PPGsonManager.getInstance().toJson(error));
    }

    protected void sendSuccessMessage(String message) {
        PPFacade.UnityMessage(scheme, method, message);
    }
}

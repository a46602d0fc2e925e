/*
 * Pairs a plain accessor returning an Init.SDKInitResponse with a suspending init call that takes
 * an app key and MediationInfo.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.v_2;
import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.Continuation;

public interface f_2 {
    Init.SDKInitResponse a();

    Object a(String appKey, MediationInfo mediationInfo, Continuation<? super v_2<Init.SDKInitResponse, e_2>> continuation);
}

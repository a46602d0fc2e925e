/*
 * Declares a suspending SDK init call that takes an app key and MediationInfo; the constant 3000L
 * appears both as the interface field b and on the nested a_2 holder.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.Init;
import com.moloco.sdk.internal.v_2;
import com.moloco.sdk.publisher.MediationInfo;

import kotlin.coroutines.Continuation;

public interface b_2 {
    long b = 3000L;
    a_2 a = a_2.a;

    Object a(String appKey, MediationInfo mediationInfo, Continuation<? super v_2<Init.SDKInitResponse, e_2>> continuation);

    public static final class a_2 {
        public static final long b = 3000L;
        public static final a_2 a = new a_2();
    }
}

/*
 * Declares one suspending call taking bid-token data and resuming with a v_2 over d_2 and
 * Exception.
 */
package com.moloco.sdk.internal.ortb;

import com.moloco.sdk.internal.ortb.model.d_2;
import com.moloco.sdk.internal.v_2;

import kotlin.coroutines.Continuation;

public interface a_2 {
    Object a(String bidTokenData, Continuation<? super v_2<d_2, Exception>> continuation);
}

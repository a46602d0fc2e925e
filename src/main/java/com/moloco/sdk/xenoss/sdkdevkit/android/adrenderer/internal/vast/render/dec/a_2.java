/*
 * Extends e_2 and l_2, adding a Flow of b_2 values and u().
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.l_2;

import kotlinx.coroutines.flow.Flow;

public interface a_2 extends e_2, l_2 {
    Flow<b_2> a();

    void u();
}

/*
 * Merges four interfaces from the companion, render and ui packages into one type, and adds b()
 * and three String-returning accessors f(), k() and z().
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.n_2;

public interface e_2 extends com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.d_2,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.b_2, n_2,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.e_2 {
    void b();

    String f();

    String k();

    String z();
}

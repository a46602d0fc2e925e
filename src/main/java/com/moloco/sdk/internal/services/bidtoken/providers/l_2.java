/*
 * Factory interface: the shared a_2 instance builds an m_2 from a fixed list of ten j_2 instances,
 * several constructed from service-locator lookups, and each call to a() creates fresh instances.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import kotlin.collections.CollectionsKt;

public interface l_2 extends j_2<k_2> {
    a_2 a = a_2.a;

    public static final class a_2 {
        public static final a_2 a = new a_2();

        public final l_2 a() {
            // The list goes to m_2 in this order, starting with t_2 and ending with b_2.
            return new m_2(CollectionsKt.listOf(new j_2<?>[]{new t_2(), new s_2(new com.moloco.sdk.internal.services.bidtoken.t_2()), new p_2(com.moloco.sdk.service_locator.a_2.h_2.a_5.a()), new e_2(com.moloco.sdk.service_locator.a_2.a_5.a()), new r_2(com.moloco.sdk.service_locator.a_2.i_2.a_5.b()), new i_2(com.moloco.sdk.service_locator.a_2.e_2.a_5.d()), new c_2(com.moloco.sdk.service_locator.a_2.h_2.a_5.b()), new o_2(com.moloco.sdk.service_locator.a_2.e_2.a_5.f(), com.moloco.sdk.service_locator.a_2.e_2.a_5.g()), new g_2(com.moloco.sdk.service_locator.a_2.e_2.a_5.c()), new b_2(com.moloco.sdk.service_locator.a_2.e_2.a_5.a())}));
        }
    }
}

/*
 * Wraps a lambda as a LiveData observer and forwards every changed value to it.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(
    private val callback: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        callback(value)
    }

    /**
     * Exposing the wrapped lambda makes equals and hashCode compare by that function, so two
     * adapters over one lambda count as the same observer.
     */
    override fun getFunctionDelegate(): Function<*> = callback

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

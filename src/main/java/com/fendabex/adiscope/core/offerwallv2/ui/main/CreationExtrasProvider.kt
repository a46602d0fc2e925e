/*
 * Supplies view-model creation extras lazily: the given producer's result when one is set,
 * otherwise the activity's default extras.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val producer: (() -> CreationExtras)? = null,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return producer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

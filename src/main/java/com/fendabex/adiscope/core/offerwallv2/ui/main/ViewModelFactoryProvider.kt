/*
 * Lazily yields the activity's default view-model factory, read on each call rather than captured
 * at construction.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

/*
 * Closes the offerwall activity by calling finish when invoked.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

class FinishActivityAction(
    private val activity: AdiscopeOfferwallActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}

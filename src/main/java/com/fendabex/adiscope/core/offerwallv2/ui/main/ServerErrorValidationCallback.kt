/*
 * Reports a server failure by showing the server error dialog without silent dismissal, then
 * calling the validation result with false and null.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import app.offerwall.model.ErrorCode

class ServerErrorValidationCallback(
    private val activity: AdiscopeOfferwallActivity
) : () -> Unit {

    override fun invoke() {
        activity.showErrorDialog(
            dismissSilently = false,
            errorCode = ErrorCode.SERVER_ERROR
        )
        activity.userValidationResult.invoke(false, null)
    }
}

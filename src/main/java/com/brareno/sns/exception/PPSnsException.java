package com.brareno.sns.exception;

import com.brareno.base.exception.PPException;
import com.brareno.sns.model.SnsProvider;

/** An SNS sign-in that failed for a reason other than the user's cancel. */
public class PPSnsException extends PPException {
    public PPSnsException(SnsProvider provider, String message, Throwable cause) {
        super(SNS_ERROR, provider + ": " + message, cause);
    }
}

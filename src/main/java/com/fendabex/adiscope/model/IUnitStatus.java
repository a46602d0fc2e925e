package com.fendabex.adiscope.model;

import com.fendabex.adiscope.AdiscopeError;

public interface IUnitStatus {
    /** error is null when the status was found. */
    void onResult(AdiscopeError error, UnitStatus unitStatus);
}

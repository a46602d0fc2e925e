// Stand-in for the platform SDK's PPCallbackManager (the SDK is not rebuilt): routes activity results to
// the SDK's flows. No flow of this stand-in waits on one, so none is taken.
package com.brareno.base.manager;

import android.content.Intent;

public class PPCallbackManager {
    public static Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return Boolean.FALSE;
    }
}

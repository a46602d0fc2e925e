package com.brareno.unity;

import android.app.Activity;

/**
 * Reaches the Unity engine's current activity by reflection, so the bridge needs no compile-time
 * link to the engine's classes.
 */
public class PPUnityReflection {
    public static Activity getUnityActivity() {
        try {
            return (Activity) Class.forName("com.unity3d.player.UnityPlayer").getField("currentActivity").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

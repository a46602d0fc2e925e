package com.fendabex.adiscope.core;

import com.fendabex.adiscope.core.network.NetworkClient;
import com.tortara.games.NwAndroidPlugin.ConsoleCase;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

import app.core.AdManager;

/** Starts the game and runs console lines as the Unity scripts do, with a fresh SDK state, keeping what is printed. */
abstract class AdiscopeCase extends ConsoleCase {
    /** A fresh SDK for each test, and none left initialized for the tests after. */
    private static void resetSdk() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkClient.getInstance().setUseCloudFrontProxy(false);
    }

    @Before
    public void start() throws Exception {
        resetSdk();
        console.start(null);
    }

    @After
    public void end() throws Exception {
        resetSdk();
    }
}

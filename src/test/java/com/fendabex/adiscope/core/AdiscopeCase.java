package com.fendabex.adiscope.core;

import com.fendabex.adiscope.core.network.NetworkClient;
import com.unity3d.player.console.UnityConsole;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import app.core.AdManager;

/** Starts the game and runs console lines as the Unity scripts do, with a fresh SDK state, keeping what is printed. */
abstract class AdiscopeCase {
    final UnityConsole console = new UnityConsole();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream old;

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
        old = System.out;
        System.setOut(new PrintStream(out, true));
        console.start(null);
    }

    @After
    public void restore() throws Exception {
        System.setOut(old);
        resetSdk();
    }

    String run(String line) throws Exception {
        String r = console.execute(line);
        System.out.println(r);
        return r;
    }

    String printed() {
        return out.toString();
    }
}

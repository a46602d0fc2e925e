package com.tortara.games.NwAndroidPlugin;

import com.unity3d.player.console.UnityConsole;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does and runs console lines as the Unity scripts do, keeping what is printed. */
public abstract class ConsoleCase {
    protected final UnityConsole console = new UnityConsole();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream old;

    @Before
    public void capture() {
        old = System.out;
        System.setOut(new PrintStream(out, true));
        NwActivity.ALARM_DATA = "";
    }

    @After
    public void restore() {
        System.setOut(old);
    }

    NwActivity start(String deepLink) throws Exception {
        return (NwActivity) console.start(deepLink);
    }

    protected String run(String line) throws Exception {
        String r = console.execute(line);
        System.out.println(r);
        return r;
    }

    protected String printed() {
        return out.toString();
    }

    /** Lets the main looper's clock run on, 10 ms a step, until s is printed (at most a second). */
    protected void awaitPrinted(String s) throws Exception {
        for (int i = 0; i < 100 && !printed().contains(s); i++) run(":wait 10");
        assertTrue(printed().contains(s));
    }

    /** Recreates the top activity as a rotation does: its state is saved and a new instance restores it. */
    protected void recreate() throws Exception {
        top().recreate();
        console.settle();
    }

    /** Sends the top activity to the background as the home key does: paused, its state saved, stopped. */
    protected void background() {
        top().pause().saveInstanceState(new Bundle()).stop();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<?> top() {
        try {
            Field stack = UnityConsole.class.getDeclaredField("stack");
            stack.setAccessible(true);
            List<ActivityController<?>> controllers = (List<ActivityController<?>>) stack.get(console);
            return controllers.get(controllers.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package offerwall;

import com.unity3d.player.console.UnityConsole;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the game, initializes the SDK for a user and runs console lines as the Unity scripts do, keeping what is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfferwallConsoleCase {
    final UnityConsole console = new UnityConsole();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream old;

    /** Robolectric gives each test a new application while the SDK's singletons outlive it: start as a fresh app does. */
    @Before
    public void freshSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{app.core.AdManager.class, app.receiver.OfferwallAdImpl.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void capture() {
        old = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(old);
    }

    /** Initializes the SDK as the given user and shows the offerwall unit OW_UNIT_1 without CPS. */
    void openOfferwall(String user) throws Exception {
        console.start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.setUserId(\"" + user + "\")");
        run("com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)");
        run("$3.setOfferwallAdListener(null)");
        run("$3.show(activity, \"OW_UNIT_1\", [\"CPS\"])");
    }

    /** Closes the offerwall, so that the next show (the SDK's objects outlive a test) is not refused. */
    void closeOfferwall() throws Exception {
        run(":click iv_close");
        assertTrue(printed().contains("callback OfferwallAdListener.onOfferwallAdClosed(OW_UNIT_1)"));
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

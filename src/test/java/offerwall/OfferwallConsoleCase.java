package offerwall;

import com.tortara.games.NwAndroidPlugin.ConsoleCase;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the game, initializes the SDK for a user and runs console lines as the Unity scripts do, keeping what is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfferwallConsoleCase extends ConsoleCase {
    /** Robolectric gives each test a new application while the SDK's singletons outlive it: start as a fresh app does. */
    @Before
    public void freshSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{app.core.AdManager.class, app.receiver.OfferwallAdImpl.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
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
}

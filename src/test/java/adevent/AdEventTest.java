/*
 * Drives the ad event flow through the test console. Setup clears AdManager's cached ad event
 * object, initializes the SDK with a user id and fetches a fresh object, which later lines reach
 * as $3. One test plays the event page's bridge calls through a reward and a close and checks the
 * printed log. The others point the SDK's base URL at a local HTTP server with a fixed answer and
 * check which failure code the listener receives.
 */
package adevent;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tortara.games.NwAndroidPlugin.ConsoleCase;
import com.unity3d.player.console.PageWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AdManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdEventTest extends ConsoleCase {
    @Before
    public void start() throws Exception {
        // Each test runs as a new process would: the ad event object watches this test's application.
        java.lang.reflect.Field f = AdManager.class.getDeclaredField("adEvent");
        f.setAccessible(true);
        f.set(AdManager.getInstance(), null);
        console.start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)",
                "com.fendabex.adiscope.core.Adiscope.setUserId(\"user-1\")",
                "com.fendabex.adiscope.core.Adiscope.getAdEventInstance(activity)");
    }

    private void run(String... lines) throws Exception {
        for (String l : lines) run(l);
    }

    @Test
    public void eventPageGetsTheRewardAndCloses() throws Exception {
        // The :js lines make the calls the page would make through the AdiscopeBridge interface.
        // The second show runs with the listener cleared, and its reward results go back to the
        // page as javascript: URLs, which the page <- checks look for.
        run("$3.show(activity, \"AE_UNIT_1\")",
                ":js AdiscopeBridge adEventClose",
                "$3.setAdEventListener(null)",
                "$3.show(activity, \"AE_UNIT_1\")",
                ":js AdiscopeBridge rvLoadAndShow \"RV_ADMOB\", \"rvti-1\"",
                ":js AdiscopeBridge adEventClose");
        String s = printed();
        assertTrue(s, s.contains("$6 = true"));
        assertTrue(s, s.contains("callback AdEventListener.onAdEventOpened(AE_UNIT_1)"));
        assertTrue(s, s.contains("page <- javascript:rvRewarded('AE_UNIT_1','rvti-1',"));
        assertTrue(s, s.contains("page <- javascript:rvRewardedAfterApiCall('AE_UNIT_1',200,200,'OK')"));
        assertTrue(s, s.contains("callback AdEventListener.onAdEventClosed(AE_UNIT_1)"));
    }

    private String showAgainst(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port, and the handler answers every path with the
        // given status and body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String base = System.getProperty("adiscope.base.url");
        System.setProperty("adiscope.base.url", "http://localhost:" + server.getAddress().getPort());
        try {
            run("$3.setAdEventListener(null)", "$3.show(activity, \"AE_UNIT_1\")");
        } finally {
            System.setProperty("adiscope.base.url", base);
            server.stop(0);
        }
        return printed();
    }

    @Test
    public void invalidValidationFailsToShow() throws Exception {
        // An HTTP 200 whose data says valid is false must fail the show with code 3 and never
        // start the event activity.
        String s = showAgainst(200, "{\"resultCode\":200,\"data\":{\"valid\":false}}");
        assertTrue(s, s.contains("callback AdEventListener.onAdEventFailedToShow(AE_UNIT_1, AdiscopeError{code=3"));
        assertTrue(s, !s.contains("started activity com.fendabex.adiscope.core.adevent.act.AdEventActivity"));
    }

    @Test
    public void serverErrorFailsToShow() throws Exception {
        // A 500 status gives code 0 instead, which keeps the two failure paths apart.
        String s = showAgainst(500, "{\"resultCode\":500}");
        assertTrue(s, s.contains("callback AdEventListener.onAdEventFailedToShow(AE_UNIT_1, AdiscopeError{code=0"));
    }
}

/*
 * Drives the bridge's facades line by line through the test console, then searches the printed log
 * for the OnEvent2 lines the bridge sends. Each such line holds a callback id, event name, chunk
 * number, chunk count and payload, separated by bars. A :result line answers the pending activity
 * result with a result code and extras, and $n names the result of the nth line. The banner test
 * sets a system property to a data file, and the request test is answered by a local HTTP server.
 */
package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tortara.games.NwAndroidPlugin.ConsoleCase;
import com.tortara.games.NwAndroidPlugin.NwActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform SDK bridge's jobs, driven as the Unity scripts drive them, through the console. */
@RunWith(RobolectricTestRunner.class)
public class PPBridgeTest extends ConsoleCase {
    private boolean started;

    /**
     * The console is started once per test instance, on the first call. Each line then goes to the
     * console's single-line run, and the whole log so far is returned.
     */
    private String run(String... lines) throws Exception {
        if (!started) {
            console.start(null);
            started = true;
        }
        for (String line : lines) run(line);
        return printed();
    }

    @Test
    public void initializeSendsTheSdkEventsOnMain() throws Exception {
        String o = run("new com.brareno.unity3d.PPFacadeDirect()", "$1.initialize(activity)", "$1.setProperties(\"{}\")",
                "$1.login(\"k\")", "$1.registerAlarm(7, 5, \"gift\")", ":wait 6000", ":notification");
        // Events that belong to the SDK as a whole use the callback id main rather than a caller's
        // id.
        assertTrue(o.contains("OnEvent2 main|onNewbie|1|1|{\"memberNo\":1,\"provider\":\"PP\""));
        assertTrue(o.contains("OnEvent2 main|onRetryPurchase|1|1|[]"));
        assertTrue(o.contains("OnEvent2 main|onPushReceived|1|1|{\"gubun\":7,\"category\":\"gift\"}"));
        assertTrue(o.contains("OnEvent2 main|onPushClicked|1|1|{\"gubun\":7,\"category\":\"gift\"}"));
    }

    @Test
    public void kakaoLoginAndPersonCertAreAnsweredByTheOtherApp() throws Exception {
        // The person-cert request sends its event code as an intent extra, and the answer echoes
        // that code back beside the returned fields.
        String o = run("new com.brareno.unity3d.PPFacadeWrapper()", "$1.initialize(activity)",
                "$1.loginSns(\"kakao\", \"s1\")", ":result 0",
                "$1.loginSns(\"kakao\", \"s2\")", ":result -1 com.kakao.sdk.talk.redirectUrl=kakao://oauth?code=alice",
                "$1.logoutByKakao(\"o1\")", "$1.loginAsGuestForTest(\"g\")",
                "$1.openPersonCert(\"c1\", \"E1\")", ":result -1 name=Hong ci=CI1", "$1.openPersonCert(\"c2\", \"E2\")", ":result 0");
        // A result code of 0 is Android's RESULT_CANCELED and -1 is RESULT_OK. So the first login
        // fails as canceled by the user, and the second, carrying the redirect extra, succeeds.
        assertTrue(o.contains("OnEvent2 s1|onFail|1|1|{\"code\":1,\"message\":\"canceled by user\"}"));
        assertTrue(o.contains("OnEvent2 s2|onSuccess|1|1|{\"memberNo\":1,\"provider\":\"KAKAO\""));
        assertTrue(o.contains("OnEvent2 o1|onSuccess|1|1|1"));
        assertTrue(o.contains("OnEvent2 g|onSuccess|1|1|{\"memberNo\":2,\"provider\":\"GUEST\""));
        assertTrue(o.contains("started intent {action=com.brareno.action.PERSON_CERT, data=null, eventCode=E1}"));
        assertTrue(o.contains("OnEvent2 c1|onSuccess|1|1|{\"eventCode\":\"E1\",\"ci\":\"CI1\",\"name\":\"Hong\"}"));
        assertTrue(o.contains("OnEvent2 c2|onFail|1|1|{\"code\":1,\"message\":\"canceled by user\"}"));
        assertTrue(console.current() instanceof NwActivity);
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndBannersFromTheirData() throws Exception {
        String o;
        try {
            o = run("new com.brareno.unity3d.PPFacadeWrapper()", "$1.initialize(activity)", "$1.login(\"l\")",
                    "$1.purchase(\"gem10\", true, \"oid\", \"p\")", "$1.checkMaintenanceBanner(\"m0\")", "$1.openPromotionBanner(\"b0\", \"shop\")",
                    "java.lang.System.setProperty(\"ppsdk.banners\", \"stubs/ppsdk/data/banners.json\")",
                    "$1.checkMaintenanceBanner(\"m1\")", "$1.openPromotionBanner(\"b1\", \"shop\")", "$1.openPromotionBanner(\"b2\", \"none\")");
        } finally {
            // Cleared in finally so the data file does not leak into later tests.
            System.clearProperty("ppsdk.banners");
        }
        assertTrue(o.contains("OnEvent2 p|onFail|1|1|{\"code\":3,\"message\":\"not paid: gem10\"}"));
        // Before the property is set, maintenance is off and no banners come. With the data file,
        // payload shop gets banners while payload none still gets an empty list.
        assertTrue(o.contains("OnEvent2 m0|onSuccess|1|1|{\"maintenance\":false}"));
        assertTrue(o.contains("OnEvent2 b0|onSuccess|1|1|{\"payload\":\"shop\",\"banners\":[]}"));
        assertTrue(o.contains("OnEvent2 m1|onSuccess|1|1|{\"maintenance\":true,\"notice\":{\"title\":\"Server maintenance\""));
        assertTrue(o.contains("OnEvent2 b1|onSuccess|1|1|{\"payload\":\"shop\",\"banners\":[{\"id\":201,"));
        assertTrue(o.contains("OnEvent2 b2|onSuccess|1|1|{\"payload\":\"none\",\"banners\":[]}"));
        assertTrue(console.current() instanceof NwActivity);
    }

    @Test
    public void requestAddsExtraInfoAndItsAnswerReachesUnity() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler returns the request's query string as the body, so the answer shows exactly
        // which parameters the bridge sent.
        server.createContext("/echo", ex -> {
            byte[] b = ex.getRequestURI().getQuery().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/echo";
        try {
            String o = run("new com.brareno.unity3d.PPFacadeDirect()", "$1.initialize(activity)", "$1.setBadgeCount(3, 0)",
                    "$1.getBadgeCount()", "new com.brareno.unity3d.PPFacadeWrapper()",
                    "$5.openCustomerCenter(\"https://help.example.com/cs\", \"payment\", \"cc\")", "$1.request(\"GET\", \"{\\\"a\\\":\\\"1\\\"}\", \"" + url + "\", false, \"x\", \"rq\")");
            // The answer arrives asynchronously, so the loop polls with up to 50 waits of 100 ms
            // until a line for callback rq appears.
            for (int i = 0; i < 50 && !o.contains("rq|"); i++) {
                run(":wait 100");
                o = printed();
            }
            assertTrue(o.contains("$4 = 3"));
            assertTrue(o.contains("OnEvent2 cc|onSuccess|1|1|https://help.example.com/cs?category=payment"));
            assertTrue(console.current() instanceof NwActivity);
            // The JSON parameters become the query string, and the extra info is appended as
            // extra_info.
            assertTrue(o.contains("OnEvent2 rq|onSuccess|1|1|a=1&extra_info=x"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void longAnswersGoInChunksOf850() throws Exception {
        PPFacade.UnityMessage("s", "m", "x".repeat(1700));
        PPFacade.UnityMessage("s", "e", "");
        String o = printed();
        // 1700 characters split into two chunks of 850, numbered 1 of 2 and 2 of 2; the split
        // count below proves there is no third chunk.
        assertTrue(o.contains("OnEvent2 s|m|1|2|" + "x".repeat(850) + "\n"));
        assertTrue(o.contains("OnEvent2 s|m|2|2|" + "x".repeat(850) + "\n"));
        assertEquals(2, o.split("s\\|m\\|").length - 1);
        // An empty message is still sent once, as chunk 1 of 1.
        assertTrue(o.contains("OnEvent2 s|e|1|1|\n"));
    }
}

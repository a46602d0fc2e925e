/*
 * Exercises the game activity's web pages under Robolectric: the overlay that onOpenWebView lays
 * over NwActivity, and the full-screen NwWebViewActivity that onNewOpenWebView starts. Each test
 * starts the activity, opens a page by a console line or a direct call, then drives it with
 * console commands for links, JavaScript bridge calls, clicks and the back key. Results are read
 * from the WebView's shadow (last loaded URL, background colour), from the title and button views,
 * and from the printed UnitySendMessage and started-intent lines.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ConsoleCase {
    @Test
    public void overlayShowsPageTalksToUnityAndCloses() throws Exception {
        NwActivity a = start(null);
        // The third argument is the value OnResult reports when the page closes, unless the page
        // replaces it; here the bridge message below replaces "0" with Lobby.
        run("activity.onOpenWebView(\"https://event.example/page\", \"kEvent\", \"0\", \"\", \"Matgo01\")");
        assertEquals("https://event.example/page", shadowOf(a.mWebView).getLastLoadedUrl());
        assertEquals("Event", a.txt_title.getText().toString());
        // Color.parseColor gives the opaque ARGB int that the shadow's recorded background colour
        // is compared with.
        assertEquals(Color.parseColor("#222430"), shadowOf(a.mWebView).getBackgroundColor());
        // The :js command calls a method on the named JavaScript interface; the escaped quotes
        // make the page pass the JSON text {"ChangeScene":"Lobby"} and false, and the JSON is
        // forwarded to Unity unchanged.
        run(":js NwJavascriptBridge OnMessage \"{\\\"ChangeScene\\\":\\\"Lobby\\\"}\", false");
        assertTrue(printed().contains("UnitySendMessage AndroidManager NwJavascriptBridgeOnMessage {\"ChangeScene\":\"Lobby\"}"));
        // Closing through the npsusl link sends Lobby, the scene from the bridge message, rather
        // than the "0" given at open, and removes the overlay and its WebView from the layout.
        run(":link npsusl://onWebViewClose");
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnResult Lobby"));
        assertNull(a.popupView);
        assertNull(a.findViewById(R.id.nwWebView_webView));
    }

    @Test
    public void overlayTitlesAndExitButtonFollowLayoutAndBackkey() throws Exception {
        NwActivity a = start(null);
        // The layout option backkey hides the exit button.
        a.onOpenWebView("https://event.example/g", "kGuide", "1", "backkey", "Poker");
        assertEquals("Guide", a.txt_title.getText().toString());
        assertEquals(View.GONE, a.bt_exit.getVisibility());
        // Closes the guide overlay before the next call opens another one.
        a.onWebViewClose();
        // Titles starting with k are shown without it ("kGuide" as "Guide", "kEvent" as "Event");
        // other text such as "Weekly prize" is shown as given.
        a.onOpenWebView("https://event.example/t", "Weekly prize", "2", "", "Sudda");
        assertEquals("Weekly prize", a.txt_title.getText().toString());
        // The exit button sends the result value "2" given when this page was opened.
        run(":click nwWebView_buttonExit");
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnResult 2"));
        // kNoTopView hides the whole top bar instead of showing a title.
        a.onOpenWebView("https://event.example/n", "kNoTopView", "3", "", "");
        assertEquals(View.GONE, a.findViewById(R.id.nwWebView_topView).getVisibility());
    }

    @Test
    public void overlayLinksAreRoutedByTheClient() throws Exception {
        NwActivity a = start(null);
        a.onOpenWebView("https://event.example/page", "kEvent", "0", "", "");
        // An ordinary https link is loaded in the same WebView.
        run(":link https://event.example/next");
        assertEquals("https://event.example/next", shadowOf(a.mWebView).getLastLoadedUrl());
        // An npsusl link with an unknown host leaves the overlay open.
        run(":link npsusl://somethingElse?reload=9");
        assertNotNull(a.popupView);
        run(":link intent://open#Intent;scheme=https;package=com.example.game;end");
        assertTrue(printed().contains("started intent {action=android.intent.action.VIEW, data=market://details?id=com.example.game}"));
        // onOpenBrowser takes the url query value and starts a VIEW intent for it.
        run(":link npsusl://onOpenBrowser?url=https://www.example.com/a");
        assertTrue(printed().contains("started intent {action=android.intent.action.VIEW, data=https://www.example.com/a}"));
        // onMoveGame hands the whole link to Unity, then closes the overlay with the open-time
        // result 0.
        run(":link npsusl://onMoveGame?game=poker");
        assertTrue(printed().contains("UnitySendMessage AndroidManager NwWebViewOnMoveGame npsusl://onMoveGame?game=poker"));
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnResult 0"));
        assertNull(a.popupView);
    }

    @Test
    public void fullScreenPageGetsExtrasAndSendsResultOnCloseAndBack() throws Exception {
        NwActivity a = start(null);
        // onNewOpenWebView starts a separate activity instead of an overlay, so console.current()
        // returns that page.
        run("activity.onNewOpenWebView(\"https://event.example/full\", \"kGuide\", \"5\", \"p\", \"Poker\")");
        NwWebViewActivity page = (NwWebViewActivity) console.current();
        assertEquals("https://event.example/full", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("Guide", page.txt_title.getText().toString());
        // With layout option "p" and game Poker the page asks for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // On this page the reload query replaces the result: 6 is sent instead of the 5 given at
        // open, and the game activity becomes current again.
        run(":link npsusl://onWebViewClose?reload=6");
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnResult 6"));
        assertSame(a, console.current());
        // Empty title, layout and game still open the page; the back key then finishes it and
        // sends the open-time result 7.
        run("activity.onNewOpenWebView(\"https://event.example/full\", \"\", \"7\", \"\", \"\")");
        run(":back");
        assertTrue(printed().contains("UnitySendMessage AndroidManager OnResult 7"));
        assertSame(a, console.current());
    }

    @Test
    public void resultsAreHandedBackToThePage() throws Exception {
        NwActivity a = start(null);
        a.onOpenWebView("https://event.example/page", "kEvent", "0", "", "");
        // playVideo forwards its JSON argument to Unity as a PlayVideo message.
        run(":js webAdColony playVideo \"zone1\", \"{\\\"g\\\":1}\"");
        assertTrue(printed().contains("UnitySendMessage AndroidManager PlayVideo {\"g\":1}"));
        // setCallback names the page functions that later results are handed to: a video success
        // calls the first with no arguments, while other results call the second with a code, -6
        // for timeout.
        run(":js webAdColony setCallback \"onVideoOk\", \"onVideoFail\"");
        a.onVideoAdResult("success");
        assertEquals("javascript:onVideoOk()", shadowOf(a.mWebView).getLastLoadedUrl());
        a.onVideoAdResult("timeout");
        assertEquals("javascript:onVideoFail(-6)", shadowOf(a.mWebView).getLastLoadedUrl());
        // A purchase result of "true" calls the success function and "false" the failure one, each
        // given the first argument quoted as a JavaScript string.
        run(":js webPurchase setCallback \"onBuyOk\", \"onBuyFail\"");
        a.onWebViewPurchaseResult("r1", "true");
        assertEquals("javascript:onBuyOk('r1')", shadowOf(a.mWebView).getLastLoadedUrl());
        a.onWebViewPurchaseResult("e1", "false");
        assertEquals("javascript:onBuyFail('e1')", shadowOf(a.mWebView).getLastLoadedUrl());
    }
}

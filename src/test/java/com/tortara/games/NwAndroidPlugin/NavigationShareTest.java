/*
 * Checks the intents the game activity starts when the Unity side asks it to open a recommended
 * game, an app link, a browser or a store, or to share a file. Each test reads the started intents
 * in order, and the console's :install line marks a package as installed, so the choice between
 * launching an app and opening a store can be tested.
 */
package com.tortara.games.NwAndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationShareTest extends ConsoleCase {
    /**
     * Robolectric hands out each started intent once, so each call gives the next one, or null
     * when none is left.
     */
    private Intent next(NwActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void recommendedGameThatIsInstalledStartsWithItsReferrer() throws Exception {
        NwActivity a = start(null);
        run(":install com.example.game");
        // Because the game is installed its Main activity is started, with the referrer as the
        // query ?utm_source=nw.
        a.onRecommendGameLink("com.example.game", "com.example.game", "utm_source=nw");
        Intent i = next(a);
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), i.getComponent());
        assertEquals("?utm_source=nw", i.getDataString());
    }

    @Test
    public void recommendedGameNotInstalledGoesToItsStore() throws Exception {
        NwActivity a = start(null);
        a.onRecommendGameLink("com.example.game", "com.example.game", "utm_source=nw");
        // When the game is not installed a market link is built, with the referrer added as
        // referrer=.
        assertEquals("market://details?id=com.example.game&referrer=utm_source=nw", next(a).getDataString());
        // A store id with a slash opens the web store link built from the part before the slash,
        // here 0000123456.
        a.onRecommendGameLink("com.example.game", "0000123456/0", "");
        assertEquals("https://onesto.re/0000123456", next(a).getDataString());
        // Once the store's own app is installed, the same id goes to that app instead: action
        // COLLAB_ACTION, the whole id after PRODUCT_VIEW/ as bytes, and the requester id as a
        // string extra.
        run(":install com.skt.skaf.A000Z00040");
        a.onRecommendGameLink("com.example.game", "0000123456/0", "");
        Intent one = next(a);
        assertEquals("COLLAB_ACTION", one.getAction());
        assertEquals("com.skt.skaf.A000Z00040.A000Z00040", one.getComponent().getClassName());
        assertEquals("PRODUCT_VIEW/0000123456/0", new String(one.getByteArrayExtra("com.skt.skaf.COL.URI")));
        assertEquals("A000Z00040", one.getStringExtra("com.skt.skaf.COL.REQUESTER"));
    }

    @Test
    public void appLinkOpensFirstInstalledElseTheNamedStore() throws Exception {
        NwActivity a = start(null);
        // With no listed package installed the store type chooses the target: T_STORE builds the
        // web store link, GALAXY_STORE opens the given URL unchanged, and GOOGLE aims at the
        // package com.android.vending.
        a.onAppLink("com.a.one", "0000123456/0", "T_STORE");
        assertEquals("https://onesto.re/0000123456", next(a).getDataString());
        a.onAppLink("com.a.one", "https://galaxystore.example/detail/com.a.one", "GALAXY_STORE");
        assertEquals("https://galaxystore.example/detail/com.a.one", next(a).getDataString());
        a.onAppLink("com.a.one", "https://play.example/details?id=com.a.one", "GOOGLE");
        assertEquals("com.android.vending", next(a).getPackage());
        run(":install com.a.two");
        // The packages are a comma-separated list; the first installed one is launched, here
        // com.a.two since com.a.one is not installed.
        a.onAppLink("com.a.one,com.a.two", "x", "T_STORE");
        assertEquals("com.a.two", next(a).getComponent().getPackageName());
    }

    @Test
    public void browserAndStoreLinksOpenAView() throws Exception {
        NwActivity a = start(null);
        a.onOpenBrowser("https://www.example.com/e");
        // With nothing registered to resolve the link, the view intent names no package.
        assertNull(next(a).getPackage());
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = shadowOf(a.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.chrome", "Main"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/e")), chrome);
        // After a resolve entry for com.android.chrome is added for this exact URL, the intent is
        // aimed at that package.
        a.onOpenBrowser("https://www.example.com/e");
        assertEquals("com.android.chrome", next(a).getPackage());
        a.onOpenStore("market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", next(a).getDataString());
    }

    @Test
    public void fileIsSharedThroughTheFileProvider() throws Exception {
        NwActivity a = start(null);
        File shot = new File(a.getFilesDir(), "shot.png");
        // The file's bytes are written first, because the provider and the size query read the
        // real file.
        try (FileOutputStream f = new FileOutputStream(shot)) {
            f.write("png".getBytes());
        }
        a.createChooserWithFile(shot.getPath());
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A path under getFilesDir maps to the provider's files/ root, so shot.png becomes
        // .../files/shot.png.
        assertEquals("content://com.tortara.games.NwAndroidPlugin.fileprovider/files/shot.png", uri.toString());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = a.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The size column reports the 3 bytes of "png".
            assertEquals(3, c.getLong(0));
        }
        a.createChooserWithFile(new File(a.getFilesDir(), "none.png").getPath());
        // A path to a file that does not exist starts no intent.
        assertNull(next(a));
    }
}

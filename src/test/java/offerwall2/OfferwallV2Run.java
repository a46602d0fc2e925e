package offerwall2;

import com.unity3d.player.console.UnityConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs console lines as the game does and gives back everything printed. */
final class OfferwallV2Run {
    static final String OPEN = "com.fendabex.adiscope.core.Adiscope.initialize(activity, \"2002\", \"media-secret-2002\", null)\n"
            + "com.fendabex.adiscope.core.Adiscope.setUserId(\"%s\")\n"
            + "com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)\n"
            + "$3.setOfferwallAdListener(null)\n"
            + "$3.show(activity, \"OW2_UNIT_1\", [])\n";

    static String run(String lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            UnityConsole console = new UnityConsole();
            console.start(null);
            for (String line : lines.split("\n")) System.out.println(console.execute(line));
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** The width of the last shown dialog's layout (a window that measures 0 shows only its dim). */
    static int dialogWidth() {
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return content.getChildAt(0).getWidth();
    }

    private OfferwallV2Run() {
    }
}

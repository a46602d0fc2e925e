package offerwall2;

import com.tortara.games.NwAndroidPlugin.ConsoleCase;

/** Runs console lines as the game does and gives back everything printed. */
abstract class OfferwallV2Run extends ConsoleCase {
    static final String OPEN = "com.fendabex.adiscope.core.Adiscope.initialize(activity, \"2002\", \"media-secret-2002\", null)\n"
            + "com.fendabex.adiscope.core.Adiscope.setUserId(\"%s\")\n"
            + "com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)\n"
            + "$3.setOfferwallAdListener(null)\n"
            + "$3.show(activity, \"OW2_UNIT_1\", [])\n";

    String runLines(String lines) throws Exception {
        console.start(null);
        for (String line : lines.split("\n")) run(line);
        return printed();
    }

    /** The width of the last shown dialog's layout (a window that measures 0 shows only its dim). */
    static int dialogWidth() {
        android.view.ViewGroup content = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return content.getChildAt(0).getWidth();
    }
}

/*
 * Checks that analytics reports made while the backend is stopped stay queued and are sent after
 * it starts again. With the backend down, the test logs an offerwall click and a crash. It then
 * restarts the backend and reads the report request printed to standard output.
 */
package analytics2;

import android.app.Application;
import android.os.Looper;

import com.fendabex.adiscope.core.network.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import analytics.OfferwallPrefs;
import app.util.CrashReporter;
import backend.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportQueueManagerTest {
    /**
     * Polls at most 200 times, idling the main looper and sleeping 25 ms per try, about 5 s in
     * all; await(() -> false) therefore always waits the full time so queued work can drain.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsQueuedWhileServerIsDownAreSentAfterItsRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn.start();
        NetworkClient.getInstance().init(app, "1001", "media-secret-1001", null);
        // The report queue is initialized only after the client reports that it is logged in.
        await(NetworkClient.getInstance()::isLoggedIn);
        ReportQueueManager reports = ReportQueueManager.getInstance();
        reports.initialize(app, 1001);

        BackendStandIn.stop();
        OfferwallPrefs.saveLongPair(app, "SHARED_CLICK_CPA", 3, "SHARED_CLICK_CPS", 1);
        OfferwallPrefs.logOfferwallClick(app, false);
        CrashReporter.install(null).reportCrash(Thread.currentThread(), new IllegalStateException("in com.fendabex.adiscope"));
        reports.sendLogs();
        Thread.sleep(500);
        await(() -> false);
        int queued = reports.getQueuedItems().size();
        assertTrue(queued >= 2);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            BackendStandIn.start();
            reports.sendLogs();
            // Waits until the report path is printed, then allows another half second and a full
            // drain before the queue is checked.
            await(() -> printed.toString().contains("/analytics/v2/report"));
            Thread.sleep(500);
            await(() -> false);
        } finally {
            System.setOut(out);
        }
        assertTrue(reports.getQueuedItems().isEmpty());
        String request = printed.toString();
        assertTrue(request, request.contains("POST /analytics/v2/report Authorization=stand-in-session-1"));
        // The backslash-quote pairs show that the click's fields sit in a JSON string nested
        // inside the report.
        assertTrue(request.contains("\"event\":\"offerwallTabClick\"") && request.contains("freeChargingStation3\\\":3"));
        assertTrue(request.contains("\"event\":\"crashReport\""));
    }
}

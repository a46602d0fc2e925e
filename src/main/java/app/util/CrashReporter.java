/*
 * Reports uncaught exceptions whose stack trace mentions the SDK's package to the analytics report
 * queue. It then passes the exception on to the handler that was in place before.
 */
package app.util;

import android.os.Bundle;

import analytics2.ReportQueueManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter instance;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public static CrashReporter install(Thread.UncaughtExceptionHandler previousHandler) {
        // Only the first call creates the instance; later calls return that instance and ignore
        // their argument.
        if (instance == null) {
            instance = new CrashReporter(previousHandler);
        }
        return instance;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        reportCrash(t, e);

        // let the previous handler run
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(t, e);
        }
    }

    public void reportCrash(final Thread t, final Throwable e) {
        final StringWriter writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);

        final String crashLog = writer.toString();

        // SDK 내부에서 크래시가 발생한 경우
        if(crashLog.contains("com.fendabex.adiscope")) {
            final Bundle crashParams = new Bundle();
            crashParams.putString("thread_name", t.getName());
            crashParams.putString("crash_log", crashLog);
            ReportQueueManager.getInstance().addReport("crashReport", crashParams);
        }
    }
}

/*
 * Static analytics helpers. isLiveServer inverts the dev-server setting read from DevUtils. The
 * other two call the ReportQueueManager singleton and turn any exception into a printed stack
 * trace plus a null list or a false result.
 */
package com.fendabex.adiscope.core.network;

import analytics2.ReportQueueManager;
import com.fendabex.adiscope.core.model.request.AnalyticData;
import com.fendabex.adiscope.core.util.DevUtils;

import java.util.List;

public class AdiscopeUtils {

    private static boolean isLiveServer() {
        return !DevUtils.checkDevServerModeSetting();
    }

    private static List<AnalyticData> getQueuedReports() {
        try {
            return ReportQueueManager.getInstance().getQueuedItems();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean sendAnalyticsLog() {
        try {
            ReportQueueManager.getInstance().sendLogs();
            // true only means sendLogs returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}

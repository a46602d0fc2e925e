/*
 * Mediates MBridge rewarded video ads, keeping one MBRewardVideoHandler per unit id in
 * mRewardVideoMap. sdkInitialize checks that app_id and app_key are present in the init server
 * parameters and reports a server setting error if either is missing. Otherwise it moves the
 * current cache aside when it has grown past CACHE_MAX_SIZE, and moves any old-location cache
 * aside whatever its size. It deletes both on background threads and then initializes the SDK with
 * the forwarder's init listener. loadPlacement creates, configures and loads a handler and stores
 * it under its unit id, which isLoaded and showPlacement look up through getPlacementIdKey.
 */
package com.fendabex.adiscope.adapter.mobvista;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.util.OpenLogger;

import java.io.File;
import java.util.Map;

public class MobVistaAdapter extends AbsMediationRewardedVideoAdAdapter<MobVistaMediationEventForwarder, MBRewardVideoHandler> {

    private static final String APP_ID = "app_id";
    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String UNIT_ID = "unit_id";
    /**
     * Public because the forwarder searches load-failure messages for this suffix to tell no fill
     * from other failures.
     */
    public static final String MOBVISTA_NO_FILL_ERROR_MSG_SUFFIX = "EXCEPTION_RETURN_EMPTY";

    private final String[] dangerousPermissions = new String[0];
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; a current cache larger than this is cleared in
     * sdkInitialize.
     */
    long CACHE_MAX_SIZE = 30 * 1024 * 1024;

    @Override
    public String getVersionName() {

        return "16.5.91.1";
    }

    @Override
    public String getName() {

        return "mobvista";
    }

    @Override
    protected MobVistaMediationEventForwarder getMediationEventForwarder() {

        return new MobVistaMediationEventForwarder(mActivity);
    }

    @Override
    public String getPlacementIdKey() {

        // Lookups in isLoaded and the map keys written by loadPlacement both use unit_id, not
        // placement_id.
        return UNIT_ID;
    }

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta unit) {

        String unitId = unit.getServerParameters().get(getPlacementIdKey());
        // False when no handler was stored for the unit id, when the stored handler is null, or
        // when the SDK says it is not ready.
        if(mRewardVideoMap.containsKey(unitId) ){
            MBRewardVideoHandler videoHandler = mRewardVideoMap.get(unitId);
            if(videoHandler != null){
                return videoHandler.isReady();
            }
        }

        return false;
    }

    @Override
    public boolean isSDKInitialized() {

        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        // Any status other than COMPLETED counts as not initialized.
        return mBridgeSDK.getStatus() == MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED;
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta unit) {

        String unitId = unit.getServerParameters().get(UNIT_ID);
        // The placement id only goes to the handler's constructor; the handler is stored under the
        // unit id.
        String placementId = unit.getServerParameters().get(PLACEMENT_ID);

        // Prepares a Looper for a calling thread that has none yet before the handler is
        // created on it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        MBRewardVideoHandler videoHandler = new MBRewardVideoHandler(mActivity, placementId, unitId);
        // 1 = muted, 2 = not muted
        videoHandler.playVideoMute(unit.getIsVolumeOff() ? 1 : 2);
        // The listener is set before load() so that load callbacks reach the forwarder.
        videoHandler.setRewardVideoListener(mForwarder.getNetworkLoadListener());
        videoHandler.load();
        // A later load for the same unit id replaces this entry in the map.
        mRewardVideoMap.put(unitId, videoHandler);
    }

    @Override
    public void sdkInitialize(UnitInfo.NetworkMeta unit) {

        String appId = mInitServerParameters.getString(APP_ID);
        String appKey = mInitServerParameters.getString(APP_KEY);

        // If app_id or app_key is missing, the load waiter is torn down and the init failure, then
        // the waiting load's failure, are reported as SERVER_SETTING_ERROR. The SDK is never
        // initialized in that case.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {

            destroyLoadEventWaiter();

            mMediationRewardedVideoAdListener.onInitializationFailed(this, AdiscopeError.SERVER_SETTING_ERROR, unit);
            Bundle errorMap = new Bundle();
            errorMap.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_INITIALIZATION_FAILED);
            loadFail(unit, AdiscopeError.SERVER_SETTING_ERROR, errorMap, false);
            return;
        }

        // Directory renaming and the size scan run on the calling thread before init; only the
        // recursive deletion runs on new threads.
        removeMobvistaOldVersionCacheAsync(mActivity);
        checkCacheSizeAndClearAsync(mActivity);

        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        // The configuration map is built from the app id and key checked above.
        Map<String, String> mConfigurationMap = mBridgeSDK.getMBConfigurationMap(appId, appKey);

        // init 작업
        mBridgeSDK.init(mConfigurationMap, mActivity, mForwarder.getNetworkInitListener());
    }

    @Override
    protected void showPlacement(MBRewardVideoHandler videoHandler, String unitId, UnitInfo.NetworkMeta unit) {

        // The trace id held by the base class is passed to the SDK with the show call.
        videoHandler.show(mAdiscopeTraceId);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Any Throwable while building the path leaves it empty, which the callers treat as no cache
     * through TextUtils.isEmpty.
     */
    private String getMobvistaCachePath(Activity activity) {

        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/files/res/Movies/res/.Mintegral_VC";
        } catch (Throwable ignore) {

        }
        return path;
    }

    /**
     * Same as getMobvistaCachePath but for the older cache location; returns an empty string on
     * failure.
     */
    private String getMobvistaOldCachePath(Activity activity) {

        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/files/Movies/.Mintegral_VC";
        } catch (Throwable ignore) {

        }
        return path;
    }

    private String renamePath(final String cachePath) {

        // Renaming first detaches the old data from the live cache path, so a new cache can be
        // written while the old one is deleted. Example: ".../.Mintegral_VC" becomes
        // ".../.Mintegral_VC_temp380_" followed by the current time in milliseconds.
        String newPath = cachePath + "_temp380_" + System.currentTimeMillis();
        File dir = new File(cachePath);
        dir.renameTo(new File(newPath));

        return newPath;
    }

    /**
     * Clears only when the directory exists and its total size is strictly above CACHE_MAX_SIZE. A
     * 40 MB cache is renamed and deleted, while a cache of exactly 30 MB is kept. Any Throwable is
     * logged, not rethrown.
     */
    private void checkCacheSizeAndClearAsync(final Activity activity) {
        try {
            String cachePath = getMobvistaCachePath(activity);
            if(!TextUtils.isEmpty(cachePath)) {
                File dir = new File(cachePath);

                if (dir.exists() && dir.isDirectory()) {
                    long cacheSize = folderSize(dir);
                    if (CACHE_MAX_SIZE < cacheSize) {
                        OpenLogger.logw("Mobvista.clearCache : " + cacheSize);

                        String dataPath = renamePath(cachePath);

                        clearVideoCacheAsync(dataPath);
                    }
                }
            }
        } catch (Throwable e) {
            OpenLogger.loge("Mobvista.checkCacheSizeAndClear error : " + e);
        }
    }

    /**
     * Unlike the size check, the old-location cache is removed whenever it exists as a directory,
     * whatever its size; errors are logged.
     */
    private void removeMobvistaOldVersionCacheAsync(final Activity activity) {
        try {
            String oldCachePath = getMobvistaOldCachePath(activity);
            if(!TextUtils.isEmpty(oldCachePath)) {

                File oldCacheDir = new File(oldCachePath);
                if (oldCacheDir.exists() && oldCacheDir.isDirectory()) {
                    OpenLogger.logw("MobvistaOldVersion.clearCache");

                    String oldDataPath = renamePath(oldCachePath);

                    clearVideoCacheAsync(oldDataPath);
                }
            }
        } catch (Throwable e) {
            OpenLogger.loge("MobvistaOldVersion.removeMobvistaOldVersionCacheAsync error : " + e);
        }
    }

    /**
     * Deletes the files inside the directory, clearing subdirectories the same way, then the
     * directory itself.
     * Exceptions are printed, not rethrown.
     */
    private static void clearData(String path) {
        try {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {

                File[] files = getFileListOfTheFolder(path);
                // Regular files are deleted; subdirectories are cleared recursively through
                // clearData.
                for (File file : files) {
                    if (file.exists() && file.isFile())
                        file.delete();
                    else if (file.isDirectory())
                        clearData(file.getAbsolutePath());
                }
                // The directory is deleted after its contents because File.delete does not remove
                // a non-empty directory.
                dir.delete();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns the directory's entries, or null when the path does not exist or listing throws.
     */
    private static File[] getFileListOfTheFolder(String ap26Path){
        try {
            File directory = new File(ap26Path);
            if(directory.exists())
                return directory.listFiles();
        }
        catch(Exception ignore){
        }
        return null;
    }

    private static void clearVideoCacheAsync(final String dataPath) {
        // Each call starts its own thread, and any exception from clearData is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    clearData(dataPath);
                }
                catch(Exception ignore){

                }
            }
        }).start();
    }

    /**
     * Sums the lengths of regular files recursively: a 10 MB file plus a subfolder holding 25 MB
     * gives 35 MB.
     */
    private long folderSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }
}

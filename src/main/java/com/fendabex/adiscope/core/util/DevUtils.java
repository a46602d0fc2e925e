/*
 * Keeps developer-mode settings in one static DevInfo, filled by initDevMode from a content
 * provider row. Every getter returns false or "" until a read succeeds, so initDevMode must run
 * first for real values. A failed read is swallowed and leaves the previous DevInfo, or null, in
 * place. checkDevServerModeSetting and isDevMode return the same flag.
 */
package com.fendabex.adiscope.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class DevUtils {
    private final static String devInitSettingFileName = "adiscopesdk_dev_init_info";

    private final static String devServerModeFilename = "adiscopesdk_dev_server.txt";

    private final static String extensionTxt = ".txt";

    /**
     * Null until initDevMode completes a full read; shared by every static getter.
     */
    private static DevInfo devInfo;

    /** * 개발자 모드 내에서 MediaId, SecretKey, PackageName 을 설정 하는 ContentProvider 의 설정값을 확인한다. * @return ContentProvider 에서 문제 가 생겨서 데이터를 가져오지 못하면 false 정상이면 true */
    public static boolean checkDevServerInitSetting(){
        // True only when all three strings are non-empty; any one null or "" gives false.
        if(devInfo != null && !TextUtils.isEmpty(devInfo.mediaId) && !TextUtils.isEmpty(devInfo.secretKey) && !TextUtils.isEmpty(devInfo.packageName)) return true;
        else return false;
    }

    /** * 개발자 모드내에서 개발자 모드 설정 여부를 확인 한다. * @return 설정 안되어 있거나 초기화에 실패 하면 false 설정되어 있으면 true */
    public static boolean checkDevServerModeSetting() {
        if (devInfo != null) {
            return devInfo.devMode;
        } else {
            return false;
        }
    }

    public static String getMedia(){
        if(devInfo != null && !TextUtils.isEmpty(devInfo.mediaId)) return devInfo.mediaId;
        else return "";
    }

    public static String getPackageName(){
        if(devInfo != null && !TextUtils.isEmpty(devInfo.packageName)) return devInfo.packageName;
        else return "";
    }

    public static String getSecretKey(){
        if(devInfo != null && !TextUtils.isEmpty(devInfo.secretKey)) return devInfo.secretKey;
        else return "";
    }

    public static void initDevMode(Context context){
        Cursor c = null;
        try{
            // Any exception from here on, such as from a null cursor, an empty result or a missing
            // column, is caught below and leaves devInfo unchanged.
            c = context.getContentResolver().query(Uri.parse("content://com.fendabex.adiscope.sampleapp.provider"), null, null, null, null);
            c.moveToFirst();
            // Flags are stored as integers: only 1 means true; 0 or any other value gives false.
            boolean isDevMode = c.getInt(c.getColumnIndex("isDevServerMode"))==1;
            boolean isDevLogMode = c.getInt(c.getColumnIndex("isDevLogMode"))==1;
            String mediaId = c.getString(c.getColumnIndex("mediaId"));
            String secretKey = c.getString(c.getColumnIndex("secretKey"));
            String packageName = c.getString(c.getColumnIndex("packageName"));
            // Replaced only after all five columns were read, so a partial read never overwrites
            // an earlier DevInfo.
            devInfo = new DevInfo(isDevMode, isDevLogMode, mediaId, secretKey, packageName);
        } catch (Exception e){
        } finally {
            // Runs on both the success and failure paths, so the cursor is always released.
            if(c != null) c.close();
        }
    }

    public static boolean isDevLogMode(){
        if(devInfo!=null) return devInfo.devLogMode;
        return false;
    }

    public static boolean isDevMode() {
        if(devInfo != null){
            return devInfo.devMode;
        } else return false;
    }

    static class DevInfo{
        /**
         * Boxed, but initDevMode always passes primitive values, so these are non-null for any
         * DevInfo it builds.
         */
        Boolean devMode;
        Boolean devLogMode;
        String mediaId;
        String secretKey;
        String packageName;

        public DevInfo(Boolean devMode, Boolean devLog, String mediaId, String secretKey, String packageName){
            this.devMode = devMode;
            this.devLogMode = devLog;
            this.mediaId = mediaId;
            this.secretKey = secretKey;
            this.packageName = packageName;
        }
    }
}

/*
 * Judges whether the app runs on an emulator in two separate ways: a scored check of build
 * properties, the GL renderer string and a shared-folder path, and plain checks for known files or
 * installed packages. isEmulator computes its score once and caches it in the single shared
 * instance, then answers from that cache, so build values read later in the process never change
 * the result. isBlacklistedAppInstalled asks DeviceUtil about each package in the list the
 * constructor fills. hasEmulatorFiles probes fixed paths through anyFileExists. Callers reach all
 * of this through getInstance.
 */
package analytics;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

/*
  Encapsulates detection of any emulator.
 */
public class EmulatorDetector {
    /**
     * Single shared detector, created on the first getInstance call and kept for the life of the
     * process, together with its cached score.
     */
    private static EmulatorDetector instance;

    // Cached emulator score; -1 until computed. A score of 3 or more counts as an emulator.
    private int                  score              = -1;
    /**
     * Package names that mark an emulator when any one of them is installed; filled once in the
     * constructor and only read afterwards.
     */
    private ArrayList<String>    blacklistedPackages;

    /**
     * Private so that getInstance is the only way to build the detector, which means the package
     * list is built once.
     */
    private EmulatorDetector() {
        blacklistedPackages = new ArrayList<>();
        blacklistedPackages.add("com.google.android.launcher.layouts.genymotion");
        blacklistedPackages.add("com.genymotion.settings");
        blacklistedPackages.add("com.genymotion.systempatcher");
        blacklistedPackages.add("com.genymotion.tasklocker");
        blacklistedPackages.add("com.genymotion.genyd");
        blacklistedPackages.add("com.genymotion.superuser");
        blacklistedPackages.add("com.kpzs.helpercenter");
        blacklistedPackages.add("com.koplay.launcher");
        blacklistedPackages.add("com.kop.zkop");
        blacklistedPackages.add("com.tiantian.ime");
        blacklistedPackages.add("com.kaopu001.tiantianserver");
        blacklistedPackages.add("com.kaopu001.tiantianime");
        blacklistedPackages.add("com.microvirt.memuime");
        blacklistedPackages.add("com.android.ld.appstore");
        blacklistedPackages.add("com.ldmnq.launcher3");
        blacklistedPackages.add("com.vphone.launcher");
        blacklistedPackages.add("com.microvirt.tools");
        blacklistedPackages.add("com.microvirt.download");
        blacklistedPackages.add("com.microvirt.launcher");
        blacklistedPackages.add("com.microvirt.launcher2");
        blacklistedPackages.add("com.cyanogenmod.filemanager");
        blacklistedPackages.add("com.mumu.store");
        blacklistedPackages.add("com.mumu.launcher");
    }

    /**
     * Creates the instance lazily on the first call; later calls return that same object, so all
     * callers share its cached score.
     */
    public static EmulatorDetector getInstance() {
        if (instance == null) {
            instance = new EmulatorDetector();
        }
        return instance;
    }

    /**
     * True when the shared-folder directory under /mnt/windows exists; File.exists answers for
     * directories as well as files.
     */
    private boolean checkBluestacksFolder() {
        String[] folderPaths = new String[] {
                "/mnt/windows/BstSharedFolder"
        };
        return anyFileExists(folderPaths);
    }

    /**
     * True when the data file under /mnt/shared/Applications exists.
     */
    private boolean checkCpiFile() {
        String[] filePaths = new String[] {
                "/mnt/shared/Applications/cpi.data"
        };
        return anyFileExists(filePaths);
    }

    /**
     * Looks for the same file name under two mount points; either one is enough.
     */
    private boolean checkTutorialsApk() {
        String[] filePaths = new String[] {
                "/mnt/shared/Pictures/Tutorials.apk",
                "/mnt/sdcard/Pictures/Tutorials.apk"
        };
        return anyFileExists(filePaths);
    }

    /**
     * check if any blacklisted packages installed in device
     */
    public boolean isBlacklistedAppInstalled(Context context) {
        if (blacklistedPackages.isEmpty()) {
            return false;
        }

        // Stops at the first installed package, so the order of the list changes only how many
        // lookups run, not the result; when nothing matches, every package is queried through
        // DeviceUtil.
        for(String packageName : blacklistedPackages) {
            if (DeviceUtil.isAppInstalled(context, packageName)) {
                return true;
            }
        }

        return false;
    }


    /**
     * check emulator like genymotion
     */
    public boolean isEmulator() {
        // Only the first call computes the score; the field holds -1 until then and a computed
        // total is at least 0, so later calls go straight to the comparison.
        if (score < 0) {
            String product = Build.PRODUCT.toLowerCase();
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            String brand = Build.BRAND.toLowerCase();
            String board = Build.BOARD.toLowerCase();
            String device = Build.DEVICE.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            String id = Build.ID.toLowerCase();
            String version = Build.VERSION.INCREMENTAL;
            String hardware = Build.HARDWARE.toLowerCase();
            String fingerprint = Build.FINGERPRINT.toLowerCase();
            // A local total shadows the field while the checks run and is stored into the field
            // only after every check has finished.
            int score = 0;

            // A normal fingerprint splits into six slash-separated parts. Fewer parts add 10, and
            // each empty part adds another 10, and either alone passes the threshold of 3. Java's
            // split drops trailing empty strings, so a missing tail lowers the length rather than
            // counting as empty. Example: "a//b/c/d/e" gives six parts, one of them empty, so 10
            // is added.
            String temp[] = fingerprint.split("/");
            if(temp.length < 6) score += 10;
            for(String str : temp)
                if(TextUtils.isEmpty(str)) score += 10;
            // Each property group below adds at most 1, however many of its substrings match, so
            // three groups must match to reach 3 from these checks alone. Example: a product and a
            // model containing "sdk" plus a fingerprint starting with "generic" give exactly 3.
            if(
                    product.contains("sdk") || product.contains("andy")
                            || product.contains("ttvm_hdragon") || product.contains("droid4x")
                            || product.contains("nox") || product.contains("vbox86p")
                            || product.contains("motion_phone") || product.contains("windroy")
                    )
                score++;

            // Two manufacturer values must match exactly, while the rest are substring tests, so a
            // short piece such as "mit" matches any manufacturer name that contains it.
            if(
                    manufacturer.equals("unknown") || manufacturer.equals("genymotion")
                            || manufacturer.contains("genymobile") || manufacturer.contains("andy")
                            || manufacturer.contains("mit") || manufacturer.contains("nox")
                            || manufacturer.contains("tiantianvm")
                    )
                score++;

            if(brand.contains("generic") || brand.contains("ttvm") || brand.contains("andy"))
                score++;

            if(
                    device.contains("generic") || device.contains("andy")
                            || device.contains("ttvm_hdragon")
                            || device.contains("droid4x")
                            || device.contains("nox")
                            || device.contains("vbox86p")
                            || device.contains("emu64a")
                    )
                score++;

            if(
                    model.contains("sdk") || model.contains("android sdk built for x86")
                            || model.contains("droid4x")
                            || model.contains("tiantianvm")
                            || model.contains("andy")
                            || model.contains("emulator")
                            || model.contains("droid4x")
                    )
                score++;

            if(hardware.contains("goldfish") || hardware.contains("vbox86") || hardware.contains("nox") || hardware.contains("ttvm_x86"))
                score++;

            if(
                    fingerprint.startsWith("generic")
                            || fingerprint.contains("andy")
                            || fingerprint.contains("ttvm_hdragon")
                            || fingerprint.contains("vbox86p")
                            || fingerprint.contains("generic/vbox86p/vbox86p")
                            || fingerprint.contains("sdk")
                            || fingerprint.contains("emu64a")
                            || fingerprint.contains("motion_phone")
                    )
                score++;

            try {
                // Reads the renderer of the GL context current on the calling thread; a null
                // result is skipped and a matching renderer adds 10.
                String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
                if (renderer != null && (renderer.contains("Bluestacks") || renderer.contains("Translator") ))
                    score += 10;
            } catch(Exception e) {
                // The failure is printed and ignored so that the remaining checks still run and
                // the score is still stored.
                e.printStackTrace();
            }

            try {
                // The same folder name as the shared-folder check, but looked up under the
                // external storage directory; if it exists, 10 is added.
                File      file   = new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder");
                if (file.exists())
                    score += 10;
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Storing the total here is what makes the score computed once per process.
            this.score = score;
        }
        // Compares the cached field, because the local total is out of scope at this point; 3 or
        // more means emulator.
        return score >= 3;
    }

    /**
     * Short-circuits from left to right and stops probing once a path is found; these paths play
     * no part in isEmulator's score.
     */
    public boolean hasEmulatorFiles() {
        return (checkBluestacksFolder() || checkCpiFile() || checkTutorialsApk());
    }

    /**
     * Returns true at the first path that exists; an empty array gives false.
     */
    private boolean anyFileExists(String[] filePaths) {
        boolean isFileFound = false;
        for ( String filePath : filePaths ) {
            if (new File(filePath).exists()) {
                isFileFound = true;
                break;
            }
        }
        return isFileFound;
    }
}

/*
 * Copies assets/firmware into the app's files and publishes that directory's path for the upgrade
 * code.
 */
package app.device;

import android.content.Context;

import java.io.File;

/**
 * Puts the bundled Wi-Fi module firmware (assets/firmware, e.g. 3.2.7.zip) into the app's files,
 * where the firmware page uploads it from.
 */
public class FirmwareExtractor {

    public static String firmwareDirPath;

    /**
     * Sets firmwareDirPath at once; the files are copied on a background thread.
     */
    public static void extractFirmwareAssets(Context context) {
        File dir = new File(context.getFilesDir(), "firmware");
        // Set before the copy runs, so FirmwareUpgrader can build its image path at once; it stays
        // null until this is called.
        firmwareDirPath = dir.getAbsolutePath();
        new Thread(() -> AssetCopier.copyAssets(context, "firmware", dir), "firmware-copy").start();
    }
}

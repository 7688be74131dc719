/*
 * Copies one asset folder file by file into a directory under the app's files, on a background
 * thread, and gives the path each model will have there. copyAssets is shared with
 * FirmwareExtractor; errors are only logged, so callers learn nothing of a failed copy.
 */
package app.device;

import android.content.Context;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled detector models (assets/model) into the app's files, where the native
 * detectors open them by path.
 */
public class AssetCopier {

    private static final String MODEL_DIR = "model";

    /**
     * Runs on its own thread and returns at once; a model already copied is kept.
     */
    public static void copyModelInBackground() {
        // Read on the calling thread, then captured by the worker.
        Context context = AppUtils.getAppContext();
        // The thread is never joined; a path from getAssetCachePath may point at a missing or
        // half-written file until it ends.
        new Thread(() -> copyAssets(context, MODEL_DIR, modelDir(context)), "model-copy").start();
    }

    /**
     * Where a model copied by copyModelInBackground lies (the file exists once the copy is done).
     */
    public static String getAssetCachePath(String assetName) {
        return new File(modelDir(AppUtils.getAppContext()), assetName).getAbsolutePath();
    }

    private static File modelDir(Context context) {
        return new File(context.getFilesDir(), MODEL_DIR);
    }

    /**
     * Copies the files of one asset folder into target, skipping those already there with the
     * same size. A missing folder copies nothing.
     */
    static void copyAssets(Context context, String assetDir, File target) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // A null or empty listing means nothing to copy.
            if (names == null || names.length == 0) return;
            // If the directory can't be made, nothing is copied and nothing is logged.
            if (!target.exists() && !target.mkdirs()) return;
            for (String name : names) {
                File out = new File(target, name);
                try (InputStream in = context.getAssets().open(assetDir + "/" + name)) {
                    // A file that doesn't exist has length 0, so an empty asset is skipped and
                    // never created.
                    if (out.length() == in.available()) continue;
                    // FileOutputStream truncates an older file of a different size before writing.
                    try (OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // One IOException ends the whole loop; files after the failing one stay uncopied.
            LogUtils.error("copy assets " + assetDir + ": " + e.getMessage());
        }
    }
}

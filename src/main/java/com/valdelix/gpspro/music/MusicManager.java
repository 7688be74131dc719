/*
 * Copies the bundled music assets into a music folder under the external cache directory so they
 * can be played and listed as ordinary files. prepareMusicFiles runs on a new thread and decides
 * whether a copy is needed. copyAssetsDir does the copy, recursing into subfolders. The copy is
 * skipped only when the folder exists, is non-empty and already holds a file for every asset name.
 */
package com.valdelix.gpspro.music;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicManager {

    /**
     * Copies every entry listed under an asset path into cacheDir, overwriting existing files. An
     * IOException while listing returns silently; one for a single file is printed and the loop
     * moves on.
     */
    private static void copyAssetsDir(Context context, String path, String cacheDir) {
        String[] files;
        try {
            files = context.getResources().getAssets().list(path);
        } catch (IOException e1) {
            return;
        }
        File mWorkingPath = new File(cacheDir);
        // if this directory does not exists, make one.
        if (!mWorkingPath.exists()) {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // a name without '.' is treated as a folder.
                if (!fileName.contains(".")) {
                    // At the asset root the path is empty, so the child path is the bare name;
                    // otherwise it is joined with a slash.
                    if (0 == path.length()) {
                        copyAssetsDir(context, fileName, cacheDir + fileName + "/");
                    } else {
                        copyAssetsDir(context,
                                path + "/" + fileName, cacheDir + fileName + "/");
                    }
                    continue;
                }
                File outFile = new File(mWorkingPath, fileName);
                // Deleting first means a stale or partial copy from an earlier run is replaced.
                if (outFile.exists())
                    outFile.delete();
                InputStream in = null;
                if (0 != path.length()) {
                    in = context.getAssets().open(path + "/" + fileName);
                } else {
                    in = context.getAssets().open(fileName);
                }
                OutputStream out = new FileOutputStream(outFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** At start: the bundled tracks are copied where SelectMusicView lists them. */
    public static void init(Context context) {
        prepareMusicFiles(context);
    }

    /**
     * Same folder that prepareMusicFiles fills and SelectMusicView lists.
     */
    public static File getMusicDir(Context context) {
        return new File(context.getExternalCacheDir(), "music");
    }

    public static void prepareMusicFiles(Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                //check if the folder exist
                long start = System.currentTimeMillis();
                File file = new File(context.getExternalCacheDir(), "music");
                if(file.exists()){
                    File[] files = file.listFiles();
                    //check if it is empty
                    if (files != null && files.length != 0) {
                        try {
                            //check if it's complete
                            String[] ubipathArgs = context.getResources().getAssets().list("music");
                            // The first asset name missing on disk triggers a full recopy of the
                            // folder, then the check stops.
                            for (String ubiMusicPath : ubipathArgs) {
                                File ubimusicFilePath = new File(file, ubiMusicPath);
                                if (!ubimusicFilePath.exists()) {
                                    //copy dir assets
                                    copyAssetsDir(context,"music", file.getPath());
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //copy dir assets
                        copyAssetsDir(context,"music", file.getPath());
                    }
                }else {
                    //copy dir assets
                    copyAssetsDir(context,"music", file.getPath());

                }
                // Logs the elapsed milliseconds for the check and copy.
                LogUtils.printInfo("写音乐文件耗时",System.currentTimeMillis() - start);
            }
        }.start();
    }
}

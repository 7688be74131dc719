/*
 * Appends every frame as one text line to a single zip entry that stays open across calls. The
 * static stream log is opened lazily by the first write that finds it null. finish closes it, and
 * checkFirmware and onEnterBackground both call finish. So a firmware report or going to the
 * background closes the current file, and the next frame opens a new one. listLogFiles reads the
 * same folder, and all access to log goes through synchronized methods.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;

import com.valdelix.baselibrary.model.PlayInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The flight controller's log (the firmware log list): every 0x68 frame sent and every frame the
 * LanGuang handler gets, one hex line each with its time, in a zip per connection under
 * externalCacheDir/RCLog. A log is finished when the firmware changes or the app goes to the
 * background; the next frame starts a new one.
 */
public class FirmwareUtils {

    public static final String fileSuffix = ".zip";

    private static ZipOutputStream log;
    private static File dir;

    /**
     * A firmware version was reported: the log written so far is finished and the next frames go
     * to a log named after this firmware.
     */
    public static synchronized void checkFirmware(Context context) {
        // dir is reset before finish, so the next file opened lands under this context's cache
        // folder.
        dir = new File(context.getExternalCacheDir(), "RCLog");
        finish();
    }

    /**
     * A frame sent to the flight controller.
     */
    public static void processFirmwareFrame(byte[] frame) {
        write("send ", frame);
    }

    /**
     * A frame received from the flight controller, whole (header to checksum).
     */
    public static void parse(byte[] frame) {
        write("recv ", frame);
    }

    public static synchronized void onEnterBackground() {
        finish();
    }

    /**
     * The finished and open logs, newest first; empty when there is none.
     */
    public static synchronized File[] listLogFiles() {
        // listFiles returns null when the folder is missing or cannot be read, and that becomes
        // the empty array below.
        File[] files = logDir().listFiles((d, name) -> name.endsWith(fileSuffix));
        if (files == null) return new File[0];
        // Compares b to a, so the latest modification time sorts first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static File logDir() {
        // Before any firmware report, dir is built from the application context, so listing and
        // writing work from the first frame.
        if (dir == null) dir = new File(AppUtils.getAppContext().getExternalCacheDir(), "RCLog");
        return dir;
    }

    private static synchronized void write(String direction, byte[] frame) {
        try {
            if (log == null) {
                File folder = logDir();
                // If the folder cannot be made, the frame is dropped and log stays null, so the
                // next frame tries again.
                if (!folder.exists() && !folder.mkdirs()) return;
                String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
                // The version is read when the file opens; a file opened before any version is
                // known is named with "unknown".
                String name = stamp + "_" + (PlayInfo.firmwareVer == null ? "unknown" : PlayInfo.firmwareVer);
                log = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(new File(folder, name + fileSuffix))));
                log.putNextEntry(new ZipEntry(name + ".txt"));
            }
            // Each line is the time, the direction and bytesToHex of the frame: a frame {0x68,
            // 0x01} sent at 12:00:01.250 gives "12:00:01.250 send 6801".
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + direction
                    + ByteUtils.bytesToHex(frame) + "\n";
            log.write(line.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            LogUtils.error("RC log: " + e.getMessage());
            // Clearing log makes the next frame open a new file instead of writing to the stream
            // that failed.
            log = null;
        }
    }

    private static void finish() {
        if (log == null) return;
        try {
            // closeEntry completes the text entry, then close writes the zip's directory and
            // releases the file.
            log.closeEntry();
            log.close();
        } catch (IOException e) {
            LogUtils.error("RC log: " + e.getMessage());
        }
        // Cleared even when closing failed, so the next write always opens a new file.
        log = null;
    }
}

/*
 * Builds time-stamped names for photo and video files, measures file and folder sizes, deletes
 * files, asks the media scanner to index a path and writes EXIF make and model tags. The path
 * builders only compose names under the given directory; only createGlVideoPath also creates that
 * directory. Size lookups walk folders recursively, add up byte counts, then convert to the
 * requested unit through formatSize.
 */
package com.valdelix.baselibrary.utils;

import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.control.DroneApplication;

public class FileHelper {

    public static File createImageFile(String dir) {
        // The three-letter seconds field pads seconds to three digits, so 5 seconds appears as
        // 005. Two calls in the same second give the same name, and the file itself is not
        // created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        return new File(dir, imageFileName);
    }

    /**
     * 文件存储路径
     *
     * @param dir 文件存储根目录
     * @return 完整的文件路径
     */
    public static String createVideoPath(String dir) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = timeStamp + ".mp4";
        File videoFile = new File(dir, videoFileName);
        try {
            // Returns the canonical absolute form of the path, or null if resolving it fails. The
            // directory is not created here.
            return videoFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String createTimeLapseVideoPath(String dir) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "TimeLapse_" + timeStamp + ".mp4";
        File videoFile = new File(dir, videoFileName);
        try {
            return videoFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 显示视频流存储路径
     *
     * @param dir 文件存储根目录
     * @return 完整的文件路径
     */
    public static String createGlVideoPath(String dir) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "GL_" + timeStamp + ".mp4";
        File videoFile = new File(dir, videoFileName);
        //保证dir文件夹存在
        if (!videoFile.getParentFile().exists()) {
            // The mkdirs result is ignored, so a path is still returned when the folder could not
            // be made.
            videoFile.getParentFile().mkdirs();
        }
        try {
            return videoFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Returns false when the file is missing or deletion fails.
            return file.delete();
        }
        return false;
    }

    /**
     * 获取文件或文件夹大小
     *
     * @param path 文件/文件夹路径
     * @param unit 单位（1/2/3/4）对应（B/KB/M/G）
     */
    public static double getFileSize(String path, int unit) {
        // Any exception while measuring leaves the size at 0, so a failure and an empty file both
        // give 0.0. A unit outside 1 to 4 also gives 0.0.
        long dataSize = 0;
        File file = new File(path);
        try {
            if (file.isDirectory()) {
                dataSize = getDirectorySize(file);
            } else {
                dataSize = getSingleFileSize(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatSize(dataSize, unit);
    }

    /**
     * 获取单个文件大小
     *
     * @param file 文件路径
     * @return long size 文件大小 （byte）
     * @throws IOException
     */
    private static long getSingleFileSize(File file) throws IOException {
        long size = 0;

        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The size is taken from the file length, so it is not limited to int range.
            size = file.length();
            fis.close();
        } else {
            // A missing path is created as an empty file, so asking for the size of a path that
            // does not exist leaves a new empty file and reports 0.
            file.createNewFile();
        }

        return size;
    }

    /**
     * 递归获取文件夹大小
     *
     * @param dir 文件夹路径
     * @return long size 文件夹大小 （byte）
     * @throws IOException
     */
    private static long getDirectorySize(File dir) throws IOException {
        long size = 0;

        // listFiles returns null for a folder that cannot be read. The resulting exception reaches
        // getFileSize, which then reports 0 for the whole tree rather than a partial sum.
        File[] fileList = dir.listFiles();

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getDirectorySize(fileList[i]);
            } else {
                size = size + getSingleFileSize(fileList[i]);
            }
        }

        return size;
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小（byte）
     * @param unit 转换单位（1/2/3/4）对应（B/KB/M/G）
     * @return double 转换后的文件大小
     */
    private static double formatSize(long size, int unit) {
        // English symbols force a dot as the decimal separator so that Double.valueOf can parse
        // the text back. For example, 1536 bytes in unit 2 formats as "1.50" and returns 1.5, and
        // 0 bytes formats as ".00", which parses to 0.0.
        DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double temp = 0.0;

        switch (unit) {
            case 1:
                temp = size;
                break;
            case 2:
                temp = size / 1024.0;
                break;
            case 3:
                temp = size / (1024.0 * 1024.0);
                break;
            case 4:
                temp = size / (1024.0 * 1024.0 * 1024.0);
                break;
            default:
                return 0.0;
        }

        return Double.valueOf(format.format(temp));
    }

    /**
     * 刷新相册
     *
     * @param path 文件路径
     */
    public static void scanMediaFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The scan runs asynchronously and this method returns at once. The null MIME type lets
        // the scanner infer the type from the extension, and the callback logs only when a Uri
        // comes back.
        MediaScannerConnection.scanFile(DroneApplication.getInstance(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    LogUtils.debugMulti("\u5237\u65b0\u76f8\u518c\u6210\u529f", path, uri.getPath());
                }
            }
        });
    }

    /**
     * 写入Make和Model的EXIF信息
     *
     * @param path  文件路径
     * @param make  备注
     * @param model 型号
     */
    public static void writeExifInfo(String path, String make, String model) {
        try {
            // Nothing is written when both values are empty; if only one is empty, that tag is
            // skipped below and left unchanged.
            if (TextUtils.isEmpty(make) && TextUtils.isEmpty(model)) {
                return;
            }
            LogUtils.infoMulti("\u5199\u5165EXIF\u4fe1\u606f", path, make, model);
            File orgFile = new File(path);
            File newFile = null;
            // From API 30 the tags are written on a copy in the external cache, and that copy is
            // then written over the original. Older versions edit the original in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 创建一个临时副本
                newFile = new File(AppUtils.getAppContext().getExternalCacheDir(), orgFile.getName());
                try (FileInputStream in = new FileInputStream(orgFile);
                     FileOutputStream out = new FileOutputStream(newFile)) {
                    FileUtils.copy(in, out);
                }
            }
            ExifInterface exifInterface = null;
            // 使用副本修改EXIF信息
            if (newFile != null) {
                exifInterface = new ExifInterface(newFile.getAbsolutePath());
            } else {
                exifInterface = new ExifInterface(orgFile.getAbsolutePath());
            }
            if (!TextUtils.isEmpty(make)) {
                exifInterface.setAttribute(ExifInterface.TAG_MAKE, make);
            }
            if (!TextUtils.isEmpty(model)) {
                exifInterface.setAttribute(ExifInterface.TAG_MODEL, model);
            }
            // saveAttributes rewrites the file the ExifInterface was opened on, so it must run
            // before the copy back. Only IOException is caught; other exceptions reach the caller.
            exifInterface.saveAttributes();
            // 写入原文件
            if (newFile != null) {
                try (FileInputStream in = new FileInputStream(newFile);
                     FileOutputStream out = new FileOutputStream(orgFile)) {
                    FileUtils.copy(in, out);
                }
                newFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

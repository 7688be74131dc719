/*
 * Declares static native entry points in the detector-lib library for hand detection, people and
 * pose checks, YUV and JPEG conversion, image stitching and obstacle handling, plus one Java
 * helper that turns an int code into a Chinese label. Any state these calls share lives in the
 * library, since the Java side keeps none and only forwards arguments. Several void natives take
 * int arrays from the caller, and those arrays are their only way to hand results back.
 */
package com.valdelix.macrochip.sdk;

import android.content.res.AssetManager;

import java.util.List;

public class JNIManage {
    static {
        // Runs when the class is first initialized, so every native method below can resolve; if
        // the library is missing, loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("detector-lib");
    }

    public static native void initHandFilePath(String path);

    /**
     * Returns only a boolean, so pixel data and dimensions can come back only through the argb and
     * size arrays that the caller allocates.
     */
    public static native boolean setJpegData(byte[] jpeg, int[] argb, boolean is90rotateaspect, int[] size);

    public static native boolean setYUVData(byte[] data, int width,
                                            int height, int[] argb, boolean is90rotateaspect, int[] size);
    public static native boolean NCHandInit(AssetManager mgr);

    public static native void NCHandRelease();

    public static native int NCHandDetectorByJpeg(byte[] byJpeg);

    public static native int NCHandDetector(int wight, int higth, byte[] b);

    public static native void unLoadDetectorHand();

    public static native void testImage(String stiName, int imageSize, int ctxIndex, int[] results, boolean sti, int[] pixels);

    public static native void checkPeople(byte[] pixels, int parWidth, int parHeight, int[] poses, int[] scores);

    public static native void checkPeopleByImage(String imgSrc, int[] poses, int[] scores);

    public static native void convertYuvToARGB(byte[] data, int w, int h, int[] out);

    public static native float getCurrentScaleFactor();
    public static native float getLoseValue();

    public static native byte[] antiAliasingByJpeg(byte[] pixels, int ctxIndex);

    public static native int detectorHand(int wight, int higth, byte[] in_jpeg,boolean fixed);

    public static native int detectorHandByJpeg(byte[] pixels,boolean fixed);

    public static native int detectorHandByPath(String  path);

    public static native int imageStitch(String[] fileList, String spath);

    public static native int imageStitchByYUVs(int wight, int higth, List<byte[]> yuvList,String spath);

    public static native int obstacle(int width, int height, byte[] yuv);

    public static native int obstacleByJpeg(byte[] jpeg);

    public static native void obstacleInit(
            int cxtEnable,
            double m_f_x,
            double m_f_y,
            int width,
            int height,
            double scale,
            String avs_data_path);
    public static native void obstacleRelease();

    public static native void cancelFollow();

    public static native String stringFromJNI();

    /**
     * Each case assigns a label and then breaks, so exactly one label is chosen: 0 to 5 give
     * video, photo, up, down, left and right, while -1 to -4 give hand not found, face not found,
     * gesture result error and empty image.
     */
    public static String handConvert(int pram){
        // Stays as the result when no case matches, so a code such as 6 or -5 returns this unknown
        // label.
        String text = "-未知-";
        switch (pram){
            case 0:
                text = "录像";
                break;
            case 1:
                text = "拍照";
                break;
            case 2:
                text = "向上";
                break;
            case 3:
                text = "向下";
                break;
            case 4:
                text = "向左";
                break;
            case 5:
                text = "向右";
                break;
            case -1:
                text = "找不到手";
                break;
            case -2:
                text = "找不到脸";
                break;
            case -3:
                text = "手势结果错误";
                break;
            case -4:
                text = "图像为空";
                break;
        }
        return text;
    }

}

/*
 * Converts a requested resolution into the width and height held in two static fields, then
 * narrows the width to fit the cropped screen scale stored in PlayInfo. The result depends on
 * PlayInfo.cameraIndex, the sub-camera flag and PlayInfo.screenScaleType as they are at call time.
 */
package app.camera.control;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;

public class VideoSizeHelper {

    /**
     * The fields start at 1280 by 720 and keep the last computed size between calls.
     */
    public static int videoWidth = 1280;
    public static int videoHeight = 720;

    public static void applyPixelSize(MediaPixel pixel) {

        // When the non-zero camera is active and sub-camera scaling is off, the requested pixel is
        // dropped, so PlayInfo's frame size is used.
        if (PlayInfo.cameraIndex != 0 && !ConfigureInfo.SUB_CAMERA_SCALE) {
            pixel = null;
        }

        if (MediaPixel.P_VGA == pixel) {
            videoWidth = 640;
            videoHeight = 360;
        } else if (MediaPixel.P_480 == pixel) {
            videoWidth = 640;
            videoHeight = 480;
        } else if (MediaPixel.P_720 == pixel) {
            videoWidth = 1280;
            videoHeight = 720;
        } else if (MediaPixel.P_1080 == pixel) {
            videoWidth = 1920;
            videoHeight = 1080;
        } else if (MediaPixel.P_2K_2048 == pixel) {
            videoWidth = 2048;
            videoHeight = 1152;
        } else if (MediaPixel.P_2K == pixel) {
            videoWidth = 2592;
            videoHeight = 1520;
        } else if (MediaPixel.P_27K == pixel) {
            videoWidth = 2720;
            videoHeight = 1530;
        } else if (MediaPixel.P_4K == pixel) {
            videoWidth = 3840;
            videoHeight = 2160;
        } else if (MediaPixel.P_4K_4096_3072 == pixel) {
            videoWidth = 4096;
            videoHeight = 3072;
        } else if (MediaPixel.P_4K_4096_2160 == pixel) {
            videoWidth = 4096;
            videoHeight = 2160;
        } else if (MediaPixel.P_4K_4800_2700 == pixel) {
            videoWidth = 4800;
            videoHeight = 2700;
        } else if (MediaPixel.P_4K_5184_3040 == pixel) {
            videoWidth = 5184;
            videoHeight = 3040;
        } else if (MediaPixel.P_6K_6144_3456 == pixel) {
            videoWidth = 6144;
            videoHeight = 3456;
        } else if (MediaPixel.P_8K_7680_4320 == pixel) {
            videoWidth = 7680;
            videoHeight = 4320;
        } else if (MediaPixel.CUSTOM == pixel) {
            videoWidth = pixel.customWidth;
            videoHeight = pixel.customHeight;
        } else {
            // A null or unlisted pixel falls back to the frame size reported in PlayInfo.
            videoWidth = PlayInfo.frameWidth;
            videoHeight = PlayInfo.frameHeight;
        }


        // The height is kept and the width is recomputed with integer division first. For a height
        // of 1080, CUT_3_TO_4 gives 1080/4*3 = 810 and CUT_9_TO_16 gives 67*9 = 603. The FULL
        // types leave the width unchanged.
        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            videoWidth = videoHeight;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            videoWidth = videoHeight / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16) {
            videoWidth = videoHeight / 16 * 9;
        }
    }
}

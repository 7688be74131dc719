/*
 * Maps a MediaPixel choice to a width and height held in two shared static fields, then narrows
 * the width for the cropped screen scale types. Each applyPixel call overwrites both fields, so
 * readers see the result of the latest call, or 1280 by 720 before any call.
 */
package app.camera.control;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;

public class ResolutionConfig {

    public static int width = 1280;

    public static int height = 720;

    public static void applyPixel(MediaPixel pixel) {
        // For any camera other than index 0, the chosen pixel is dropped unless SUB_CAMERA_SCALE
        // is set, so the size falls back to PlayInfo's frame size.
        if (PlayInfo.cameraIndex != 0 && !ConfigureInfo.SUB_CAMERA_SCALE) {
            pixel = null;
        }
        if (MediaPixel.P_VGA == pixel) {
            width = 640;
            height = 360;
        } else if (MediaPixel.P_480 == pixel) {
            width = 640;
            height = 480;
        } else if (MediaPixel.P_720 == pixel) {
            width = 1280;
            height = 720;
        } else if (MediaPixel.P_1080 == pixel) {
            width = 1920;
            height = 1080;
        } else if (MediaPixel.P_2K_2048 == pixel) {
            width = 2048;
            height = 1152;
        } else if (MediaPixel.P_2K == pixel) {
            width = 2592;
            height = 1520;
        } else if (MediaPixel.P_27K == pixel) {
            width = 2720;
            height = 1530;
        } else if (MediaPixel.P_4K == pixel) {
            width = 3840;
            height = 2160;
        } else if (MediaPixel.P_4K_4096 == pixel) {
            width = 4096;
            height = 3072;
        } else if (MediaPixel.P_4K_4096_2160 == pixel) {
            width = 4096;
            height = 2160;
        } else if (MediaPixel.P_4K_4800_2700 == pixel) {
            width = 4800;
            height = 2700;
        }  else if (MediaPixel.P_4K_5184_3040 == pixel) {
            width = 5184;
            height = 3040;
        } else if (MediaPixel.P_6K_6144_3456  == pixel) {
            width = 6144;
            height = 3456;
        } else if(MediaPixel.CUSTOM == pixel) {
            width = pixel.customWidth;
            height = pixel.customHeight;
        } else {
            width = PlayInfo.frameWidth;
            height = PlayInfo.frameHeight;
        }

        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            width = height;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            // Division runs before multiplication, so height 1080 gives 1080/4*3 = 810, and height
            // 1530 gives 382*3 = 1146 because the remainder is dropped.
            width = height / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16) {
            // In the same order, height 1080 gives 1080/16 = 67, then 67*9 = 603.
            width = height / 16 * 9;
        }

    }

}

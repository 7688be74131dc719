/*
 * Turns on the watermark for code LSLGCY01, shoots a photo and waits until a .jpg is handed to the
 * media scanner. It decodes that file and finds the near-white pixels in the bottom 40 rows of the
 * right half. It checks that they start well inside the picture and stop short of the right edge.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * A photo with the watermark, which the Other page offers for customer code LSLGCY01 only: a photo
 * carries the whole watermark line in its bottom right corner.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanGuangWatermarkTest extends LanGuangScreen {

    @Test
    public void photoCarriesTheWatermark() throws Exception {
        assertEquals(LanGuangActivity.class, play("LSLGCY01").getClass());
        // Waits until the calibration prompt's Cancel button is on screen before dismissing it.
        until(() -> phone.screen().contains("btn_cancel \"Cancel\"")); // the screen opens asking to calibrate: not now
        // Cancel, then Settings, the fifth settings tab (index 4), the watermark switch, back out,
        // and shoot.
        for (String step : new String[]{"tap btn_cancel", "tap btn_setting", "tap iv_setting#4", "tap switch_watermark", "back", "tap btn_shoot"}) {
            phone.step(step);
        }
        // the drone's original, written into the album and then scanned
        until(() -> ShadowMediaScannerConnection.getSavedPaths().stream().anyMatch(p -> p.endsWith(".jpg")));
        // Takes the first .jpg that was scanned; the wait above guarantees there is one.
        String path = ShadowMediaScannerConnection.getSavedPaths().stream().filter(p -> p.endsWith(".jpg")).findFirst().get();
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the white text in the bottom 40 rows of the right half: from well inside to the margin
        int w = photo.getWidth(), half = w / 2, left = w, right = 0;
        // The buffer holds half the width by 40 rows, with stride half, so pixel i is at column i
        // % half within the strip.
        int[] px = new int[half * 40];
        photo.getPixels(px, 0, half, half, photo.getHeight() - 40, half, 40);
        for (int i = 0; i < px.length; i++) {
            // A pixel counts as watermark text only when all three channels are above 230.
            if (Color.red(px[i]) > 230 && Color.green(px[i]) > 230 && Color.blue(px[i]) > 230) {
                // Adds half back to give the column in the full photo.
                left = Math.min(left, half + i % half);
                right = Math.max(right, half + i % half);
            }
        }
        // For a 1280-px-wide photo, the text must start left of column 1080 and end left of column
        // 1270. If no white pixel is found, left stays at w and the check fails.
        assertTrue(left + ".." + right + " of " + w, left < w - 200 && right < w - 10);
    }
}

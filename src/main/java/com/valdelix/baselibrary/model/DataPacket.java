/*
 * Wraps one frame, and the sign of width decides how: a negative width decodes the bytes as a
 * compressed image, otherwise the bytes are viewed as three planes. The getters return what the
 * constructor fixed, and nothing changes afterwards.
 */
package com.valdelix.baselibrary.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One decoded video frame as the renderer and the recorder take it: the Y, U and V planes of an
 * I420 frame, or a bitmap for a JPEG stream (whose frames come with width and height -1).
 */
public class DataPacket {
    private final int width;
    private final int height;
    private final Bitmap bitmap;
    private final Buffer[] buffers;

    public DataPacket(int width, int height, byte[] frame) {
        if (width < 0) {
            // decodeByteArray returns null for bytes it cannot decode; width and height then fall
            // to 0 and getBitmap returns null.
            bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            this.width = bitmap == null ? 0 : bitmap.getWidth();
            this.height = bitmap == null ? 0 : bitmap.getHeight();
            buffers = null;
        } else {
            this.width = width;
            this.height = height;
            bitmap = null;
            // The planes follow I420 sizes: Y is width*height, U and V a quarter of that each. For
            // 640x480, Y is 307200 bytes, U starts at 307200 and V at 384000, each 76800 long.
            // frame must hold at least that much, or wrap throws. slice() makes each buffer start
            // at position 0 over frame's own bytes.
            int y = width * height;
            buffers = new Buffer[]{
                    ByteBuffer.wrap(frame, 0, y).slice(),
                    ByteBuffer.wrap(frame, y, y / 4).slice(),
                    ByteBuffer.wrap(frame, y + y / 4, y / 4).slice()};
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The JPEG frame decoded, or null for a YUV frame. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Y, U and V planes, each from position 0; null for a JPEG frame. */
    public Buffer[] getBuffers() {
        return buffers;
    }
}

package standin.drone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdelix.sdk.Define;
import com.valdelix.sdk.VNDK;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The native stream (vison_main) as StreamManager and FrameDecoder use it: bytes added in any
 * chunks come back cut into frames, and the H.264 the drone sends decodes to its pictures.
 */
public class VideoStreamTest {

    @Test
    public void h264ChunksAreCutIntoPicturesAndDecoded() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[]{7, 7, 0});                          // the tail of an earlier frame
        for (int n = 0; n < 3; n++) stream.write(Video.encode(Video.picture(n, n % 2), n));
        byte[] all = stream.toByteArray();

        VNDK.createVideoStream(2);
        for (int i = 0; i < all.length; i += 999) VNDK.addVideoStream(Arrays.copyOfRange(all, i, Math.min(all.length, i + 999)), Math.min(999, all.length - i));
        assertTrue(VNDK.initDecode(0));
        for (int n = 0; n < 2; n++) {
            Define.FrameInfo info = VNDK.decodeFrame(VNDK.getVideoOneFrame(true, 0));
            assertEquals(640, info.getWidth());
            assertEquals(360, info.getHeight());
            byte[] expected = Video.picture(n, n % 2);               // 640x368, cropped to 360 rows
            byte[] got = info.getFrame();
            assertArrayEquals(Arrays.copyOf(expected, 640 * 360), Arrays.copyOf(got, 640 * 360));
            assertEquals(expected[640 * 368 + 320 * 170], got[640 * 360 + 320 * 170]);
            assertEquals(expected[640 * 368 + 320 * 184 + 5], got[640 * 360 + 320 * 180 + 5]);
        }
        // the third picture ends only when the next start code comes: the read times out
        assertEquals(5, VNDK.getVideoOneFrame(true, 0).length);
        assertNull("a PPS alone is no picture", VNDK.decodeFrame(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE}).getFrame());
        VNDK.releaseVideoStream();
        VNDK.releaseDecode();
    }

    @Test
    public void jpegIsCutFromStartToEndMarker() {
        byte[] bytes = {1, 2, (byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, 8, (byte) 0xFF, (byte) 0xD9, (byte) 0xFF, (byte) 0xD8, 3};
        VNDK.createVideoStream(3);
        VNDK.addVideoStream(bytes, bytes.length);
        assertArrayEquals(Arrays.copyOfRange(bytes, 2, 9), VNDK.getVideoOneFrame(false, 0));
        assertEquals(5, VNDK.getVideoOneFrame(false, 0).length);
        VNDK.releaseVideoStream();
    }

    @Test
    public void nv12BecomesI420() {
        byte[] nv12 = {1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 11, 21};      // 4x2: Y, then U V pairs
        byte[] i420 = new byte[12];
        VNDK.convertNV12ToI420(nv12, i420, 4, 2);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21}, i420);
    }
}

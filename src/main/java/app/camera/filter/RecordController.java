/*
 * Frames come in through updateFrame or drawFrame, and both reach encode. encode checks the gating
 * flags and opens the codec and muxer on the first accepted frame. It then copies the crop window
 * into the encoder's layout with cut, queues the frame with a timestamp and drains finished output
 * into the muxer. The muxer gets its track and starts only when the codec reports its output
 * format, so track stays -1 until then and tells whether anything was written. finishEncoding,
 * reset and release end a recording and clear enabled, so the next recording needs
 * setEnabled(true) again. Every public method is synchronized on the one shared instance.
 */
package app.camera.filter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.util.Log;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.model.DataPacket;
import com.valdelix.baselibrary.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.camera.video.gl.capture.FrameCapture;
import app.camera.video.gl.util.FitMode;

/**
 * The encoder behind PacketDispatcher: I420 frames, cut to the crop size about the centre (moved
 * by the offset) and flipped when asked, are encoded to H.264 (MediaCodec, byte-buffer input) and
 * written to an MP4 (MediaMuxer). Frames are stamped by arrival time, or at the frame rate when
 * the rate is fixed or the recording is a time-lapse, which keeps one frame per interval. The
 * screen geometry and filter kept here belong to the GL preview; frames are encoded as decoded.
 * All calls come from the record thread except the setters PacketDispatcher calls directly.
 */
public class RecordController {
    private static final String TAG = "RecordController";
    private static final String MIME = "video/avc";
    /**
     * Created on first use by getInstance and shared by every caller.
     */
    private static RecordController instance;

    private String outputPath;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Stays -1 until drain sees INFO_OUTPUT_FORMAT_CHANGED. It gates sample writes and muxer.stop,
     * and it decides whether finishEncoding keeps the file.
     */
    private int track = -1;
    /**
     * Chosen in open; cut reads it to pick interleaved or planar chroma output.
     */
    private int colorFormat;
    /**
     * Fixed when the codec opens. After that, frames whose crop works out to another size are
     * dropped in encode.
     */
    private int width, height;
    /**
     * startNs is the base for arrival timestamps, frameIndex counts queued frames for fixed-rate
     * timestamps, and lastFrameMs is the wall-clock time of the last queued frame, used for
     * time-lapse spacing.
     */
    private long startNs, frameIndex, lastFrameMs;

    private boolean enabled, locked, flipped;
    private boolean drawEnabled = true, previewEnabled = true;
    private boolean timeLapse, fixedFrameRate, audioEnabled;
    /**
     * interval is in milliseconds between time-lapse frames; level multiplies the bit rate in
     * open.
     */
    private int frameRate = 25, interval = 1000, level = 1;
    private int cropWidth, cropHeight;
    private float offsetX, offsetY;

    private FilterType filterType = FilterType.SOURCE;
    private float[] transform, matrix;
    private FitMode scaleMode = FitMode.CENTER_INVARIANT;
    private float scale = 1f;
    private EGLContext eglContext;

    public static synchronized RecordController getInstance() {
        if (instance == null) {
            instance = new RecordController();
        }
        return instance;
    }

    public synchronized void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The planes are copied back to back in the order given, so they must be tightly packed Y, U,
     * V planes. duplicate leaves the packet's buffer positions untouched. Planes holding more than
     * width*height*3/2 bytes make get throw here, outside encode's catch.
     */
    public synchronized void updateFrame(DataPacket packet) {
        if (packet.getBuffers() == null) {
            return;
        }
        // For example, 640x480 gives 460800 bytes: 307200 for Y and 76800 each for U and V.
        byte[] frame = new byte[packet.getWidth() * packet.getHeight() * 3 / 2];
        int offset = 0;
        for (java.nio.Buffer plane : packet.getBuffers()) {
            ByteBuffer bytes = ((ByteBuffer) plane).duplicate();
            int n = bytes.remaining();
            bytes.get(frame, offset, n);
            offset += n;
        }
        encode(packet.getWidth(), packet.getHeight(), frame);
    }

    /**
     * frame.data goes in as it is, so it must be I420 of exactly width by height.
     */
    public synchronized void drawFrame(int width, int height, FrameCapture.Frame frame) {
        encode(width, height, frame.data);
    }

    private void encode(int frameWidth, int frameHeight, byte[] i420) {
        // Any of these conditions drops the frame before a codec exists, so nothing opens until
        // all of them pass.
        if (!enabled || locked || !drawEnabled || !previewEnabled || outputPath == null) {
            return;
        }
        long nowMs = System.currentTimeMillis();
        // Time-lapse spacing applies only once the codec is open, so the first frame always gets
        // through. With interval 1000, a frame 400 ms after the last is dropped and one 1000 ms
        // after is kept.
        if (timeLapse && encoder != null && nowMs - lastFrameMs < interval) {
            return;
        }
        // The crop is clamped to the frame and rounded down to even, because chroma is half size
        // on each axis. For example, cropWidth 721 on a 1280 frame gives 720, and cropWidth 0
        // gives 1280.
        int w = (cropWidth > 0 ? Math.min(cropWidth, frameWidth) : frameWidth) & ~1;
        int h = (cropHeight > 0 ? Math.min(cropHeight, frameHeight) : frameHeight) & ~1;
        try {
            if (encoder == null) {
                open(w, h);
            }
            // Right after open these match, so this only drops frames when the crop or frame size
            // changes mid-recording.
            if (w != width || h != height) {
                return;
            }
            byte[] input = cut(i420, frameWidth, frameHeight);
            // Waits up to 10 ms for an input buffer. If none comes, the frame is lost and
            // frameIndex and lastFrameMs stay as they were.
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer buffer = encoder.getInputBuffer(index);
                buffer.clear();
                buffer.put(input);
                // At frameRate 25, frame 50 is stamped 50*1000000/25 = 2,000,000 µs. A time-lapse
                // at interval 1000 therefore plays each wall-clock second as 1/25 s. Otherwise the
                // stamp is microseconds since open.
                long ptsUs = timeLapse || fixedFrameRate
                        ? frameIndex * 1000000L / frameRate
                        : (System.nanoTime() - startNs) / 1000;
                encoder.queueInputBuffer(index, 0, input.length, ptsUs, 0);
                frameIndex++;
                lastFrameMs = nowMs;
            }
            // A non-blocking drain after each frame keeps output moving, so input buffers come
            // free.
            drain(false);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "encode", e);
            app.camera.control.PreviewController.notifyError(e);
        }
    }

    /**
     * Expects encoder to be null. It sets the size used by cut and the check in encode.
     */
    private void open(int w, int h) throws IOException {
        width = w;
        height = h;
        encoder = MediaCodec.createEncoderByType(MIME);
        // Planar is the default. The first planar or semi-planar entry in the codec's list
        // replaces it, and if the capabilities can't be read the default stands.
        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        try {
            for (int format : encoder.getCodecInfo().getCapabilitiesForType(MIME).colorFormats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = format;
                    break;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no capabilities, planar input", e);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Matches the size of the array cut returns.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, w * h * 3 / 2);
        // For example, 1280x720 at 25 fps and level 1 gives 1280*720*25/8 = 2,880,000 bit/s, and
        // level 2 doubles it.
        format.setInteger(MediaFormat.KEY_BIT_RATE, w * h * frameRate / 8 * level);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // The muxer is created here but not started; drain starts it once the track exists.
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        track = -1;
        frameIndex = 0;
        // Both timestamp schemes start near zero for each new file.
        startNs = System.nanoTime();
    }

    /**
     * The crop window (about the centre, moved by the offset as a fraction of the free space),
     * flipped top to bottom when asked, in the encoder's layout (I420, or NV12 for semi-planar).
     */
    private byte[] cut(byte[] src, int srcWidth, int srcHeight) {
        byte[] out = new byte[width * height * 3 / 2];
        // With srcWidth 1280 and width 720 the free space is 560, so x0 is 280 centred, 560 at
        // offsetX 1 and 0 at offsetX -1. It is rounded to even so that x0/2 lands on the matching
        // chroma column.
        int x0 = (int) ((srcWidth - width) / 2 * (1 + offsetX)) & ~1;
        int y0 = (int) ((srcHeight - height) / 2 * (1 + offsetY)) & ~1;
        for (int r = 0; r < height; r++) {
            // When flipped, rows of the window are read bottom up, so the image turns top to
            // bottom.
            int sr = (flipped ? height - 1 - r : r) + y0;
            System.arraycopy(src, sr * srcWidth + x0, out, r * width, width);
        }
        // The source is read as I420: U starts after width*height luma bytes and V a quarter of
        // that later. For 1280x720 that is 921600 for U and 1152000 for V.
        int srcU = srcWidth * srcHeight, srcV = srcU + srcU / 4;
        int cw = width / 2, ch = height / 2, scw = srcWidth / 2;
        int outU = width * height;
        for (int r = 0; r < ch; r++) {
            int sr = (flipped ? ch - 1 - r : r) + y0 / 2;
            for (int c = 0; c < cw; c++) {
                byte u = src[srcU + sr * scw + x0 / 2 + c];
                byte v = src[srcV + sr * scw + x0 / 2 + c];
                // Semi-planar output interleaves U then V in one plane whose rows are as wide as
                // the luma rows.
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    out[outU + r * width + 2 * c] = u;
                    out[outU + r * width + 2 * c + 1] = v;
                } else {
                    out[outU + r * cw + c] = u;
                    out[outU + outU / 4 + r * cw + c] = v;
                }
            }
        }
        return out;
    }

    /** Moves the encoded samples to the muxer; at the end until the end-of-stream sample. */
    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // tries counts only empty polls while ending. That gives at most 100 waits of 10 ms for
        // the end-of-stream sample, while a normal drain returns on its first empty poll.
        for (int tries = 0; tries < 100; ) {
            int index = encoder.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // addTrack must come before start. It happens once per codec, when the real output
                // format is known.
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec-config buffers are skipped because the format passed to addTrack already
                // carries them. Samples arriving before the track exists are dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                // Every dequeued buffer must go back to the codec, or it runs out of output
                // buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Moves any ready output without waiting and without ending the stream.
     */
    public synchronized void flush() {
        if (encoder != null) {
            drain(false);
        }
    }

    /** Ends the stream and closes the file; a recording without a frame leaves no file. */
    public synchronized void finishEncoding() {
        if (encoder == null) {
            return;
        }
        try {
            // The end of stream is signalled with an empty buffer. If no input buffer frees within
            // 10 ms, drain(true) ends after its 100 empty polls instead.
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "finish", e);
        }
        // Read before close, which resets track to -1.
        boolean written = track >= 0;
        close();
        if (written) {
            // The kept file is handed to FileHelper.scanMediaFile.
            FileHelper.scanMediaFile(outputPath);
        } else {
            new File(outputPath).delete();
        }
    }

    private void close() {
        try {
            encoder.stop();
            encoder.release();
            // The muxer was started only when a track was added, so it is stopped only in that
            // case.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "close", e);
        }
        // These are cleared even when stopping failed, so the next accepted frame opens a fresh
        // codec and file.
        encoder = null;
        muxer = null;
        track = -1;
        // Only enabled and timeLapse are reset; crop, rate and the other settings carry over to
        // the next recording.
        enabled = false;
        timeLapse = false;
    }

    /** Drops the recording in progress and its file. */
    public synchronized void reset() {
        // There is no end-of-stream signal or drain here, so pending output is thrown away with
        // the file.
        if (encoder != null) {
            close();
            new File(outputPath).delete();
        }
    }

    public synchronized void release() {
        finishEncoding();
    }

    public synchronized void setTimeLapse(boolean timeLapse) {
        this.timeLapse = timeLapse;
    }

    public synchronized void setInterval(int interval) {
        this.interval = interval;
    }

    public synchronized void setFrameRate(int frameRate) {
        // Zero or a negative value falls back to 25, which keeps the timestamp divisor positive.
        this.frameRate = frameRate > 0 ? frameRate : 25;
    }

    public synchronized void setFixedFrameRate(boolean fixedFrameRate) {
        this.fixedFrameRate = fixedFrameRate;
    }

    /** No audio track is recorded; the flag is kept for the caller. */
    public synchronized void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /** Bit rate multiple of the next recording. */
    public synchronized void setLevel(int level) {
        // Values below 1 become 1. It is read only when the codec opens, so it affects only the
        // next recording.
        this.level = Math.max(1, level);
    }

    public synchronized void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public synchronized void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    /** While locked, frames are not recorded. */
    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public synchronized void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Zero or less means the full frame on that axis. A change during a recording makes encode
     * drop frames of the new size.
     */
    public synchronized void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    public synchronized void setOutputSize(int width, int height) {
        setCropSize(width, height);
    }

    /** Moves the crop window: -1..1 of the free space on each axis, 0 centred. */
    public synchronized void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public synchronized void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public synchronized void applyFilter(FilterType filterType) {
        this.filterType = filterType;
    }

    public synchronized void setTransform(float[] transform) {
        this.transform = transform;
    }

    public synchronized void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public synchronized void setScaleModeValue(FitMode scaleMode, float scale) {
        this.scaleMode = scaleMode;
        this.scale = scale;
    }

    public synchronized void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }
}

// Stand-in for ijkplayer's IjkVideoView (tv.danmaku.ijk.media.widget.IjkVideoView, a sample-app class;
// ijkplayer is not served here). It plays through Android's MediaPlayer onto a TextureView, saves the
// shown frame as a JPEG and records what it shows to an MP4 with MediaRecorder.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String videoPath;
    private MediaRecorder recorder;
    private String recordPath;
    private boolean vrMode;
    private IVideoView.OnTookPictureListener onTookPictureListener;
    private IVideoView.OnRecordVideoListener onRecordVideoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays the file or stream at the path as soon as the view has a surface. */
    public void setVideoPath(String path) {
        videoPath = path;
        if (textureView.isAvailable()) {
            open(textureView.getSurfaceTexture());
        }
    }

    private void open(SurfaceTexture texture) {
        release();
        if (videoPath == null) {
            return;
        }
        // The platform MediaPlayer plays here; ijkplayer's sample view makes an IjkMediaPlayer,
        // its FFmpeg-based player, unless its settings pick the Android one.
        player = new MediaPlayer();
        try {
            player.setDataSource(videoPath);
            player.setSurface(new Surface(texture));
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException e) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Saves the frame on screen to dirPath/fileName (scaled when width and height are given). */
    public void takePicture(String dirPath, String fileName, int width, int height, int num) {
        Bitmap frame = width > 0 && height > 0 ? textureView.getBitmap(width, height) : textureView.getBitmap();
        new Thread(() -> {
            File file = new File(dirPath, fileName);
            boolean saved = false;
            if (frame != null) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException ignored) {
                }
            }
            boolean ok = saved;
            mainHandler.post(() -> {
                if (onTookPictureListener == null) {
                    return;
                }
                if (ok) {
                    onTookPictureListener.onTookPicture(this, 0, file.getPath());
                    onTookPictureListener.onTookPicture(this, 1, file.getPath());
                } else {
                    onTookPictureListener.onTookPicture(this, -1, null);
                }
            });
        }).start();
    }

    /** Starts recording the shown frames to dirPath/fileName; reports type 0 on start, -1 on failure. */
    public void startRecordVideo(String dirPath, String fileName, int width, int height) throws IOException {
        if (recorder != null) {
            return;
        }
        recordPath = new File(dirPath, fileName).getPath();
        recorder = new MediaRecorder();
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(width > 0 ? width : Math.max(getWidth(), 2), height > 0 ? height : Math.max(getHeight(), 2));
        recorder.setVideoFrameRate(25);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
            notifyRecord(0, recordPath);
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            notifyRecord(-1, null);
            throw e;
        }
    }

    /** Stops recording; reports type 1 with the saved file, or -1 when nothing could be saved. */
    public void stopRecordVideo() {
        if (recorder == null) {
            return;
        }
        MediaRecorder stopping = recorder;
        recorder = null;
        try {
            stopping.stop();
            notifyRecord(1, recordPath);
        } catch (RuntimeException e) {
            notifyRecord(-1, null);
        } finally {
            stopping.release();
        }
    }

    private void notifyRecord(int type, String path) {
        mainHandler.post(() -> {
            if (onRecordVideoListener != null) {
                onRecordVideoListener.onRecordVideo(this, type, path);
            }
        });
    }

    public boolean isVrMode() {
        return vrMode;
    }

    /** VR mode shows the picture twice, side by side, each half the width. */
    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
        textureView.setScaleX(vrMode ? 0.5f : 1f);
        textureView.setTranslationX(vrMode ? -getWidth() / 4f : 0f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (vrMode && textureView.isAvailable()) {
            Bitmap frame = textureView.getBitmap(getWidth() / 2, getHeight());
            if (frame != null) {
                canvas.drawBitmap(frame, getWidth() / 2f, 0, null);
            }
        }
    }

    public void setOnTookPictureListener(IVideoView.OnTookPictureListener listener) {
        onTookPictureListener = listener;
    }

    public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener listener) {
        onRecordVideoListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        open(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        stopRecordVideo();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (vrMode) {
            invalidate();
        }
        if (recorder == null) {
            return;
        }
        Bitmap frame = textureView.getBitmap();
        if (frame == null) {
            return;
        }
        Surface input = recorder.getSurface();
        Canvas canvas = input.lockCanvas(null);
        try {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            input.unlockCanvasAndPost(canvas);
        }
    }

    public interface IVideoView {
        interface OnTookPictureListener {
            void onTookPicture(IjkVideoView mp, int type, String savePath);
        }

        interface OnRecordVideoListener {
            void onRecordVideo(IjkVideoView mp, int type, String savePath);
        }
    }
}

/*
 * Controls camera preview, recording, playback capture, display geometry and camera switching
 * through static methods that configure shared singletons: the capture manager, the filter-package
 * preview renderer and the packet dispatcher. The recording-style calls work the same way. They
 * wrap the caller's ErrorCallback in a dispatcher start/stop listener and keep it in a static
 * field so notifyError can reach it. They then apply a resolution and configure and start the
 * dispatcher. Finally they start the UDP or TCP uploader, unless PlayInfo.is872() is true. The
 * orientation and scale methods compute vertex and texture coordinate arrays and push both to the
 * renderer. The camera-switch methods pause rendering and resume it from a delayed Handler task.
 */
package app.camera.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.callback.ErrorCallback;
import app.callback.FinishCallback;
import app.callback.PlayControlCallback;
import app.callback.ReadyCallback;
import app.callback.VisibilityCallback;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.camera.filter.AppContext;
import app.camera.filter.PacketDispatcher;
import app.camera.video.gl.util.FitMode;
import app.camera.video.gl.util.GlConstants;

import app.control.DroneApplication;
import app.log.Logger;
import app.net.udp.StreamManager;
import app.net.udp.TcpStreamClient;
import app.capture.socket.PhotoCaptureManager;
import app.stream.route.UsbAccessoryLink;

import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.OrientationUtils;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.LogUtils;
import app.device.ScreenUtils;

import java.io.File;

/**
 * 视频预览/录制控制中心
 */
public class PreviewController {

    /**
     * Flipped by toggleDisplayState. It starts false, so the first toggle sets it to true.
     */
    private static boolean displayOn;

    /**
     * Stays true while a mirror switch waits for its delayed re-enable, which blocks overlapping
     * switches.
     */
    private static boolean switchingCamera;
    /**
     * Holds the output path of the most recent interval recording.
     */
    private static String recordPath;
    /**
     * Every recording or playback call overwrites this, even with null; notifyError reports to
     * whatever is stored here.
     */
    private static ErrorCallback listener;


    /**
     * 开始直播
     */
    public static void startLive(FinishCallback finishCallback) {
        // Behaves like startPreview with no resolution and no watermark.
        startLiveWithPixel(null, finishCallback);
    }

    public static void startLiveWithPixel(MediaPixel mediaPixel, FinishCallback finishCallback) {
        startPreview(mediaPixel, null, finishCallback);
    }

    /**
     * 视频预览
     */
    public static void startPreview(MediaPixel mediaPixel, Watermark watermark, FinishCallback finishCallback) {

        // Scaling is turned on up front. It is turned off only when no pixel was given and the
        // device matches none of the branches below.
        PhotoCaptureManager.getInstance().setScaleEnabled(true);

        //未指定分辨率时按设备类型选择
        if (mediaPixel == null) {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                mediaPixel = MediaPixel.P_4K;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1
                    || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080
                    || PlayInfo.deviceType == PlayInfo.DeviceType.I_1080) {
                mediaPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048
                    || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048) {
                mediaPixel = MediaPixel.P_4K;
            } else if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                mediaPixel = MediaPixel.P_1080;
            } else if (PlayInfo.deviceId == 1 || PlayInfo.deviceId == 2
                    || PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                mediaPixel = MediaPixel.P_720;
            } else {
                PhotoCaptureManager.getInstance().setScaleEnabled(false);
            }
        }

        //分辨率调节
        VideoSizeHelper.applyPixelSize(mediaPixel);

        PhotoCaptureManager.getInstance().setWatermark(watermark);
        PhotoCaptureManager.getInstance().setDoneListener(finishCallback);

        // Each preview start creates a new image file in the save directory and sets it as the
        // renderer's output.
        File mediaFile = FileHelper.createImageFile(DroneApplication.saveDirectory);
        app.camera.filter.PreviewController.getInstance().setOutputFile(mediaFile);
    }

    /**
     * 开始录制
     *
     * @param record      true-开始录制|false-停止录制
     * @param keyFrameNum 帧率
     */
    public static void toggleRecording(boolean record, boolean timeLapse, MediaPixel mediaPixel, int keyFrameNum, boolean needStamp, ErrorCallback errorCallback) {
        // Passes needHand as false.
        toggleRecordingAdvanced(record, timeLapse, mediaPixel, keyFrameNum, needStamp, false, errorCallback);
    }


    /**
     * 开始录制
     *
     * @param record      true-开始录制|false-停止录制
     * @param keyFrameNum 帧率
     */
    public static void toggleRecordingAdvanced(boolean record, boolean timeLapse, MediaPixel mediaPixel, int keyFrameNum, boolean needStamp, boolean needHand, ErrorCallback errorCallback) {

        // Forwards the dispatcher's start and stop events to the caller's callback; a null
        // callback drops them.
        PacketDispatcher.StateListener stateListener = new PacketDispatcher.StateListener() {
            @Override
            public void onStart() {
                if (errorCallback != null) {
                    errorCallback.onStart();
                }
            }

            @Override
            public void onStop() {
                if (errorCallback != null) {
                    errorCallback.onStop();
                }
            }
        };
        // This is stored on both start and stop, so notifyError always targets the latest caller.
        listener = errorCallback;


        if (record) {

            // Fills in device defaults when no resolution is given. PlayInfo.is872() devices also
            // get 25 frames and a fixed frame rate, which override the arguments. Other devices
            // keep a null pixel.
            if (mediaPixel == null) {
                if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                    mediaPixel = MediaPixel.P_1080;
                } else if (PlayInfo.is872()) {
                    mediaPixel = MediaPixel.P_720;
                    keyFrameNum = 25;
                    needStamp = true;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
                    mediaPixel = MediaPixel.P_720;
                }
            }

            //分辨率调节
            ResolutionConfig.applyPixel(mediaPixel);

            // Each start creates a fresh video path.
            String path = FileHelper.createVideoPath(DroneApplication.saveDirectory);

            // The dispatcher is configured before start(). Time-lapse mode is set to false here,
            // while the timeLapse argument is passed to start() itself.
            PacketDispatcher.getInstance().setTimeLapse(false);
            PacketDispatcher.getInstance().setAudioEnabled(false);
            PacketDispatcher.getInstance().setFrameRate(keyFrameNum);
            PacketDispatcher.getInstance().setFixedFrameRate(needStamp);
            PacketDispatcher.getInstance().start(path, timeLapse, stateListener);

            // The uploader starts over UDP or TCP according to PlayInfo.transportMode, and not at
            // all when PlayInfo.is872() is true. The stop branch makes the same choice.
            if (!PlayInfo.is872()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    CountryUploader.startUdp();
                } else {
                    CountryUploader.startTcp();
                }
            }

        } else {
            // Stopping ignores the resolution, frame rate and stamp arguments.
            PacketDispatcher.getInstance().stop();

            if (!PlayInfo.is872()) {
                if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                    CountryUploader.stopUdp();
                } else {
                    CountryUploader.stopTcp();
                }
            }
        }
    }

    /**
     * 开始录制
     *
     * @param record      true-开始录制|false-停止录制
     */
    public static void toggleRecordingAtFrameRate(boolean record, boolean timeLapse, MediaPixel mediaPixel, ErrorCallback errorCallback) {
        // Uses the frame rate from PlayInfo and turns fixed-rate stamping off.
        toggleRecording(record, timeLapse, mediaPixel, PlayInfo.frameRate, false, errorCallback);
    }


    /**
     * 开始录制
     *
     * @param record      true-开始录制|false-停止录制
     */
    public static void toggleRecordingAtFrameRateFlag(boolean record, boolean timeLapse, MediaPixel mediaPixel, boolean needHand, ErrorCallback errorCallback) {
        // Same as the method above, but passes needHand through.
        toggleRecordingAdvanced(record, timeLapse, mediaPixel, PlayInfo.frameRate, false, needHand, errorCallback);
    }


    /**
     * 文件回放
     */
    public static void playFile(boolean startPlay, String path, ErrorCallback errorCallback) {
        playFileWithPixel(startPlay, path, null, errorCallback);
    }

    public static void playFileWithPixel(boolean startPlay, String path, MediaPixel mediaPixel, ErrorCallback errorCallback) {

        // A null path returns before the stored callback is replaced, so the earlier caller keeps
        // receiving errors.
        if (path == null)
            return;

        PacketDispatcher.StateListener stateListener = new PacketDispatcher.StateListener() {
            @Override
            public void onStart() {
                if (errorCallback != null) {
                    errorCallback.onStart();
                }
            }

            @Override
            public void onStop() {
                if (errorCallback != null) {
                    errorCallback.onStop();
                }
            }
        };
        listener = errorCallback;


        // The path is set on the dispatcher even when no device is connected; in that case nothing
        // starts or stops.
        PacketDispatcher.getInstance().setPath(path);

        if (DroneApplication.isDeviceConnected()) {
            if (startPlay) {

                //分辨率调节
                ResolutionConfig.applyPixel(mediaPixel);

                // Starting writes to a new video path in the save directory, separate from the
                // path argument. It runs with time-lapse off and the PlayInfo frame rate.
                String path1 = FileHelper.createVideoPath(DroneApplication.saveDirectory);

                PacketDispatcher.getInstance().setTimeLapse(false);
                PacketDispatcher.getInstance().setAudioEnabled(false);
                PacketDispatcher.getInstance().setFrameRate(PlayInfo.frameRate);
                PacketDispatcher.getInstance().setFixedFrameRate(false);
                PacketDispatcher.getInstance().start(path1, false, stateListener);

                if (!PlayInfo.is872()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountryUploader.startUdp();
                    } else {
                        CountryUploader.startTcp();
                    }
                }

            } else {
                PacketDispatcher.getInstance().stop();

                if (!PlayInfo.is872()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountryUploader.stopUdp();
                    } else {
                        CountryUploader.stopTcp();
                    }
                }
            }
        }
    }


    /**
     * 开始录制
     *
     * @param record 录制状态 true-开始录制，false-停止录制
     */
    public static void toggleRecordingWithInterval(boolean record, MediaPixel mediaPixel, int interval, ErrorCallback errorCallback) {

        PacketDispatcher.StateListener stateListener = new PacketDispatcher.StateListener() {
            @Override
            public void onStart() {
                if (errorCallback != null) {
                    errorCallback.onStart();
                }
            }

            @Override
            public void onStop() {
                if (errorCallback != null) {
                    errorCallback.onStop();
                }
            }
        };
        // The callback is replaced even when the device is disconnected and nothing else happens.
        listener = errorCallback;


        if (DroneApplication.isDeviceConnected()) {
            if (record) {

                //分辨率调节
                ResolutionConfig.applyPixel(mediaPixel);

                // The time-lapse path is kept in recordPath. The dispatcher is put in time-lapse
                // mode and given the interval before start(), and start() itself receives false.
                recordPath = FileHelper.createTimeLapseVideoPath(DroneApplication.saveDirectory);
                PacketDispatcher.getInstance().setFrameRate(PlayInfo.frameRate);
                PacketDispatcher.getInstance().setTimeLapse(true);
                PacketDispatcher.getInstance().setAudioEnabled(false);
                PacketDispatcher.getInstance().setInterval(interval);
                PacketDispatcher.getInstance().start(recordPath, false, stateListener);

                if (!PlayInfo.is872()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountryUploader.startUdp();
                    } else {
                        CountryUploader.startTcp();
                    }
                }

            } else {
                // Stopping mirrors the stop branch of toggleRecordingAdvanced.
                PacketDispatcher.getInstance().stop();
                if (!PlayInfo.is872()) {
                    if (PlayInfo.TransportMode.UDP == PlayInfo.transportMode) {
                        CountryUploader.stopUdp();
                    } else {
                        CountryUploader.stopTcp();
                    }
                }
            }
        }
    }


    /**
     * 视频方向切换
     */
    public static void setOrientation(OrientationUtils.ScreenOrientation orientation) {
        // Stores the orientation globally before building the arrays.
        OrientationUtils.ORIENTATION = orientation;
        // The matrix is a copy of the default. In landscape, transform stays the shared default
        // array; in portrait it is replaced.
        float[] matrix = GlConstants.defaultMatrix.clone();
        float[] transform = GlConstants.defaultTransform;
        float[] transformCopy = transform.clone();
        Context context = AppContext.context;
        if (OrientationUtils.ORIENTATION == OrientationUtils.ScreenOrientation.PORTRAIT) {
            //竖屏
            //参考坐标点
            float px = 0.5f * (float) (ScreenUtils.getScreenHeight(context) / 16 * 9) / ScreenUtils.getScreenWidth(context);
            float x0 = 0.5f + px, x1 = 0.5f - px;
            float y0 = 0, y1 = 1;
            transform = new float[]{
                    x0, y0, x1, y0, x0, y1, x1, y1
            };
        }
        // The transform and matrix are always pushed to the renderer together.
        app.camera.filter.PreviewController.getInstance().setTransform(transform);
        app.camera.filter.PreviewController.getInstance().setMatrix(matrix);
    }


    /**
     * 通知异常
     */
    public static void notifyError(final Throwable throwable) {
        // Nothing is posted when no callback is stored.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread: the dispatcher is reset and stopped before the
                    // stored callback gets the error.
                    PacketDispatcher.getInstance().reset();
                    PacketDispatcher.getInstance().stop();
                    listener.onError(throwable);
                }
            });
        }
    }


    /**
     * 设置数据滤镜
     */
    public static void setDataListener(FilterType filterType) {
        // The same filter goes to both the renderer and the dispatcher.
        app.camera.filter.PreviewController.getInstance().setFilterType(filterType);
        PacketDispatcher.getInstance().setFilter(filterType);
    }


    /**
     * 设置屏幕分辨率 4:3/9:16
     */
    public static void setScreenScale(ScreenScaleType screenScaleType) {
        // Stored in PlayInfo, where VideoSizeHelper reads it on its next size calculation.
        PlayInfo.screenScaleType = screenScaleType;
        float[] matrix = GlConstants.defaultMatrix.clone();
        float[] transform = GlConstants.defaultTransform.clone();
        Context context = AppContext.context;
        // Each case sets the vertex x range to ±k, where k is the target aspect width over the
        // screen width, and y stays at ±1. The target width comes from the screen height with
        // integer division first. Types not listed keep the default arrays.
        switch (screenScaleType) {
            case FULL_16_TO_9:
                // The FULL cases use the whole texture. With a height of 1080 and a width of 1920,
                // 1080/9*16 = 1920, so k43 = 1 and the quad fills the width.
                float k43 = (float) (ScreenUtils.getScreenHeight(context) / 9 * 16) / ScreenUtils.getScreenWidth(context);
                matrix = new float[]{
                        -k43, 1, -k43, -1,
                        k43, 1, k43, -1
                };
                transform = new float[]{
                        0, 0, 0, 1,
                        1, 0, 1, 1
                };
                LogUtils.infoMulti(ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenHeight(context) / 9 * 16, k43);
                break;
            case FULL_4_TO_3:
                float k34 = (float) (ScreenUtils.getScreenHeight(context) / 3 * 4) / ScreenUtils.getScreenWidth(context);
                matrix = new float[]{
                        -k34, 1, -k34, -1,
                        k34, 1, k34, -1
                };
                transform = new float[]{
                        0, 0, 0, 1,
                        1, 0, 1, 1
                };
                LogUtils.infoMulti(ScreenUtils.getScreenHeight(context) / 3 * 4, k34);
                break;
            // The CUT cases also crop the texture to a centred band k wide. With a height of 1080,
            // 1080/16 = 67 and 67*9 = 603, so k916 = 603/1920.
            case CUT_9_TO_16:
                float k916 = (float) (ScreenUtils.getScreenHeight(context) / 16 * 9) / ScreenUtils.getScreenWidth(context);
                matrix = new float[]{
                        -k916, 1, -k916, -1,
                        k916, 1, k916, -1
                };
                transform = new float[]{
                        0.5f - k916 * 0.5f, 0, 0.5f - k916 * 0.5f, 1,
                        0.5f + k916 * 0.5f, 0, 0.5f + k916 * 0.5f, 1
                };
                LogUtils.infoMulti(ScreenUtils.getScreenHeight(context) / 16 * 9, k916);
                break;
            case CUT_3_TO_4:
                float k34_1 = (float) (ScreenUtils.getScreenHeight(context) / 4 * 3) / ScreenUtils.getScreenWidth(context);
                matrix = new float[]{
                        -k34_1, 1, -k34_1, -1,
                        k34_1, 1, k34_1, -1
                };
                transform = new float[]{
                        0.5f - k34_1 * 0.5f, 0, 0.5f - k34_1 * 0.5f, 1,
                        0.5f + k34_1 * 0.5f, 0, 0.5f + k34_1 * 0.5f, 1
                };
                LogUtils.infoMulti(ScreenUtils.getScreenHeight(context) / 4 * 3, k34_1);
                break;
            // With a height of 1080 and a width of 1920, k11 = 0.5625 and the texture x runs from
            // 0.21875 to 0.78125.
            case CUT_1_TO_1:
                float k11 = (float) (ScreenUtils.getScreenHeight(context)) / ScreenUtils.getScreenWidth(context);
                matrix = new float[]{
                        -k11, 1, -k11, -1,
                        k11, 1, k11, -1
                };
                transform = new float[]{
                        0.5f - k11 * 0.5f, 0, 0.5f - k11 * 0.5f, 1,
                        0.5f + k11 * 0.5f, 0, 0.5f + k11 * 0.5f, 1
                };
                LogUtils.infoMulti(ScreenUtils.getScreenHeight(context), k11);
                break;
        }
        app.camera.filter.PreviewController.getInstance().setTransform(transform);
        app.camera.filter.PreviewController.getInstance().setMatrix(matrix);
    }


    /**
     * 画面效果种类 填充/适应屏幕
     *
     * @param scaleMode 模式
     * @param ratio     长宽比
     */
    public static void applyViewTransform(FitMode scaleMode, float ratio) {
        // The renderer and the dispatcher receive the same mode and ratio.
        app.camera.filter.PreviewController.getInstance().setScaleModeValue(scaleMode, ratio);
        PacketDispatcher.getInstance().setScaleMode(scaleMode, ratio);
    }


    /**
     * 副摄像头切换
     */
    public static void switchSubCamera() {
        // Device id 53 waits 500 ms before rendering resumes; all other devices resume on the next
        // Handler turn.
        long sleep = 0;
        if (PlayInfo.deviceId == 53) {
            sleep = 500;
        }
        switchSubCameraDelayed(null, sleep);
    }


    /**
     * 副摄像头切换
     */
    public static void switchSubCameraDelayed(final PlayControlCallback playControlCallback, final long delay) {

        // Unsupported sub-camera types return before rendering is disabled, and no callback fires.
        if (PlayInfo.subCameraType == null || PlayInfo.subCameraType == PlayInfo.SubCameraType.NO) {
            LogUtils.info("不支持副镜头切换");
            Logger.getInstance().log("不支持副镜头切换");
            return;
        }

        // Rendering stays off until the delayed task below turns it back on.
        app.camera.filter.PreviewController.getInstance().setEnabled(false);

        if (playControlCallback != null) {
            playControlCallback.onPlay();
        }

        LogUtils.debugMulti(
                PlayInfo.subCameraType,
                PlayInfo.subCameraType,
                PlayInfo.subCameraType,
                PlayInfo.chipType == 2,
                PlayInfo.chipMaker == 3);

        if (PlayInfo.subCameraType == PlayInfo.SubCameraType.UDP_SINGLE || PlayInfo.subCameraType == PlayInfo.SubCameraType.TCP_MULTIPLE) {

            // On Mr100 devices, cameraIndex is toggled first, then the heartbeat and the USB
            // payload are selected for the new camera.
            if (PlayInfo.isMr100()) {

                PlayInfo.cameraIndex = PlayInfo.cameraIndex == 0 ? 1 : 0;

                TcpStreamClient.selectHeartbeat();

                UsbAccessoryLink.getInstance().selectPayloadForCamera();

            } else {

                // Other devices get a two-byte command 0x0b whose second byte is 1 when
                // cameraIndex is 0 and 0 otherwise. cameraIndex is not changed in this branch.
                byte[] bytes = new byte[2];
                bytes[0] = 0x0b;

                if (PlayInfo.cameraIndex == 0) {
                    bytes[1] = 1;//切换为副镜头
                }
                DroneApplication.getInstance().sendUdpToDevice(bytes);
            }
        } else {
            // The remaining sub-camera types toggle cameraIndex and restart the stream manager so
            // it starts again for the new index.
            PlayInfo.cameraIndex = PlayInfo.cameraIndex == 0 ? 1 : 0;
            StreamManager.getInstance().stop();
            StreamManager.getInstance().start();
        }
        // Handler() binds to the calling thread's Looper, so the caller must be on a thread that
        // has one. The task turns rendering back on and then calls onPause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                app.camera.filter.PreviewController.getInstance().setEnabled(true);
                if (playControlCallback != null) {
                    playControlCallback.onPause();
                }
            }
        }, delay);
    }


    /**
     * 设置镜像反转
     */
    private static void toggleMirror() {

        // The new state is computed first, sent as 0x02 for on or 0x01 for off, and only then
        // stored in PlayInfo.
        boolean mirror = !PlayInfo.mirror;

        DroneApplication droneApplication = DroneApplication.getInstance();
        if (mirror) {
            //开启镜像反转
            droneApplication.sendUdpToDevice(new byte[]{0x02});
        } else {
            //关闭镜像反转
            droneApplication.sendUdpToDevice(new byte[]{0x01});
        }

        PlayInfo.mirror = mirror;
    }

    /**
     * 镜头切换
     */
    public static void switchCamera(final ReadyCallback readyCallback) {
        // Uses a default delay of 1500 ms.
        switchCameraWithDelay(readyCallback, 1500);
    }


    public static void switchCameraWithDelay(final ReadyCallback readyCallback, int delay) {

        // A call made while a switch is pending returns at once, without calling onReady.
        if (!switchingCamera) {

            if (readyCallback != null) {
                readyCallback.onReady();
            }

            app.camera.filter.PreviewController.getInstance().setEnabled(false);

            switchingCamera = true;

            toggleMirror();

            //延时后开启渲染
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before rendering resumes, so onRelease can start another
                    // switch.
                    switchingCamera = false;
                    app.camera.filter.PreviewController.getInstance().setEnabled(true);

                    if (readyCallback != null) {
                        readyCallback.onRelease();
                    }
                }
            }, delay);
        }
    }

    /**
     * 启用/关闭视频流
     */
    public static void toggleDisplayState(VisibilityCallback visibilityCallback) {
        // The new state goes to setFlipped; true leads to onHide and false to onShow.
        displayOn = !displayOn;
        app.camera.filter.PreviewController.getInstance().setFlipped(displayOn);
        if (displayOn) {
            if (visibilityCallback != null) {
                visibilityCallback.onHide();
            }
        } else {
            if (visibilityCallback != null) {
                visibilityCallback.onShow();
            }
        }
    }


}

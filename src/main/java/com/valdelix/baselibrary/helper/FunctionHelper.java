/*
 * Static entry points that route photo, video, music-merge, VR, zoom, filter and mirror requests
 * either to the activity's mjVideoView player or to the shared DrawManager renderer. The route is
 * picked from global PlayInfo fields read at call time. When udpDevType is 7 the player handles
 * capture and recording; other values drive DrawManager, plus a UDP or TCP record command chosen
 * by PlayInfo.transMode. Static state links the calls: mOnRecordListener, set by the renderer
 * record paths, is what sendRecorderError later notifies; isVR holds the renderer's VR toggle; and
 * isReversal blocks overlapping mirror switches.
 */
package com.valdelix.baselibrary.helper;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ByteUtils;

import java.io.File;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * 功能调用帮助类, 用于拍照、录像、开关VR模式
 */
public class FunctionHelper {

    /**
     * 录像回调监听
     */
    private static OnRecordListener mOnRecordListener;

    /**
     * VR模式
     */
    private static boolean isVR = false;
    /**
     * 翻转
     */
    private static boolean isReversal;

    /**
     * 拍照
     */
    public static void photograph(final BaseFilterActivity activity, final OnPhotographListener listener) {
        // Passes a null pixel size, so the device-type default in the full overload applies on the
        // renderer path.
        photograph(activity, null, listener);
    }

    public static void photograph(final BaseFilterActivity activity, MediaPixel mediaPixel, final OnPhotographListener listener) {
        // Empty watermark text and a null watermark are forwarded to TakePictureUtils on the
        // renderer path; the player path does not use them.
        photograph(activity, mediaPixel, "", null, listener);
    }

    public static void photograph(final BaseFilterActivity activity, MediaPixel mediaPixel, String watermarkText, Watermark watermark, final OnPhotographListener listener) {
        // Photos for udpDevType 7 are taken by the player. Every other value goes through the
        // renderer below, which is the only place the watermark arguments are used.
        if (PlayInfo.udpDevType == 7) {

            try {
                // Width and height stay -1 unless a MediaPixel is given. In that case PixelHelper
                // resolves it into PIXEL_WIDTH and PIXEL_HEIGHT.
                int width = -1;
                int height = -1;

                if (null != mediaPixel) {
                    // setMediaPixel must run first because the width and height are then read back
                    // from PixelHelper's static fields.
                    PixelHelper.setMediaPixel(mediaPixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }

                String dirPath = FileUtils.createMjImageDir(BaseApplication.SAVE_PATH);
                String fileName = FileUtils.createMjImageFileName();
                LogUtils.infoMulti(dirPath, fileName, width, height);
                activity.mjVideoView.takePicture(dirPath, fileName, width, height, 1);
                // The listener is registered after takePicture is issued. The callback's type says
                // what is reported: 1 notifies the caller, 0 carries the saved path, and a
                // negative value is logged as an error.
                activity.mjVideoView.setOnTookPictureListener(new IjkVideoView.IVideoView.OnTookPictureListener() {
                    @Override
                    public void onTookPicture(IjkVideoView mp, int type, String savePath) {

                        if (type == 1) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (type == 0) {
                            // The media store refresh runs only for a non-empty path. The caller's
                            // listener is not told here, only on type 1.
                            if (!ByteUtils.isEmpty(savePath)) {
                                FileUtils.refreshMediaFile(activity, new File(savePath));
                            }
                            LogUtils.infoMulti("已拍摄："+savePath);
                        } else if (type < 0) {
                            LogUtils.error("拍照发生错误");
                        }

                    }
                });

            } catch (Exception e) {
                // Any exception while setting up the capture is only printed, so the listener
                // receives no callback in that case.
                e.printStackTrace();
            }

        } else {

            // Scaling is on by default. It is turned off only when no size was given and the
            // device type has no default below, so an explicitly passed mediaPixel always keeps
            // scaling on.
            TakePictureUtils.setIsScale(true);
            // For example, a null mediaPixel becomes P_4K on UDP_4K or either Mr100 type, and
            // P_1080 on HZ_5G_1080_1, UDP_1080 or I_1080. On any other type it stays null and is
            // still handed to PixelHelper.
            if (mediaPixel == null) {
                if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                    mediaPixel = MediaPixel.P_4K;
                } else if (PlayInfo.DeviceType.HZ_5G_1080_1 == PlayInfo.deviceType || PlayInfo.DeviceType.UDP_1080 == PlayInfo.deviceType) {
                    mediaPixel = MediaPixel.P_1080;
                } else if (PlayInfo.DeviceType.I_1080 == PlayInfo.deviceType) {
                    mediaPixel = MediaPixel.P_1080;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048) {
                    mediaPixel = MediaPixel.P_4K;
                } else {
                    TakePictureUtils.setIsScale(false);
                }
            }
            PixelHelper.setMediaPixel(mediaPixel);

            // Watermark settings and the listener are handed to TakePictureUtils before the
            // renderer is asked to capture into a new file under SAVE_PATH.
            TakePictureUtils.setWatermarkText(watermarkText);
            TakePictureUtils.setWatermark(watermark);
            TakePictureUtils.setOnPhotographListener(listener);
            File imageFile = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
            DrawManager.getInstance().onTakePicture(imageFile);

        }
    }

    /**
     * 录像
     *
     * @param start 开始录像
     */
    public static void recordByGL(BaseFilterActivity activity, boolean start, boolean isNV,
                                  final OnRecordListener onRecordListener) {
        // Forwards a null pixel size; on the renderer path that null goes straight to PixelHelper.
        recordByGL(activity, start, isNV, null, onRecordListener);
    }

    /**
     * 录像
     *
     * @param start 开始录像
     */
    public static void recordByGL(final BaseFilterActivity activity, boolean start, boolean isNV, MediaPixel mediaPixel,
                                  final OnRecordListener onRecordListener) {
        // A null activity skips this player branch and falls through to the renderer checks below.
        if (7 == PlayInfo.udpDevType && null != activity) {
            // true begins a recording into a new mj video directory and file name; false stops the
            // current one. In both cases the record listener is replaced afterwards.
            if (start) {
                String dirPath = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String fileName = FileUtils.createMjVideoFileName();
                int width = -1;
                int height = -1;
                if (null != mediaPixel) {
                    PixelHelper.setMediaPixel(mediaPixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }
                try {
                    activity.mjVideoView.startRecordVideo(dirPath, fileName, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                activity.mjVideoView.stopRecordVideo();

            }
            // The callback maps type to caller events. A negative value is logged, 0 fires
            // onStart, and any positive value refreshes the saved file in the media store and then
            // fires onStop.
            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView mp, int type, String savePath) {

                    if (type < 0) {
                        LogUtils.error("录像发生错误");
                    } else if (type == 0) {
                        if (onRecordListener != null) {
                            onRecordListener.onStart();
                        }
                    } else {
                        if (!ByteUtils.isEmpty(savePath)) {
                            FileUtils.refreshMediaFile(activity, new File(savePath));
                        }
                        if (onRecordListener != null) {
                            onRecordListener.onStop();
                        }
                    }

                }
            });

            // Returning here leaves mOnRecordListener unchanged, so sendRecorderError does not
            // report player recordings.
            return;
        }


        // udpDevType 0 does nothing at all, not even storing the listener.
        if (PlayInfo.udpDevType == 0) {
            return;
        }
        // Stored statically so that sendRecorderError can report a later failure to the most
        // recent caller.
        mOnRecordListener = onRecordListener;

        if (start) {
            // Unlike the player path, a null mediaPixel is passed to PixelHelper as is.
            PixelHelper.setMediaPixel(mediaPixel);

            String videoPath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);

            // The renderer starts writing the file before the device is told to record.
            DrawManager.getInstance().onStartVideo(videoPath, isNV);

            // The device record command is skipped for the three VGA2 device types and the two 872
            // device ids, so only the renderer records for them. transMode 0 selects UDP and any
            // other value selects TCP.
            if (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2 && PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872ET_320_320
                    && PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872AT_640_640 && PlayInfo.deviceId != PlayInfo.DeviceId._872_720.getId()
                    && PlayInfo.deviceId != PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId())
            {
                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStartRecord();
                } else {
                    BaseApplication.getInstance().tcpStartRecord();
                }
            }
            // onStart fires right after the commands are issued, without any confirmation being
            // awaited.
            if (onRecordListener != null) {
                onRecordListener.onStart();
            }
        } else {
            // Stopping follows the start order: renderer first, then the same device exclusions
            // decide whether a stop command is sent.
            DrawManager.getInstance().onStopVideo();
            if (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2 && PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872ET_320_320
                    && PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872AT_640_640 && PlayInfo.deviceId != PlayInfo.DeviceId._872_720.getId()
                    && PlayInfo.deviceId != PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStopRecord();
                } else {
                    BaseApplication.getInstance().tcpStopRecord();
                }
            }
            if (onRecordListener != null) {
                onRecordListener.onStop();
            }
        }
    }

    public static void recordMusic(boolean start, String musicPath, OnRecordListener onRecordListener) {
        recordMusic(start, musicPath, null, onRecordListener);
    }

    /**
     * 合成音乐
     */
    public static void recordMusic(boolean start, String musicPath, MediaPixel mediaPixel, OnRecordListener p_OnRecordListener) {
        if (musicPath == null) {
            return;
        }
        // The listener and merge path are stored before the connection checks. A call that returns
        // early therefore still replaces the listener used by sendRecorderError and the music path
        // held by DrawManager.
        mOnRecordListener = p_OnRecordListener;
        DrawManager.getInstance().setMergeMusicPath(musicPath);
        // Nothing is recorded when udpDevType is 0 or 7 or no device is connected. Unlike
        // recordByGL, there is no player branch and no per-device exclusion of the record command.
        if (PlayInfo.udpDevType == 0 || !BaseApplication.isDeviceConnected() || 7 == PlayInfo.udpDevType) {
            return;
        }
        if (start) {
            PixelHelper.setMediaPixel(mediaPixel);
            String videoPath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);

            // false fills the isNV flag that recordByGL takes from its caller.
            DrawManager.getInstance().onStartVideo(videoPath, false);
            if (PlayInfo.transMode == 0) {
                BaseApplication.getInstance().udpStartRecord();
            } else {
                BaseApplication.getInstance().tcpStartRecord();
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onStart();
            }
        } else {
            DrawManager.getInstance().onStopVideo();
            if (PlayInfo.transMode == 0) {
                BaseApplication.getInstance().udpStopRecord();
            } else {
                BaseApplication.getInstance().tcpStopRecord();
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onStop();
            }
        }
    }

    /**
     * VR模式转换
     */
    public static void switchVRMode(BaseFilterActivity activity, OnSwitchVRModeListener listener) {

        // For udpDevType 7 the player's own VR flag is read and flipped, so the static isVR is
        // left unchanged.
        if (7 == PlayInfo.udpDevType) {

            if (!activity.mjVideoView.isVrMode()) {
                activity.mjVideoView.setVrMode(true);
                if (listener != null) {
                    listener.onOpen();
                }
            } else {
                activity.mjVideoView.setVrMode(false);
                if (listener != null) {
                    listener.onClose();
                }
            }

            return;
        }


        // Flips isVR and pushes it to the renderer. The listener hears onOpen when isVR is now
        // true and onClose otherwise.
        isVR = !isVR;
        DrawManager.getInstance().switchVR(isVR);
        if (isVR) {
            if (listener != null) listener.onOpen();
        } else {
            if (listener != null) listener.onClose();
        }
    }

    /**
     * VR模式转换
     */
    public static void switchVRMode(OnSwitchVRModeListener listener) {
        // Same renderer toggle without the player check, so it shares isVR with the overload above
        // even when udpDevType is 7.
        isVR = !isVR;
        DrawManager.getInstance().switchVR(isVR);
        if (isVR) {
            if (listener != null) listener.onOpen();
        } else {
            if (listener != null) listener.onClose();
        }
    }

    /**
     * 缩放
     *
     * @param zoom 缩放
     */
    public static void setZoomScale(float zoom) {
        // Forwarded as is, with no range check here.
        DrawManager.getInstance().setZoomScale(zoom);
    }

    /**
     * 设置以FilterType 开头的滤镜
     *
     * @param filterType 滤镜类型
     */
    public static void setFilterType(FilterType filterType) {
        DrawManager.getInstance().setFilterType(filterType);
    }

    /**
     * 发生错误
     *
     * @param e 异常
     */
    public static void sendRecorderError(final Throwable e) {
        // Does nothing until a renderer record path has set mOnRecordListener. Otherwise the error
        // flag, the stop and onError are posted to the main looper, so they run on the main thread
        // after this call returns.
        if (mOnRecordListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DrawManager.getInstance().setRecodingError();
                    DrawManager.getInstance().onStopVideo();
                    mOnRecordListener.onError(e);
                }
            });
        }
    }

    /**
     * 反转
     */
    public static void switchRev(OnRevListener listener) {
        // Default lock time is 1500 ms.
        switchRev(listener, 1500);
    }

    /**
     * 反转
     */
    public static void switchRev(final OnRevListener listener, int duration) {
        // isReversal drops calls made while a switch is in progress. Rendering is paused, the
        // mirror command is sent, and after duration milliseconds rendering resumes and onEnd
        // fires. With the default 1500, a second call one second after the first is ignored.
        if (!isReversal) {
            listener.onStart();
            DrawManager.getInstance().setResumeRender(false);
            isReversal = true;
            switchRev();
            // new Handler() binds to the calling thread's looper, so the delayed reset runs on
            // that thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isReversal = false;
                    DrawManager.getInstance().setResumeRender(true);
                    listener.onEnd();
                }
            }, duration);
        }
    }

    private static void switchRev() {

        // Inverts PlayInfo.mirror and sends a one-byte UDP command for the new state: 0x02 when
        // mirror becomes true and 0x01 when it becomes false. The flag is stored after the write.
        boolean status = !PlayInfo.mirror;
        if (status) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
        }
        PlayInfo.mirror = status;

    }

}

package com.valdelix.gpspro.more;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.gpspro.app.MyApplication;

public class MoreHelper {

    /**
     * True when the connected drone has two lenses, so the camera switch item is offered. Any
     * match among the type codes, optical flow or the double-camera device id is enough.
     */
    public static boolean isTwinlens() {
        // lgDroneType must be non-null here, since equals is called on it directly.
        return MyApplication.lgDroneType.equals("ZCZ210FX") ||
                MyApplication.lgDroneType.equals("ZC001R0P") ||
                MyApplication.lgDroneType.equals("SM1902FX") ||
                MyApplication.lgDroneType.equals("TQP1RQFX") ||
                MyApplication.lgDroneType.equals("TXJLGCX0") ||
                MyApplication.lgDroneType.equals("HC7151HM") ||
                MyApplication.lgDroneType.equals("MDDHM02X") ||
                MyApplication.vsDroneType == 3 ||
                MyApplication.vsDroneType == 12 ||
                MyApplication.vsDroneType == 9 ||
                MyApplication.isOpticalFlow() ||
                PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId();
    }

    /**
     * True for drone types whose lens focus can be adjusted, which decides whether the camera
     * adjust item is shown.
     */
    public static boolean isAdjustlens() {
        return MyApplication.lgDroneType.equals("TQM1RQFX") ||
                MyApplication.lgDroneType.equals("TQM1RUFX") ||
                (MyApplication.vsDroneType == 7 ||
                        MyApplication.vsDroneType == 11 ||
                        MyApplication.vsDroneType == 48);
    }
}

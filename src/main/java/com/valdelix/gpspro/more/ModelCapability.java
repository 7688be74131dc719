/*
 * Answers whether the connected drone model supports a given menu feature by OR-ing checks on the
 * customer code held by the CustomerCodeManager singleton, the link state, the protocol and static
 * PlayInfo fields. Each method is one boolean expression evaluated left to right with
 * short-circuiting, so it stops at the first matching term and queries the singletons afresh on
 * every call. MorePopup calls these methods while building its menu, so their results decide which
 * items appear. In each expression && binds tighter than ||, so a code paired with a chipMaker
 * test counts as one term.
 */
package com.valdelix.gpspro.more;

import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import app.flight.LinkStateChecks;
import protocol.ProtocolManager;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;

public class ModelCapability {

    /**
     * True for primary code 18, a legacy link or any of the five listed customer codes. MorePopup
     * adds its REV item only when this returns false, so a true result here leaves that item out
     * of the menu.
     */
    public static boolean hasReverse() {
        return CustomerCodeManager.getInstance().isPrimaryCode(18)
                || LinkStateChecks.isLegacyLink()
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")

                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX");
    }

    /**
     * The last term groups as (code JYEX5XFX && chipMaker == 4) because && binds tighter than ||;
     * with that code, chipMaker 3 and no other term matching, the result is false. hasPtz tests
     * the same code with the opposite chipMaker condition, so for that code alone camera adjust
     * and PTZ are split by chip maker.
     */
    public static boolean hasCameraAdjust() {
        return CustomerCodeManager.getInstance().isLanGuangCode("TQM1RQFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQM1RUFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("YH0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XG0001FX")

                || CustomerCodeManager.getInstance().isPrimaryCode(7)
                || CustomerCodeManager.getInstance().isPrimaryCode(11)
                || CustomerCodeManager.getInstance().isPrimaryCode(48)
                || CustomerCodeManager.getInstance().isPrimaryCode(54)

                || ProtocolManager.getInstance().isLiHuang()
                || CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JY531VFX")

                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") && PlayInfo.chipMaker == 4;
    }

    /**
     * True for any listed customer code, primary codes 18, 17 or 56, or a legacy link. Code
     * JYEX5XFX counts only when chipMaker is not 4, the reverse of its test in hasCameraAdjust;
     * with chipMaker 4 and no other match this returns false.
     */
    public static boolean hasPtz() {
        return CustomerCodeManager.getInstance().isLanGuangCode("DFLLG401")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")
                || CustomerCodeManager.getInstance().isLanGuangCode("FT851SFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") && PlayInfo.chipMaker != 4
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")

                || CustomerCodeManager.getInstance().isPrimaryCode(18)
                || CustomerCodeManager.getInstance().isPrimaryCode(17)
                || CustomerCodeManager.getInstance().isPrimaryCode(56)
                || LinkStateChecks.isLegacyLink()

                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYLGMK01")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYLGMG01")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYLGMJ01")
                || CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM");
    }

    /**
     * Besides customer codes, device traits each enable switching on their own: PlayInfo.isMr100,
     * chipMaker 3, deviceId equal to DeviceId._872_DOUBLE_CAMERA, and the application droneType
     * drone44. Primary code 54 counts only together with secondary code 6; primary 54 with
     * secondary 2 and no other match gives false.
     */
    public static boolean hasSwitchCamera() {
        return PlayInfo.isMr100()
                || PlayInfo.chipMaker == 3
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()
                || CustomerCodeManager.getInstance().isLanGuangCode("ZCZ210FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("ZC001R0P")
                || CustomerCodeManager.getInstance().isLanGuangCode("ZC0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("SM1902FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQP1RQFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQZ10ZFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("HC7151HM")
                || CustomerCodeManager.getInstance().isLanGuangCode("MDDHM02X")

                || CustomerCodeManager.getInstance().isPrimaryCode(3)
                || CustomerCodeManager.getInstance().isPrimaryCode(12)
                || CustomerCodeManager.getInstance().isPrimaryCode(9)
                || CustomerCodeManager.getInstance().isPrimaryCode(52)

                || CustomerCodeManager.getInstance().isLanGuangCode("PPHMH108")
                || CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("HNWLGC20")
                || CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XY0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XY1001FX")
                || DroneApplication.droneType == DroneEnum.drone44
                || CustomerCodeManager.getInstance().isPrimaryCode(56)
                || CustomerCodeManager.getInstance().isPrimaryCode(64)

                || CustomerCodeManager.getInstance().isLanGuangCode("YH0001FX") && !PlayInfo.isMr100()
                || CustomerCodeManager.getInstance().isPrimaryCode(54) && CustomerCodeManager.getInstance().isSecondaryCode(6)
                || CustomerCodeManager.getInstance().isLanGuangCode("OR0181FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("DW0132FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("DW0132FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("LH0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("LH0002FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("HX518XFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XYZ091FX");
    }
}

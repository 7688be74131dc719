package com.valdelix.gpspro.more;

import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import app.flight.LinkStateChecks;
import protocol.ProtocolManager;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;

/**
 * Feature checks by customer and model code, link state and chip info; each result is computed
 * fresh on every call and is read once when MorePopup builds its list.
 */
public class ModelCapability {

    /**
     * True for primary code 18, a legacy link, or the listed models; MorePopup shows the reverse
     * tile only when this is false.
     */
    public static boolean hasReverse() {
        return CustomerCodeManager.getInstance().isPrimaryCode(18)
                || LinkStateChecks.isLegacyLink()
                || CustomerCodeManager.getInstance().isModelCode("TQK3RXFX")
                || CustomerCodeManager.getInstance().isModelCode("TQK3RZFX")
                || CustomerCodeManager.getInstance().isModelCode("TQK3RCFX")

                || CustomerCodeManager.getInstance().isModelCode("JYEX5XFX")
                || CustomerCodeManager.getInstance().isModelCode("JYEX5DFX");
    }

    /**
     * The last term is an && that Java binds tighter than ||, so JYEX5XFX qualifies only when
     * chipMaker is 4.
     */
    public static boolean hasCameraAdjust() {
        return CustomerCodeManager.getInstance().isModelCode("TQM1RQFX")
                || CustomerCodeManager.getInstance().isModelCode("TQM1RUFX")
                || CustomerCodeManager.getInstance().isModelCode("YH0001FX")
                || CustomerCodeManager.getInstance().isModelCode("XG0001FX")

                || CustomerCodeManager.getInstance().isPrimaryCode(7)
                || CustomerCodeManager.getInstance().isPrimaryCode(11)
                || CustomerCodeManager.getInstance().isPrimaryCode(48)
                || CustomerCodeManager.getInstance().isPrimaryCode(54)

                || ProtocolManager.getInstance().isExtendedProtocol()
                || CustomerCodeManager.getInstance().isModelCode("HC775VFX")
                || CustomerCodeManager.getInstance().isModelCode("HC782VFX")
                || CustomerCodeManager.getInstance().isModelCode("HC780VFX")
                || CustomerCodeManager.getInstance().isModelCode("JY531VFX")

                || CustomerCodeManager.getInstance().isModelCode("JYEX5XFX") && PlayInfo.chipMaker == 4;
    }

    /**
     * JYEX5XFX counts here only when chipMaker is not 4, the reverse of its hasCameraAdjust
     * condition, so that model gets either PTZ or camera adjust, not both.
     */
    public static boolean hasPtz() {
        return CustomerCodeManager.getInstance().isModelCode("DFLLG401")
                || CustomerCodeManager.getInstance().isModelCode("JYLGDB00")
                || CustomerCodeManager.getInstance().isModelCode("FT851SFX")
                || CustomerCodeManager.getInstance().isModelCode("JYEX5XFX") && PlayInfo.chipMaker != 4
                || CustomerCodeManager.getInstance().isModelCode("JYEX5DFX")

                || CustomerCodeManager.getInstance().isPrimaryCode(18)
                || CustomerCodeManager.getInstance().isPrimaryCode(17)
                || CustomerCodeManager.getInstance().isPrimaryCode(56)
                || LinkStateChecks.isLegacyLink()

                || CustomerCodeManager.getInstance().isModelCode("TQK3RXFX")
                || CustomerCodeManager.getInstance().isModelCode("TQK3RZFX")
                || CustomerCodeManager.getInstance().isModelCode("TQK3RCFX")
                || CustomerCodeManager.getInstance().isModelCode("TQK3RBFX")
                || CustomerCodeManager.getInstance().isModelCode("PP0002FX")
                || CustomerCodeManager.getInstance().isModelCode("PP0001FX")
                || CustomerCodeManager.getInstance().isModelCode("JYLGMK01")
                || CustomerCodeManager.getInstance().isModelCode("JYLGMG01")
                || CustomerCodeManager.getInstance().isModelCode("JYLGMJ01")
                || CustomerCodeManager.getInstance().isModelCode("HC7581HM");
    }

    /**
     * Several terms repeat or overlap (DW0132FX appears twice, YH0001FX requires not isMr100
     * although isMr100 alone already passes); each && term binds before the surrounding ||.
     */
    public static boolean hasSwitchCamera() {
        return PlayInfo.isMr100()
                || PlayInfo.chipMaker == 3
                || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()
                || CustomerCodeManager.getInstance().isModelCode("ZCZ210FX")
                || CustomerCodeManager.getInstance().isModelCode("ZC001R0P")
                || CustomerCodeManager.getInstance().isModelCode("ZC0001FX")
                || CustomerCodeManager.getInstance().isModelCode("SM1902FX")
                || CustomerCodeManager.getInstance().isModelCode("TQP1RQFX")
                || CustomerCodeManager.getInstance().isModelCode("TXJLGCX0")
                || CustomerCodeManager.getInstance().isModelCode("TQZ10ZFX")
                || CustomerCodeManager.getInstance().isModelCode("DW0001FX")
                || CustomerCodeManager.getInstance().isModelCode("HC7151HM")
                || CustomerCodeManager.getInstance().isModelCode("MDDHM02X")

                || CustomerCodeManager.getInstance().isPrimaryCode(3)
                || CustomerCodeManager.getInstance().isPrimaryCode(12)
                || CustomerCodeManager.getInstance().isPrimaryCode(9)
                || CustomerCodeManager.getInstance().isPrimaryCode(52)

                || CustomerCodeManager.getInstance().isModelCode("PPHMH108")
                || CustomerCodeManager.getInstance().isModelCode("PP0001FX")
                || CustomerCodeManager.getInstance().isModelCode("HNWLGC20")
                || CustomerCodeManager.getInstance().isModelCode("HC775VFX")
                || CustomerCodeManager.getInstance().isModelCode("XY0001FX")
                || CustomerCodeManager.getInstance().isModelCode("XY1001FX")
                || DroneApplication.droneType == DroneEnum.drone44
                || CustomerCodeManager.getInstance().isPrimaryCode(56)
                || CustomerCodeManager.getInstance().isPrimaryCode(64)

                || CustomerCodeManager.getInstance().isModelCode("YH0001FX") && !PlayInfo.isMr100()
                || CustomerCodeManager.getInstance().isPrimaryCode(54) && CustomerCodeManager.getInstance().isSecondaryCode(6)
                || CustomerCodeManager.getInstance().isModelCode("OR0181FX")
                || CustomerCodeManager.getInstance().isModelCode("DW0132FX")
                || CustomerCodeManager.getInstance().isModelCode("DW0132FX")
                || CustomerCodeManager.getInstance().isModelCode("LH0001FX")
                || CustomerCodeManager.getInstance().isModelCode("LH0002FX")
                || CustomerCodeManager.getInstance().isModelCode("HX518XFX")
                || CustomerCodeManager.getInstance().isModelCode("XYZ091FX");
    }
}

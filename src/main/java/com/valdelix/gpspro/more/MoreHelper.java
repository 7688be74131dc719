/*
 * Decides whether two optional camera features should be offered by querying the
 * CustomerCodeManager singleton with fixed LanGuang code strings and numeric primary codes. Each
 * method returns true as soon as one check matches. isTwinlens also consults the shared static
 * flags OtherLayout.isFlowChecked and PlayInfo.deviceId, so its answer can change at runtime when
 * those fields change, even on the same device.
 */
package com.valdelix.gpspro.more;

import com.valdelix.baselibrary.model.PlayInfo;
import app.flight.CustomerCodeManager;
import com.valdelix.gpspro.setting.layout.OtherLayout;

public class MoreHelper {

    public static boolean isTwinlens() {
        return CustomerCodeManager.getInstance().isLanGuangCode("ZCZ210FX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("ZC001R0P") ||
                CustomerCodeManager.getInstance().isLanGuangCode("SM1902FX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("TQP1RQFX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0") ||
                CustomerCodeManager.getInstance().isLanGuangCode("HC7151HM") ||
                CustomerCodeManager.getInstance().isLanGuangCode("MDDHM02X") ||
                CustomerCodeManager.getInstance().isPrimaryCode(3) ||
                CustomerCodeManager.getInstance().isPrimaryCode(12) ||
                CustomerCodeManager.getInstance().isPrimaryCode(9) ||
                OtherLayout.isFlowChecked ||
                PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId();
    }

    /**
     * Unlike isTwinlens, this reads no runtime flags; its result depends only on what
     * CustomerCodeManager reports for two LanGuang codes and three primary codes.
     */
    public static boolean isAdjustlens() {
        return CustomerCodeManager.getInstance().isLanGuangCode("TQM1RQFX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("TQM1RUFX") ||
                (CustomerCodeManager.getInstance().isPrimaryCode(7) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(11) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(48));
    }
}

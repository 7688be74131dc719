/*
 * Answers two feature questions from CustomerCodeManager. isShowResolution holds for one primary
 * and secondary code pair or for any of three listed isLanGuangCode codes, and isShowRcElectricity
 * holds for one of those three codes alone.
 */
package com.valdelix.gpspro.setting;

import app.flight.CustomerCodeManager;

public class SettingHelper {

    public static boolean isShowResolution() {
        return (CustomerCodeManager.getInstance().isPrimaryCode(17) && CustomerCodeManager.getInstance().isSecondaryCode(1)
                || CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX"));

    }

    public static boolean isShowRcElectricity() {
        return CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX");
    }
}

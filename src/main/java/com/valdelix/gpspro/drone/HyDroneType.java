package com.valdelix.gpspro.drone;

import app.flight.CustomerCodeManager;

/**
 * Eight-character model strings compared with the LanGuang customer code (CustomerCodeManager).
 */
public class HyDroneType {
    public static final String FX = "FX";
    public static final String ZC001R0P = "ZC001R0P";
    public static final String ZCZ210FX = "ZCZ210FX";
    public static final String TXJLGCX0 = "TXJLGCX0";
    public static final String SM1902FX = "SM1902FX";
    public static final String TQP1RQFX = "TQP1RQFX";
    public static final String TQM1RUFX = "TQM1RUFX";
    public static final String TQM1RQFX = "TQM1RQFX";

    /**
     * True for two listed models and for any model string that contains "FX".
     */
    public static boolean isFx()
    {
        if (CustomerCodeManager.getInstance().getLanGuangCode().equals(ZC001R0P))
            return true;
        if (CustomerCodeManager.getInstance().getLanGuangCode().equals(TXJLGCX0))
            return true;
        if (CustomerCodeManager.getInstance().getLanGuangCode().contains("FX"))
            return true;
        else
            return false;
    }
}

/*
 * Eight-character model code strings, each a final constant, plus one mutable static flag, ISKEYU.
 */
package com.valdelix.gpspro.drone;

public class LgDroneType {

    public static final String TXJLGPW0 = "TXJLGPW0";
    public static final String HC7280HM = "HC7280HM";
    public static final String HC7151HM = "HC7151HM";

    public static final String ZCZ110HM = "ZCZ110HM";
    public static final String PPHMH009 = "PPHMH009";
    public static final String MDDHM01X = "MDDHM01X";
    public static final String MDDHM02X = "MDDHM02X";
    public static final String DFLLG401 = "DFLLG401";
    public static final String HNWLGC20 = "HNWLGC20";
    public static final String LSLGCY01 = "LSLGCY01";
    public static final String MDDHM618 = "MDDHM618";
    /**
     * Starts false and, unlike the codes above, is not final, so any code in the process can
     * change it.
     */
    public static boolean ISKEYU = false;

}

/*
 * Carries mode and feature switches as public ints, with a toString for logging; no field is
 * validated or range-checked.
 */
package com.valdelix.macrochip.mode;

public class HyExtendBean {

    public int CloseTx;
    public int CloseTxCnt;

    public int SportMode;
    public int IndoorMode;
    public int HYVisualOA;
    public int HYVisualWarn;
    /**
     * Reserve0, Reserve1 and Reserve2 carry no meaning in this class but are still printed by
     * toString.
     */
    public int Reserve0;
    public int SkyFly;
    public int FarFly;
    public int SpiralFly;

    /**
     * Horizontal and vertical cruise each pair a flag with a Pec value.
     */
    public int CruiseHorFlag;
    public int CruiseHorPec;
    public int CruiseVerFlag;
    public int CruiseVerPec;
    public int Reserve1;
    public int Reserve2;
    /**
     * Phone-side switches of the Hy screen: auto voyage, no-fly area shown, heartbeat and the
     * control parameter.
     */
    public int AutoVoyage;
    public int HYNoFlyShow;
    public int Heart;
    public int ControlParam;

    /**
     * Prints IndoorMode first and the rest in declaration order, so in the log IndoorMode comes
     * before CloseTx, CloseTxCnt and SportMode although it is declared after them.
     */
    @Override
    public String toString() {
        return "HyExtendBean{" +
                "IndoorMode=" + IndoorMode +
                ", CloseTx=" + CloseTx +
                ", CloseTxCnt=" + CloseTxCnt +
                ", SportMode=" + SportMode +
                ", HYVisualOA=" + HYVisualOA +
                ", HYVisualWarn=" + HYVisualWarn +
                ", Reserve0=" + Reserve0 +
                ", SkyFly=" + SkyFly +
                ", FarFly=" + FarFly +
                ", SpiralFly=" + SpiralFly +
                ", CruiseHorFlag=" + CruiseHorFlag +
                ", CruiseHorPec=" + CruiseHorPec +
                ", CruiseVerFlag=" + CruiseVerFlag +
                ", CruiseVerPec=" + CruiseVerPec +
                ", Reserve1=" + Reserve1 +
                ", Reserve2=" + Reserve2 +
                ", AutoVoyage=" + AutoVoyage +
                ", HYNoFlyShow=" + HYNoFlyShow +
                ", Heart=" + Heart +
                ", ControlParam=" + ControlParam +
                '}';
    }
}

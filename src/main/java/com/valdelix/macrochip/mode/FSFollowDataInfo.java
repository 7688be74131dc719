package com.valdelix.macrochip.mode;

/**
 * Follow-target position sent from the phone. The raw integers arrive already converted to float.
 */
public class FSFollowDataInfo {

    public short Raw_Int_Header;            //   0 - 360 度
    /**
     * The raw value must be converted to floating-point degrees before use.
     */
    public float Raw_Int_Latitude;            //   1550  => 15.5 度     (必须转为浮点经度)
    public float Raw_Int_Longitude;        // 1550 =>  115.5 度   (必须转为浮点经度)
    /**
     * Speed times 100. For example, 10000 means 100.00 m/s.
     */
    public short Raw_Int_Speed;       //     0 - 10000 （0- 100 m/s * 100）
    public float BarAlt;                //   （必须转浮点高度数据）

    public int RawGpsNum;             //   （主机使用，手机只负责转发，提现）
    /**
     * Only bits 0 and 1 are used. Test them with masks, not by comparing the whole value.
     */
    public int KeyState;               //     Bit[0] : 1 : 定点五桨叶旋翼上锁  Bit[1] : 定点五桨叶旋翼解锁
}

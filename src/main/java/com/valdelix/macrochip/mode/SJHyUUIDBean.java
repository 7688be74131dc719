/*
 * Holds four byte arrays in private fields and exposes each through a getter.
 */
package com.valdelix.macrochip.mode;

public class SJHyUUIDBean {
    private byte[] UavUUID; //: 32  字节(Hex)    {芯片数据},自增
    private byte[] RcUUID; //: 32   字节(Hex)   {芯片数据},自增
    private byte[] RcVersion; //: 16    {芯片数据},自增,刷全部且不清零
    private byte[] RcName; //: 10    {芯片数据},自增,刷全部且不清零

    /**
     * Returns the stored array itself, as do the other getters, so a caller that writes into it
     * changes this bean.
     */
    public byte[] getRcName() {
        return RcName;
    }


    public byte[] getRcUUID() {
        return RcUUID;
    }


    public byte[] getRcVersion() {
        return RcVersion;
    }

    public byte[] getUavUUID() {
        return UavUUID;
    }
}

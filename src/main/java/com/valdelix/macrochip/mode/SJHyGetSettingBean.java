/*
 * Holds name and version byte arrays plus three int limits, with getters that decode the arrays to
 * text.
 */
package com.valdelix.macrochip.mode;

public class SJHyGetSettingBean {
    public byte[] UavName;  //飞机名称[20] 字符串：可伸缩
    public byte[] UavVersion;		//无人机程序版本[20] 字符串：可伸缩
    public int Maxhigh;		//限制高度m	4
    public int Maxdistance;	//限制水平距离m	4
    public int Gohomehigh; //返航高度m	4
    public SJHyGetSettingBean() {
    }
    /**
     * Uses the platform default charset; a null array throws NullPointerException, so toString
     * fails until both arrays are set.
     */
    public String getUavNameStr()
    {
        return new String(UavName);
    }
    public String getUavVersionStr()
    {
        return new String(UavVersion);
    }

    @Override
    public String toString() {
        return "9A功能字 = {" +
                "UavName=" + getUavNameStr() +
                ", UavVersion=" + getUavVersionStr() +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Gohomehigh=" + Gohomehigh +
                '}';
    }
}

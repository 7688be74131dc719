/*
 * Holds flight limits and name and version byte arrays, turning the arrays into text on request.
 */
package com.valdelix.macrochip.mode;

public class HyABBean {

    public byte[] UavName;  //飞机名称[20] 字符串：可伸缩 比如 KYY,高x=1250,远x=1000,x^=1245
    public byte[] UavVersion;
    public int Maxhigh;//限制高度m	4
    public int Maxdistance;//限制水平距离m	4
    public int Gohomehigh; //返航高度m	4
    public int Gohomehigh2;//初始高度m	4

    public HyABBean() {
    }

    /**
     * Decodes with the platform default charset; a null array throws NullPointerException, and
     * zero padding bytes stay in the text as NUL characters.
     */
    public String getUavNameStr() {
        return new String(UavName);
    }

    public String getUavVersionStr() {
        return new String(UavVersion);
    }

    @Override
    public String toString() {
        // Calls both string getters, so it fails the same way when either array is null.
        return "AB功能字 = {" +
                "UavName=" + getUavNameStr() +
                ", UavVersion=" + getUavVersionStr() +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Gohomehigh=" + Gohomehigh +
                ", Gohomehigh2=" + Gohomehigh2 +
                '}';
    }
}

package com.valdelix.macrochip.mode;

/**
 * Waypoint in this layout. The trailing numbers in the comments give the byte width of each field
 * on the wire.
 */
public class FSNavDataInfoByLS {
    public float Lat; //经度	4
    public float Lng; //纬度	4
    public short Altitudel;//相对高度m	2
    /**
     * The sign selects the photo mode: below 0 for photo mode, 0 for none, and above 0 for heading
     * mode.
     */
    public short Head;  // 航点定高点时，用来做朝向      <0：表示使用拍照模式       =0：表示无保存模式  >0：表示使用航点朝向模式，旋转到该角度附近时开始拍照        A1~7：全景模式，A表示角度step 拍照；A0+：倾斜87度拍照 2

    /**
     * Tenths of a metre per second. For example, 10 means 1 m/s.
     */
    public int Speed;// 航速1/10=1m/s 4
    public int CirDist;//转弯半径 4
    public int NavType; //  航点序号  航点： 序列   0 - 16 1
    /**
     * In waypoint mode this packs year (3 bits), month (9 bits) and day (15 bits) into one route
     * identifier.
     */
    public int HoveTime; // 保留年 月 日	在航点模式中，代表航线 UID1.年 3bit (0~7),用来保存该数据类型，年：13~20 2.月 9bit (0~511) 3.日 15bit(0~32767）
    public int Id;    // 航点序列   （航点拖动不供给APP）	在航点模式中，代表航线 UID2

    public int reserve1;
    public int reserve2;
    public int reserve3;
}

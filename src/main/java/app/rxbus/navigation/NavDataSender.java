/*
 * Each call to accept ignores its Long argument and sends one navigation point over UDP as a
 * 30-byte frame. The frame holds eight fixed header bytes, a point encoded by FSDataUtil from the
 * altitude, latitude, longitude and circle distance last set, an XOR checksum and a final fixed
 * byte.
 */
package app.rxbus.navigation;

import app.control.DroneApplication;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import io.reactivex.functions.Consumer;

public class NavDataSender implements Consumer<Long> {
    /**
     * All four fields stay 0 until setPosition and setCircDist are called, and each call to accept
     * sends whatever values they hold at that moment.
     */
    private short altitude;
    private float lat;
    private float lng;
    private int circDist;

    @Override
    public void accept(Long aLong) {
        byte[] btContent = new byte[30];
        btContent[0] = (byte) 0xA5;
        btContent[1] = (byte) 0x1E;
        btContent[2] = (byte) 0x22;
        btContent[3] = (byte) 0x18;
        btContent[4] = 0x00;
        btContent[5] = (byte) 0x01;
        btContent[6] = (byte) 0x01;
        btContent[7] = 0x00;
        FSNavDataInfoByLS pointData = new FSNavDataInfoByLS();
        pointData.NavType = 6;
        pointData.Id = 0;
        pointData.CirDist = circDist;
        pointData.Speed = 20;
        pointData.Altitudel = altitude;
        pointData.Lat = lat;
        pointData.Lng = lng;
        byte[] temp = FSDataUtil.convertPointDataByLS(pointData);
        System.arraycopy(temp, 0, btContent, 8, temp.length);
        // btContent[28] joins the XOR before it is overwritten. With an encoded block of 20 bytes
        // or fewer it is still zero, so the checksum covers bytes 2 to 27.
        btContent[28] = (byte) (btContent[2] ^ btContent[3] ^ btContent[4]
                ^ btContent[5] ^ btContent[6] ^ btContent[7]
                ^ btContent[8] ^ btContent[9] ^ btContent[10]
                ^ btContent[11] ^ btContent[12] ^ btContent[13]
                ^ btContent[14] ^ btContent[15] ^ btContent[16]
                ^ btContent[17] ^ btContent[18] ^ btContent[19]
                ^ btContent[20] ^ btContent[21] ^ btContent[22]
                ^ btContent[23] ^ btContent[24] ^ btContent[25]
                ^ btContent[26] ^ btContent[27] ^ btContent[28]);
        btContent[29] = 0x5A;
        DroneApplication.getInstance().sendUdpToDevice(btContent);
    }

    public void setPosition(short altitude, float lat, float lng) {
        this.altitude = altitude;
        this.lat = lat;
        this.lng = lng;
    }

    public void setCircDist(int circDist) {
        this.circDist = circDist;
    }
}

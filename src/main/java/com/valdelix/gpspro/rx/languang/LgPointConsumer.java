package com.valdelix.gpspro.rx.languang;

import app.common.map.GeoPoint;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

/**
 * Sends a single waypoint frame, for the position given at construction, on each tick over TCP.
 */
public class LgPointConsumer implements Consumer<Long> {
    private GeoPoint lngLat;
    private short verticalDistance;
    private int postion;

    public LgPointConsumer(GeoPoint mLngLat, short verticalDistance1, int mCurrentPosition) {
        this.lngLat = mLngLat;
        this.verticalDistance = verticalDistance1;
        this.postion = mCurrentPosition;
    }

    @Override
    public void accept(Long integer) throws Exception {
        byte[] pointCmd = new byte[16];
        pointCmd[0] = 104;// frame start
        pointCmd[1] = 4;// fly point command
        pointCmd[2] = 12;

        LGFlyLineBean pointBean = new LGFlyLineBean();
        // Degrees are scaled by 1e7 into a float, whose 24-bit mantissa cannot hold every such
        // value exactly.
        pointBean.PointGpsLon = (float) (lngLat.getLongitude() * 10000000);
        pointBean.PointGpsLat = (float) (lngLat.getLatitude() * 10000000);
        pointBean.PointNum = postion;
        // Altitude is sent in tenths of the given unit, e.g. 15 becomes 150.
        pointBean.PointAltitude = (verticalDistance * 10);
        pointBean.PointSpeed = 4;
        pointBean.PointTime = 2;
        byte[] pointLineCmd = LGDataUtils.convertFlyLine(pointBean);
        System.arraycopy(pointLineCmd, 0, pointCmd, 3, pointLineCmd.length);
        //检验位
        byte b = (byte) (pointCmd[1] ^ pointCmd[2] ^ pointCmd[3] ^ pointCmd[4] ^ pointCmd[5] ^ pointCmd[6] ^ pointCmd[7]
                ^ pointCmd[8] ^ pointCmd[9] ^ pointCmd[10] ^ pointCmd[11] ^ pointCmd[12] ^ pointCmd[13] ^ pointCmd[14]);
        pointCmd[15] = b;
        LogUtils.debugMulti(integer);
        MyApplication.getInstance().writeTCPCmd(pointCmd);

    }
}

package com.valdelix.gpspro.rx.languang;

import app.common.map.GeoPoint;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Sends every waypoint not yet marked as sent, emitting its list index after each write and
 * completing at the end.
 */
public class LgPointOnSubscribe implements ObservableOnSubscribe<Integer> {
    private List<GeoPoint> mLngLats;
    private float verticalDistance;

    public LgPointOnSubscribe(List<GeoPoint> mLngLats1, float verticalDistance1) {
        this.mLngLats = mLngLats1;
        this.verticalDistance = verticalDistance1;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        for (int i = 0; i < mLngLats.size(); i++) {
            // Points that are already sent are skipped, but the others keep their list index as
            // PointNum, so the numbering stays stable across retries.
            if (!mLngLats.get(i).isSent()) {
                byte[] pointCmd = new byte[16];
                pointCmd[0] = 104;// frame start
                pointCmd[1] = 4;// fly point command
                pointCmd[2] = 12;

                LGFlyLineBean pointBean = new LGFlyLineBean();
                pointBean.PointGpsLon = (float) (mLngLats.get(i).getLongitude() * 10000000);
                pointBean.PointGpsLat = (float) (mLngLats.get(i).getLatitude() * 10000000);
                pointBean.PointNum = i;
                // Altitude is scaled by 10 and truncated, e.g. 12.37 becomes 123.
                pointBean.PointAltitude = (int) (verticalDistance * 10);
                pointBean.PointSpeed = 4;
                pointBean.PointTime = 2;
                byte[] pointLineCmd = LGDataUtils.convertFlyLine(pointBean);
                System.arraycopy(pointLineCmd, 0, pointCmd, 3, pointLineCmd.length);

                //检验位
                byte b = (byte) (pointCmd[1] ^ pointCmd[2] ^ pointCmd[3] ^ pointCmd[4] ^ pointCmd[5] ^ pointCmd[6] ^ pointCmd[7]
                        ^ pointCmd[8] ^ pointCmd[9] ^ pointCmd[10] ^ pointCmd[11] ^ pointCmd[12] ^ pointCmd[13] ^ pointCmd[14]);
                pointCmd[15] = b;
                LogUtils.debugMulti(mLngLats.get(i).toString());
                MyApplication.getInstance().writeTCPCmd(pointCmd);
                // The index is emitted only after writeTCPCmd returns; an exception thrown there
                // ends the loop before later points are sent.
                e.onNext(i);
            }
        }
        // An empty list or a fully sent list completes at once without writing anything.
        e.onComplete();
    }
}

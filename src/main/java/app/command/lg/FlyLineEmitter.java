/*
 * When subscribed, sends every waypoint whose isSent flag is false in a single pass, without any
 * delay and without waiting for acknowledgement. Each sent index is emitted, and the stream then
 * completes. Nothing here sets isSent, so a later subscription resends the same points unless
 * other code marks them. Each packet has the same layout as in FlyLineSender: header,
 * LGFlyLineBean payload, XOR checksum.
 */
package app.command.lg;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;
import app.flight.log.FlightLog;

import app.common.map.GeoPoint;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class FlyLineEmitter implements ObservableOnSubscribe<Integer> {

    private List<GeoPoint> flyPoints;
    private float altitude;
    public FlyLineEmitter(List<GeoPoint> flyPoints,float height)
    {
        this.flyPoints=flyPoints;
        altitude=height;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) {

        // sends every point that has not been acknowledged yet
        for(int i=0;i<flyPoints.size();i++)
            if(!flyPoints.get(i).isSent())
            {
                byte[] data=new byte[16];
                data[0]=(byte)0x68;
                data[1]=(byte)0x04;
                data[2]=(byte)0x0c;
                LGFlyLineBean bean = new LGFlyLineBean();
                // The value is degrees × 10^7 stored in a float, so values of about 3×10^8 are
                // held only to steps of 32 units.
                bean.PointGpsLon=(float) (flyPoints.get(i).getLongitude()*10000000);
                bean.PointGpsLat=(float) (flyPoints.get(i).getLatitude()*10000000);
                // PointNum is the list position, so skipping sent points leaves gaps; with points
                // 0 and 1 already sent, the first packet carries 2.
                bean.PointNum=i;
                // Altitude is sent in tenths and truncated, so 12.34 becomes 123.
                bean.PointAltitude=((int)(altitude*10));
                bean.PointSpeed=0x04;
                bean.PointTime=0x02;

                byte[] ctrl= LGDataUtils.convertFlyLine(bean);
                System.arraycopy(ctrl, 0, data, 3, ctrl.length);
                // XOR checksum over every byte after the 0x68 header
                byte kernel = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^
                        data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^data[14]);
                data[15] = kernel;

                String msg=flyPoints.get(i).toString()+"["+flyPoints.get(i).isSent()+"]"+"["+i+"]";
                LogUtils.debug(msg);
                FlightLog.logSeparator(msg);

                DroneApplication.getInstance().sendData(data);

                // This is emitted after sendData returns, so onNext(i) means packet i was handed
                // on, not that it was acknowledged.
                e.onNext(i);
            }

        e.onComplete();

    }
}

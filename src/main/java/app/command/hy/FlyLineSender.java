/*
 * Uploads a route one waypoint at a time. The point at pointIndex is resent every 200 ms until
 * markSendSuccess moves the index past it, and the callback runs once the index reaches the list
 * size. startSending must be called first: it stores the list, altitude and callback and starts
 * the timer, and markSendSuccess does nothing until a list is set. The runnable, sendNextPoint and
 * pointIndex share state, and all of them run on the Handler's thread.
 */
package app.command.hy;

import android.os.Handler;

import app.common.map.GeoPoint;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;
import app.flight.log.FlightLog;

import java.util.List;

public class FlyLineSender {
    private static FlyLineSender sender;


    public static FlyLineSender getInstance(){
        if(sender==null)
            sender=new FlyLineSender();
        return sender;
    }


    public interface FlyLineCallback{
        void onComplete();
    }

    private FlyLineSender(){}

    /**
     * Only startSending (which sets it to 0) and markSendSuccess (ack index + 1) change this.
     * sendNextPoint never increments it, so without acknowledgements the same point repeats.
     */
    private int pointIndex=0;
    private List<GeoPoint> flyPoints;
    private float altitude;
    private FlyLineCallback callback;


    // resends the current point every 200 ms until it is acknowledged
    private final Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(sendNextPoint())
                handler.postDelayed(this,200);
        }
    };
    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, and every resend
     * runs on that thread.
     */
    private final Handler handler=new Handler();


    private boolean sendNextPoint()
    {
        LogUtils.debugMulti("processTimeOut", pointIndex, flyPoints.size());
        // Completion needs an ack for the last point, which makes pointIndex exactly equal to
        // size. An empty list completes on the first tick.
        if(pointIndex==flyPoints.size())
        {
            stopTimeout();
            if(callback!=null)
                callback.onComplete();
            return false;
        }
        if(flyPoints.size()>0) {
            GeoPoint point = flyPoints.get(pointIndex);

            byte[] data = new byte[16];
            data[0] = (byte) 0x68;
            data[1] = (byte) 0x04;
            data[2] = (byte) 0x0c;
            LGFlyLineBean bean = new LGFlyLineBean();
            // The value is degrees × 10^7 stored in a float. For 31.2 that is 312000000, and at
            // that size a float only holds multiples of 32 units.
            bean.PointGpsLon=(float) (point.getLongitude()*10000000);
            bean.PointGpsLat=(float) (point.getLatitude()*10000000);
            bean.PointNum=pointIndex;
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

            String msg = flyPoints.get(pointIndex).toString() + "[" + flyPoints.get(pointIndex).isSent() + "][" + pointIndex + "]";
            LogUtils.debug(msg);
            FlightLog.logSeparator(msg);

            DroneApplication.getInstance().sendData(data);

            return true;
        }else
            return false;
    }

    private void startTimeout(){
        stopTimeout();
        handler.postDelayed(runnable, 200);
    }

    private void stopTimeout(){
        handler.removeCallbacks(runnable);
    }

    public void markSendSuccess(int index)
    {
        if(flyPoints!=null&&flyPoints.size()>0)
        {
            LogUtils.debugMulti("setSendSuccess", pointIndex, index);
            // pointIndex follows the latest ack, not the highest one, so an ack for an earlier
            // point moves sending back to the point after it. index must be a valid list position.
            pointIndex = index+1;
            flyPoints.get(index).setSent(true);
        }
    }

    public void startSending(List<GeoPoint> points,float height,FlyLineCallback callback)
    {
        pointIndex=0;
        flyPoints = points;
        altitude=height;
        this.callback=callback;
        startTimeout();
    }
}

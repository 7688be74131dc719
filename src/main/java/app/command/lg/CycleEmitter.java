/*
 * When subscribed, sends one 16-byte circle packet through sendUdpToDevice. Only the radius comes
 * from the caller; longitude, latitude, speed, altitude and circle number are fixed. It calls
 * onComplete without onNext, so observers get completion and no item.
 */
package app.command.lg;

import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CycleEmitter implements ObservableOnSubscribe<Integer> {

    private int radius;
    public CycleEmitter(int radius)
    {
        this.radius=radius;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) {
        // Layout is 3 header bytes, 12 payload bytes at 3-14, and a checksum at 15.
        byte[] data = new byte[16];
        data[0] = (byte) 0x68;
        data[1] = (byte) 0x03;
        data[2] = (byte) 0x0c;

        LGCycleBean bean = new LGCycleBean();
        bean.CircleGpsLon=1.1389006E09F;
        bean.CircleGpsLat=2.2560704E08F;
        bean.CircleSpeed=0x04;
        bean.CircleAltitude=10;
        // The cast keeps the low 16 bits, so 70000 becomes 4464.
        bean.CircleRadius=(short)radius;
        bean.CircleNumber=0;

        byte[] ctrl= LGDataUtils.convertCycle(bean);
        System.arraycopy(ctrl, 0, data, 3, ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^
                data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^data[14]);
        data[15] = kernel;

        DroneApplication.getInstance().sendUdpToDevice(data);
        e.onComplete();

    }
}

/*
 * When subscribed, sends one 10-byte settings packet through sendUdpToDevice carrying the height
 * limit, distance limit and return height, with both declination fields zeroed. It then emits 0
 * and completes so a chain can continue after it. Every subscription builds and sends the packet
 * again.
 */
package app.command.hy;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class HySettingEmitter implements ObservableOnSubscribe<Integer> {

    private int limitHeight;
    private int limitDistance;
    private int goHomeHeight;
    public HySettingEmitter(int limitHeight,int limitDistance,int goHomeHeight)
    {
        this.limitHeight=limitHeight;
        this.limitDistance=limitDistance;
        this.goHomeHeight=goHomeHeight;
    }
    @Override
    public void subscribe(ObservableEmitter<Integer> e) {

        // Layout is 3 header bytes, 6 payload bytes at 3-8, and a checksum at 9.
        byte[] data=new byte[10];
        data[0]=(byte)0x68;
        data[1]=0x1a;
        data[2]=0x06;
        SJHySettingBean bean=new SJHySettingBean();
        bean.UseMagDec=0;
        bean.MagDec=0;
        // The (short) casts keep only the low 16 bits, so 40000 becomes -25536.
        bean.Limhigh=(short)limitHeight;
        bean.Limdistance=(short) limitDistance;
        bean.Gohomehigh=(short)goHomeHeight;
        byte[] ctrl=LGDataUtils.convertSJHySetInfo(bean);
        System.arraycopy(ctrl,0,data,3,ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel=(byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]);
        data[9]=kernel;
        LogUtils.debugMulti("发送设置数据", ByteUtils.bytesToHex(data),limitHeight,limitDistance,goHomeHeight);
        DroneApplication.getInstance().sendUdpToDevice(data);

        // RxJava's create routes an exception thrown above to onError, so subscribers see either
        // this 0 or an error, never both.
        e.onNext(0);
        e.onComplete();
    }
}

/*
 * When subscribed, sends one 19-byte settings packet through sendData carrying the height and
 * distance limits. The eight camera fields, weight, transfer distance, resolution and declination
 * are all zeroed. It then emits 0 and completes.
 */
package app.command.lg;

import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SettingSender implements ObservableOnSubscribe<Integer> {

    private int limitHeight;
    private int limitDistance;
    public SettingSender(int limitHeight,int limitDistance)
    {
        this.limitHeight=limitHeight;
        this.limitDistance=limitDistance;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) {

        // Layout is 3 header bytes, 15 payload bytes at 3-17, and a checksum at 18. data[2] equals
        // that payload size (19 - 3 - 1 = 15).
        byte[] data=new byte[19];
        data[0]=(byte)0x68;
        data[1]=0x0a;
        data[2]=0x0f;
        LGSettingBean bean=new LGSettingBean();
        bean.Camera1=0;
        bean.Camera2=0;
        bean.Camera3=0;
        bean.Camera4=0;
        bean.Camera5=0;
        bean.Camera6=0;
        bean.Camera7=0;
        bean.Camera8=0;
        bean.Weight=0;
        bean.TransDist=0;
        bean.Resolution=0;
        bean.MagDec=0;
        // The (short) casts keep only the low 16 bits, so 40000 becomes -25536.
        bean.Limhigh=(short)limitHeight;
        bean.Limdistance=(short)limitDistance;
        byte[] ctrl=LGDataUtils.convertSetInfo(bean);
        System.arraycopy(ctrl,0,data,3,ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel=(byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^
                data[8]^data[9]^data[10]^data[11]^data[12]^data[13]^
                data[14]^data[15]^data[16]^data[17]);
        data[18]=kernel;
        DroneApplication.getInstance().sendData(data);
        // RxJava's create routes an exception thrown above to onError, so subscribers see either
        // this 0 or an error.
        e.onNext(0);
        e.onComplete();
    }
}

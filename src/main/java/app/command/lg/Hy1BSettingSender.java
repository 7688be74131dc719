/*
 * Resends the Hy1B settings packet through sendData on every tick of a Long stream. The limits are
 * fixed at construction, so every tick sends identical bytes, and new limits need a new instance.
 * The layout matches Hy1BSettingEmitter.
 */
package app.command.lg;

import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

public class Hy1BSettingSender implements io.reactivex.functions.Consumer<Long> {

    private int limitHeight;
    private int limitDistance;
    private int goHomeHeight;

    public Hy1BSettingSender(int limitHeight,int limitDistance,int goHomeHeight)
    {
        this.limitHeight=limitHeight;
        this.limitDistance=limitDistance;
        this.goHomeHeight=goHomeHeight;
    }

    @Override
    public void accept(Long aLong) {

        // The packet is rebuilt on every tick rather than cached, and the bytes come out the same
        // each time.
        byte[] data=new byte[14];
        data[0]=(byte)0x68;
        data[1]=0x1b;
        data[2]=0x0a;
        Hy1BBean bean=new Hy1BBean();
        bean.UseMagDec=0;
        bean.MagDec=0;
        // The (short) casts keep only the low 16 bits, so 40000 becomes -25536.
        bean.Limhigh=(short)limitHeight;
        bean.Limdistance=(short)limitDistance;
        bean.Gohomehigh=(short)goHomeHeight;
        bean.Gohomehigh2=0;
        byte[] ctrl= LGDataUtils.convertHy1BSetInfo(bean);
        System.arraycopy(ctrl,0,data,3,ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel=(byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^
                data[8]^data[9]^data[10]^data[11]^data[12]);
        data[13]=kernel;
        DroneApplication.getInstance().sendData(data);

    }
}

package com.valdelix.gpspro.rx.languang;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Sends one setting frame that carries the height and distance limits, with all other settings
 * zeroed, then emits 0 and completes.
 */
public class LgSettingOnSubscribe implements ObservableOnSubscribe<Integer> {
    private int height;
    private int distance;

    public LgSettingOnSubscribe(int height, int distance) {
        this.height = height;
        this.distance = distance;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        // Frame is 19 bytes: start byte, command id, 15 payload bytes at 3..17, checksum at 18.
        byte[] ctrlcmd = new byte[19];
        ctrlcmd[0] = 104;// frame start
        ctrlcmd[1] = 10;// setting command
        ctrlcmd[2] = 15;
        LGSettingBean bean = new LGSettingBean();
        bean.Camera1 = 0;
        bean.Camera2 = 0;
        bean.Camera3 = 0;
        bean.Camera4 = 0;
        bean.Camera5 = 0;
        bean.Camera6 = 0;
        bean.Camera7 = 0;
        bean.Camera8 = 0;
        bean.Weight = 0;
        bean.TransDist = 0;
        bean.Resolution = 0;
        bean.MagDec = 0;
        // Both limits are narrowed to short, so out-of-range ints wrap.
        bean.Limhigh = (short) height;
        bean.Limdistance = (short) distance;
        byte[] controlCmd = LGDataUtils.convertSetInfo(bean);
        System.arraycopy(controlCmd, 0, ctrlcmd, 3, controlCmd.length);

        // XOR of bytes 1..17; the start byte is excluded.
        byte b = (byte) (ctrlcmd[1] ^ ctrlcmd[2] ^ ctrlcmd[3] ^ ctrlcmd[4] ^ ctrlcmd[5] ^ ctrlcmd[6] ^ ctrlcmd[7]
                ^ ctrlcmd[8] ^ ctrlcmd[9] ^ ctrlcmd[10] ^ ctrlcmd[11] ^ ctrlcmd[12] ^ ctrlcmd[13] ^ ctrlcmd[14]
                ^ ctrlcmd[15] ^ ctrlcmd[16] ^ ctrlcmd[17]);
        ctrlcmd[18] = b;

        MyApplication.getInstance().writeTCPCmd(ctrlcmd);
        e.onNext(0);
        e.onComplete();
    }
}

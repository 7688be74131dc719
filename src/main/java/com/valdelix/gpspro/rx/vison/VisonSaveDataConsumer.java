/*
 * Each time the Rx stream emits, builds a nine-byte frame from the current SettingBean and passes
 * it to MyApplication.sendData; the emitted Long itself is ignored. setSettingBean must run before
 * the first emission, because accept reads the bean without a null check.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;

import io.reactivex.functions.Consumer;

public class VisonSaveDataConsumer implements Consumer<Long> {
    private SettingBean mSettingBean;
    /**
     * Divisors for height and distance. Integer division truncates and any result above 255 keeps
     * only its low byte, so a multiple of zero throws ArithmeticException in accept.
     */
    private int mDistanceMultiple = 1;
    private int mHeightMultiple = 1;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] bytes = new byte[9];
        bytes[0] = (byte) 0xFF;
        bytes[1] = (byte) 0xFD;
        bytes[2] = 0x06;
        bytes[3] = 0x03;
        // Example: height 205 with multiple 2 gives 102, while height 300 with multiple 1 is sent
        // as 44. Back height is cast as it is, with no divisor.
        bytes[4] = (byte) (mSettingBean.getHeight() / mHeightMultiple);
        bytes[5] = (byte) (mSettingBean.getDistance() / mDistanceMultiple);
        bytes[6] = (byte) mSettingBean.getBackHeight();
        if (mSettingBean.isBeginner()) {
            bytes[7] = (byte) 0xFF;
        } else {
            bytes[7] = (byte) 0x0;
        }
        // Last byte is the XOR of bytes 2 through 7; the two leading bytes are not included.
        bytes[8] = (byte) (bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7]);
        LogUtils.debugMulti("设置距离", ByteUtils.bytesToHex(new byte[]{bytes[5]}).toUpperCase());
        MyApplication.getInstance().sendData(bytes);
    }

    public void setSettingBean(SettingBean settingBean) {
        this.mSettingBean = settingBean;
    }

    public void setDistanceMultiple(int distanceMultiple) {
        this.mDistanceMultiple = distanceMultiple;
    }

    public void setHeightMultiple(int heightMultiple) {
        this.mHeightMultiple = heightMultiple;
    }
}

/*
 * Sends a 12-byte settings packet built from the SettingBean given to setSettingBean, and sends it
 * through MyApplication.sendData rather than the UDP call. setSettingBean must be called before
 * the first tick. Height, clamped distance, return height, a beginner flag and a locale flag each
 * take one byte. Bytes 9 and 10 repeat the distance in two bytes, and an XOR checksum closes the
 * packet.
 */
package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.baselibrary.utils.ByteUtils;

import io.reactivex.functions.Consumer;

public class LiHuangSaveDataConsumer implements Consumer<Long> {

    private SettingBean mSettingBean;
    private boolean isChinese;

    public LiHuangSaveDataConsumer() {
        // The locale is read once when the object is built, so a later locale change is not
        // reflected.
        isChinese = AppUtils.isChineseLocale();
    }

    @Override
    public void accept(Long time) throws Exception {

        byte[] cmd = new byte[12];

        cmd[0] = 0x5a;
        cmd[1] = 0x56;
        cmd[2] = (byte) 0x08;
        cmd[3] = (byte) 0x06;

        // Height and return height are cast straight to byte, so only their low eight bits are
        // sent.
        cmd[4] = (byte) mSettingBean.getHeight();
        // A distance of 300 is sent here as 0xfa (250). The same 300 still reaches bytes 9 and 10
        // below.
        if (mSettingBean.getDistance() > 250) { //大于250，直接传250
            cmd[5] = (byte) 0xfa;
        } else {
            cmd[5] = (byte) mSettingBean.getDistance();
        }
        cmd[6] = (byte) mSettingBean.getBackHeight();

        if (mSettingBean.isBeginner()){
            cmd[7] = (byte) 0x2f;
        }else {
            cmd[7] = (byte) 0x20;
        }


        if (isChinese) {
            cmd[8] = (byte) 0x01;
        } else {
            cmd[8] = (byte) 0x00;
        }

        // The full distance, cast to short, goes into bytes 9 and 10 in the order ByteUtils
        // returns them. This avoids the 250 limit of byte 5.
        byte[]  dis = ByteUtils.shortToBytesLittleEndian((short) mSettingBean.getDistance());
        cmd[9] = dis[0];
        cmd[10] = dis[1];

        cmd[11] = getXor(cmd);
        MyApplication.getInstance().sendData(cmd);
    }


    /**
     * 校验：从第三个字节起异或到倒数第二个字节
     */
    private byte getXor(byte[] b) {
        byte temp = b[2];
        for (int i = 3; i < b.length - 1; i++) {
            temp = (byte) (temp ^ b[i]);
        }
        return temp;
    }


    public void setSettingBean(SettingBean settingBean) {
        this.mSettingBean = settingBean;
    }
}

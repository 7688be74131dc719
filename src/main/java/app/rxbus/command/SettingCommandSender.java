/*
 * Each call to accept ignores its Long argument, packs distance, height and return height from the
 * SettingBean given by setSetting into a 12-byte frame, and hands it to sendData. setSetting must
 * be called before the first call.
 */
package app.rxbus.command;

import app.control.DroneApplication;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.bean.SettingBean;

import io.reactivex.functions.Consumer;

public class SettingCommandSender implements Consumer<Long> {
    private SettingBean setting;

    @Override
    public void accept(Long aLong) {
        byte[] data = new byte[12];
        data[0] = (byte) 0x42;
        data[1] = (byte) 0x54;
        data[2] = (byte) 0x3C;
        data[3] = 0x06;
        data[4] = (byte) 0x71;
        //距离
        data[5] = ByteUtils.shortToBytesLittleEndian((short) setting.getDistance())[0];
        data[6] = ByteUtils.shortToBytesLittleEndian((short) setting.getDistance())[1];
        //高度
        data[7] = ByteUtils.shortToBytesLittleEndian((short) setting.getHeight())[0];
        data[8] = ByteUtils.shortToBytesLittleEndian((short) setting.getHeight())[1];
        //返航高度
        data[9] = ByteUtils.shortToBytesLittleEndian((short) setting.getBackHeight())[0];
        data[10] = ByteUtils.shortToBytesLittleEndian((short) setting.getBackHeight())[1];
        byte checkxor = 0;
        // data[11] is still zero here, so the XOR spans bytes 3 to 10.
        for (int i = 3; i < 12; i++) {
            checkxor ^= data[i] & 0xff;
        }
        data[11] = checkxor;
        DroneApplication.getInstance().sendData(data);
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }
}

/*
 * Sends a 12-byte settings frame through sendData on each tick, built from the SettingBean passed
 * to setSettings. If no bean is set before the first tick, accept throws NullPointerException. The
 * unit byte is fixed at construction from whether the locale is Chinese.
 */
package app.flight.uplink;

import app.control.DroneApplication;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.gpspro.bean.SettingBean;

import io.reactivex.functions.Consumer;

public class SettingSender implements Consumer<Long> {

    private SettingBean settings;
    private boolean useMetric;

    public SettingSender() {
        useMetric = AppUtils.isChineseLocale();
    }

    @Override
    public void accept(Long aLong) {
        byte[] settingData = new byte[12];
        settingData[0] = (byte) 0x5A;
        settingData[1] = (byte) 0x56;
        settingData[2] = (byte) 0x08;
        settingData[3] = (byte) 0x06;

        // Height and return height are cast to single bytes, so only their low 8 bits are sent.
        settingData[4] = (byte) settings.getHeight();

        // Byte 5 caps the distance at 250, while bytes 9 and 10 carry the full distance as a
        // little-endian short; for example, 500 sends 250 in byte 5 and F4 01 in bytes 9 and 10.
        if (settings.getDistance() > 250)
            settingData[5] = (byte) 250;
        else {
            settingData[5] = (byte) settings.getDistance();
        }


        settingData[6] = (byte) settings.getBackHeight();
        if (settings.isBeginner())
            settingData[7] = (byte) 0x2f;
        else
            settingData[7] = (byte) 0x20;

        if (useMetric) settingData[8] = (byte) 0x01;
        else
            settingData[8] = (byte) 0x00;

        byte[] temp = ByteUtils.shortToBytesLittleEndian((short) settings.getDistance());
        settingData[9] = temp[0];
        settingData[10] = temp[1];
        settingData[11] = (byte) ((settingData[2]) ^ settingData[3] ^ settingData[4] ^ settingData[5] ^
                settingData[6] ^ settingData[7] ^ settingData[8] ^ settingData[9] ^
                settingData[10]);

        DroneApplication.getInstance().sendData(settingData);
    }


    public void setSettings(SettingBean settings) {
        this.settings = settings;
    }
}

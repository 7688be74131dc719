/*
 * On each tick, builds the flight-limit frame from the current SettingBean and sends it;
 * setSetting must be called before the first tick, and both scales start at 1.
 */
package app.flight.remote;

import app.control.DroneApplication;

import com.valdelix.gpspro.bean.SettingBean;

import io.reactivex.functions.Consumer;

/**
 * Sends the flight limits as the 9-byte frame FF FD 06 03: height and distance divided by their
 * scales, the return height, and 0xFF for beginner mode.
 */
public class SettingCommand implements Consumer<Long> {
    private SettingBean setting;
    private int distanceScale = 1;
    private int heightScale = 1;

    @Override
    public void accept(Long aLong) {
        byte[] settingData = new byte[9];
        settingData[0] = (byte) 0xFF;
        settingData[1] = (byte) 0xFD;
        settingData[2] = (byte) 0x06;
        settingData[3] = (byte) 0x03;
        // The byte cast keeps the low 8 bits: height 120 at scale 1 sends 0x78, while 300 would
        // wrap to 44; a zero scale throws ArithmeticException.
        settingData[4] = (byte) (setting.getHeight() / heightScale);
        settingData[5] = (byte) (setting.getDistance() / distanceScale);
        settingData[6] = (byte) setting.getBackHeight();
        settingData[7] = setting.isBeginner() ? (byte) 0xFF : (byte) 0x00;
        // XOR of bytes 2 to 7, skipping the FF FD prefix.
        settingData[8] = (byte) (settingData[2] ^ settingData[3] ^ settingData[4] ^
                settingData[5] ^ settingData[6] ^ settingData[7]);

        DroneApplication.getInstance().sendData(settingData);
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    public void setDistanceScale(int distanceScale) {
        this.distanceScale = distanceScale;
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }
}

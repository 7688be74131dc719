package com.valdelix.baselibrary.model;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Every board the identification names gets a firmware version, which Play waits for. */
public class PlayInfoTest {

    @Test
    public void everyBoardGetsAFirmwareVersion() {
        PlayInfo.deviceId = 0;
        PlayInfo.firVersion = "V3.2.1";
        for (PlayInfo.DeviceType type : PlayInfo.DeviceType.values()) {
            PlayInfo.firmwareVer = null;
            PlayInfo.deviceType = type;
            PlayInfo.setFirmwareVer();
            assertNotNull(type.name(), PlayInfo.firmwareVer);
        }
    }
}

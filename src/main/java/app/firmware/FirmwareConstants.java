package app.firmware;

import com.valdelix.baselibrary.model.PlayInfo;

/**
 * 固件相关常量。
 */
public class FirmwareConstants {

    /** 当前固件版本 */
    public static final String firmwareVersion = PlayInfo.firVersion;
}

/*
 * Holds the state of the connected video device in static fields: transport, stream format, chip
 * identity, device type and id, frame size and rate, and camera options. setPlayInfo fills the
 * chip, band and frame-rate fields from a command buffer, and initConfigure resets the identity
 * fields. The is* predicates classify the device from deviceType, deviceId, chipMaker, chipType
 * and wifiRate. setFirmwareVer builds firmwareVer from firVersion, so firVersion and either
 * deviceId or deviceType must be assigned before it runs. Because everything is static, every
 * caller shares one device state.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.utils.ByteUtils;

public class PlayInfo {

    //传输模式
    public static TransportMode transportMode = TransportMode.TCP;
    //流媒体数据格式
    public static StreamType streamType = StreamType.H264;
    //固件版本号
    public static String firmwareVer;
    //显示版本号
    public static String firVersion;
    //解码方式
    public static DecodeType decodeType = DecodeType.HARD;
    // 芯片制造商
    public static int chipMaker;
    //芯片型号
    public static int chipType;
    //频率
    public static int wifiRate;
    //设备类型
    public static DeviceType deviceType;
    /**
     * A value of 0 means no id is set. Any other value makes setFirmwareVer skip the deviceType
     * switch, and is872, isMr100, isHisi and isSubYuv compare it against fixed ids.
     */
    public static int deviceId = 0;
    //波段
    public static int bandId = 0;
    //帧率
    public static int frameRate = 25;
    //帧宽
    public static int frameWidth;
    //帧高
    public static int frameHeight;
    //摄像头索引
    public static int cameraIndex;
    /**
     * Defaults to false, which is also the value initConfigure restores.
     */
    public static boolean mirror;
    public static SubCameraType subCameraType = SubCameraType.NO;
    //SCALE
    public static ScreenScaleType screenScaleType = ScreenScaleType.FULL;//全屏

    //初始化一些数据
    public static void initConfigure() {
        // Resets only deviceType, deviceId, mirror, cameraIndex, subCameraType and firmwareVer.
        // chipMaker, chipType, wifiRate, bandId, frame size, frame rate and transport keep their
        // earlier values, so predicates that read those fields can still return true after a
        // reset.
        deviceType = null;
        deviceId = 0;
        mirror = false;
        cameraIndex = 0;
        subCameraType = SubCameraType.NO;
        firmwareVer=null;
    }

    public static boolean is5G() {
        // Returns true when wifiRate is 1, whatever the device type, or when deviceType is one of
        // the listed types. A null deviceType simply fails every == test, so after initConfigure
        // only wifiRate decides the result.
        return (wifiRate == 1 || deviceType == DeviceType.HZ_5G_720_1 || deviceType == DeviceType.HZ_5G_720_2 || deviceType == DeviceType.HZ_5G_1080_1 || deviceType == DeviceType.HZ_5G_1080_2 || deviceType == DeviceType.UDP_2K || deviceType == DeviceType.UDP_4K  || deviceType == DeviceType.RTSP_720  || deviceType == DeviceType.RTSP_1080 ||deviceType == DeviceType.UDP_2K_30 || deviceType == DeviceType.UDP_2_7K|| deviceType == DeviceType.HI2K|| deviceType == DeviceType.HI4K|| deviceType == DeviceType.FH8626_ssv6x5x_5g_1920_1280|| deviceType == DeviceType.FH8856_8812cu_4000_1280);
    }

    public static boolean is872() {
        // Chip values alone are enough. For example, chipMaker 4 with chipType 2 gives true even
        // when deviceType is null and deviceId is 0.
        return deviceType == DeviceType.VGA2 || deviceType == DeviceType.VGA2_872ET_320_320 || deviceType == DeviceType.VGA2_872AT_640_640 ||
                deviceId == DeviceId._872_720.getId() || deviceId == DeviceId._872_DOUBLE_CAMERA.getId() || (chipMaker == 3 && chipType == 1) || (chipMaker == 4 && (chipType == 1 || chipType == 2));
    }

    //新mr100，和旧机型需要区分
    public static boolean isMr100() {
        // Matches any Mr100 device type, deviceId 41, or chipMaker 3 with chipType 2. That last
        // pair is exactly what isNewMr100 tests, so isNewMr100 implies isMr100 but not the
        // reverse.
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048 || deviceType == DeviceType.Mr100_ssv6x5x_1920_1920 || deviceType == DeviceType.Mr100_ssv6x5x_1920_1280 || deviceType == DeviceType.Mr100_ssv6x5x_4000_2048 || deviceType == DeviceType.Mr100_ssv6x5x_4000_1920 || deviceType == DeviceType.Mr100_ssv6x5x_4000_1280 ||
                deviceType == DeviceType.Mr100_8801_2048_2048 || deviceType == DeviceType.Mr100_8801_1920_1920 || deviceType == DeviceType.Mr100_8801_1920_1280 || deviceType == DeviceType.Mr100_8801_4000_2048 || deviceType == DeviceType.Mr100_8801_4000_1920 || deviceType == DeviceType.Mr100_8801_4000_1280 ||
                deviceId == 41 || (chipType == 2 && chipMaker == 3);
    }

    public static boolean isNewMr100() {
        return chipMaker == 3 && chipType == 2;
    }

    public static boolean isHisi() {
        return deviceId == 71 || deviceId == 72;
    }

    public static boolean isSubYuv() {
        return deviceId == 61 || deviceId == 63 || deviceId == 65 || deviceId == 59;
    }

    public static void setFirmwareVer() {
        // A nonzero deviceId takes precedence over deviceType. For example, firVersion "1.0" with
        // deviceId 13 gives "1.0_13X".
        if (deviceId != 0) {
            firmwareVer = firVersion + "_" + deviceId + "X";
            return;
        }
        // Switching on a null deviceType throws NullPointerException. After initConfigure,
        // deviceType is null, so deviceType or a nonzero deviceId must be set before this runs.
        switch (deviceType) {
            case YUV:
                // YUV keeps firVersion as it is; every other case appends a fixed suffix. For
                // example, "1.0" with UDP_1080 becomes "1.0_30". A null firVersion concatenates as
                // the text "null", giving "null_30".
                firmwareVer = firVersion;
                break;
            case VGA:
            case MJ_VGA:
            case VS_VGA:
                firmwareVer = firVersion + "_10";
                break;
            case VGA2:
                firmwareVer = firVersion + "_11";
                break;
            case VGA2_872ET_320_320:
                firmwareVer = firVersion + "_1_01";
                break;
            case VGA2_872AT_640_640:
                firmwareVer = firVersion + "_1_02";
                break;
            case UDP_720:
                firmwareVer = firVersion + "_20";
                break;
            case RTSP_720:
                firmwareVer = firVersion + "_21";
                break;
            case HZ_5G_720_1:
                firmwareVer = firVersion + "_22";
                break;
            case HZ_5G_720_2:
                firmwareVer = firVersion + "_23";
                break;
            case YU_YAN_720:
                firmwareVer = firVersion + "_24";
                break;
            case _720P:
                firmwareVer = firVersion + "_25";
                break;
            case UDP_1080:
                firmwareVer = firVersion + "_30";
                break;
            case I_1080:
                firmwareVer = firVersion + "_31";
                break;
            case HZ_5G_1080_1:
                firmwareVer = firVersion + "_32";
                break;
            case RTSP_1080:
                firmwareVer = firVersion + "_33";
                break;
            case HZ_5G_1080_2:
                firmwareVer = firVersion + "_34";
                break;
            case UDP_2K:
                firmwareVer = firVersion + "_40";
                break;
            case UDP_2K_30:
                firmwareVer = firVersion + "_41";
                break;
            case UDP_2_7K:
                firmwareVer = firVersion + "_42";
                break;
            case HI2K:
                firmwareVer = firVersion + "_43";
                break;
            case HI25K:
                firmwareVer = firVersion + "_44";
                break;
            case UDP_4K:
                firmwareVer = firVersion + "_50";
                break;
            case HI4K:
                firmwareVer = firVersion + "_51";
                break;
            case FH8626_ssv6x5x_24g_1920_1280:
                firmwareVer = firVersion + "_3_01";
                break;
            case FH8626_ssv6x5x_5g_1920_1280:
                firmwareVer = firVersion + "_3_02";
                break;
            case Mr100_ssv6x5x_2048_2048:
                firmwareVer = firVersion + "_4_01";
                break;
            case Mr100_ssv6x5x_1920_1920:
                firmwareVer = firVersion + "_3_03";
                break;
            case Mr100_ssv6x5x_1920_1280:
                firmwareVer = firVersion + "_3_04";
                break;
            case Mr100_ssv6x5x_4000_2048:
                firmwareVer = firVersion + "_5_02";
                break;
            case Mr100_ssv6x5x_4000_1920:
                firmwareVer = firVersion + "_5_03";
                break;
            case Mr100_ssv6x5x_4000_1280:
                firmwareVer = firVersion + "_5_04";
                break;
            case Mr100_8801_2048_2048:
                firmwareVer = firVersion + "_4_02";
                break;
            case Mr100_8801_1920_1920:
                firmwareVer = firVersion + "_3_05";
                break;
            case Mr100_8801_1920_1280:
                firmwareVer = firVersion + "_3_06";
                break;
            case Mr100_8801_4000_2048:
                firmwareVer = firVersion + "_5_05";
                break;
            case Mr100_8801_4000_1920:
                firmwareVer = firVersion + "_5_06";
                break;
            case Mr100_8801_4000_1280:
                firmwareVer = firVersion + "_5_07";
                break;
            case FH8856_8812cu_4000_1280:
                firmwareVer = firVersion + "_5_01";
                break;
            // Types without a case leave firmwareVer unchanged, which is null after initConfigure.
            default:

                break;
        }
    }

    public static void setPlayInfo(byte[] cmdBuffer) {
        // Bytes 2 and 3 are stored as signed Java bytes, so values 0x80 and above become negative
        // ints. Bytes 4 and 8 go through ByteUtils.toUnsignedInt instead. The buffer needs at
        // least 9 bytes, or an ArrayIndexOutOfBoundsException is thrown. Bytes 0, 1 and 5 to 7 are
        // not read.
        chipMaker = cmdBuffer[2];
        chipType = cmdBuffer[3];
        bandId = ByteUtils.toUnsignedInt(cmdBuffer[4]);
        //帧率
        frameRate = ByteUtils.toUnsignedInt(cmdBuffer[8]);
    }

    public static String string() {
        // Leaves out deviceType, bandId, cameraIndex, mirror, subCameraType and screenScaleType. A
        // null firmwareVer or firVersion prints as "null".
        return "wifi device info = [transportMode=" + transportMode + ",streamType:" + streamType + ",firmwareVer:"
                + firmwareVer + ",firVersion:" + firVersion + ",decodeType:" + decodeType + ",chipMaker:" + chipMaker
                + ",chipType:" + chipType + ",wifiRate:" + wifiRate + ",deviceId:" + deviceId + ",frameRate:"
                + frameRate + ",frameWidth:" + frameWidth + ",frameHeight:" + frameHeight + "]";
    }

    /**
     * bandId holds a plain int, so it is compared against getId() rather than against these
     * constants.
     */
    public enum Band {
        QZ_24G_1(0x01),
        NFGG_24G_2(0x02),
        QZ_58G_200(0xC8),
        NFGG_58G_201(0xC9),
        _8822CS_58G_202(0xCA);
        private int id;
        Band(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    public enum DeviceId {
        /**
         * is872 compares deviceId against the first two ids; the other two are not referenced in
         * this class.
         */
        _872_720(0x01),_872_DOUBLE_CAMERA(0x02),MR100_5G_8822CS_4K(0x0A),_8626_5G_8801_8603_1080P(0x0D);
        private int id;
        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Carries no numeric code. Each constant has its own case in setFirmwareVer, so a new constant
     * needs a matching case there to get a suffix.
     */
    public enum DeviceType {
        YUV,
        MJ_VGA,
        VS_VGA,
        VGA,
        VGA2,
        VGA2_872ET_320_320,
        VGA2_872AT_640_640,
        YU_YAN_720,
        UDP_720,
        HZ_5G_720_1,
        HZ_5G_720_2,
        UDP_1080,
        HZ_5G_1080_1,
        HZ_5G_1080_2,
        UDP_2K,
        UDP_4K,
        RTSP_720,
        _720P,
        RTSP_1080,
        I_1080,
        UDP_2K_30,
        UDP_2_7K,
        HI2K,
        HI25K,
        HI4K,
        FH8626_ssv6x5x_24g_1920_1280,
        FH8626_ssv6x5x_5g_1920_1280,
        FH8856_8812cu_4000_1280,
        Mr100_ssv6x5x_2048_2048,
        Mr100_ssv6x5x_1920_1920,
        Mr100_ssv6x5x_1920_1280,
        Mr100_ssv6x5x_4000_2048,
        Mr100_ssv6x5x_4000_1920,
        Mr100_ssv6x5x_4000_1280,
        Mr100_8801_2048_2048,
        Mr100_8801_1920_1920,
        Mr100_8801_1920_1280,
        Mr100_8801_4000_2048,
        Mr100_8801_4000_1920,
        Mr100_8801_4000_1280
    }

    /**
     * 传输模式
     */
    public enum TransportMode {
        UDP, TCP, RTSP
    }

    /**
     * 流媒体数据格式
     */
    public enum StreamType {
        /**
         * The numeric code is only exposed through getType; this enum defines no lookup from a
         * code back to a constant.
         */
        H264_VGA(1),
        H264(2),
        JPEG(3),
        H265(4),
        YUV(5);
        private final int type;
        StreamType(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }

    /**
     * 解码方式
     */
    public enum DecodeType {
        SOFT, HARD
    }

    /***副摄像头***/
    public enum SubCameraType {
        NO(0x00),                       //没有
        UDP_SINGLE(0x01),               //单路UDP
        TCP_MULTIPLE(0x02),             //多路TCP(多目)
        UDP_MULTIPLE(0x03),             //多路UDP(多目)
        ;
        private final int type;
        SubCameraType(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }

        /**
         * Overloads the compiler-generated valueOf(String) and looks up by numeric code. An
         * unknown code such as 4 returns null rather than NO, so callers must check for null.
         */
        public static SubCameraType valueOf(int type) {
            for (SubCameraType value : SubCameraType.values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return null;
        }
    }
}

/*
 * Thin wrappers that each send one fixed command to the board through CommandSender. The short
 * commands carry only a command byte and an id. The two long ones fill the two 32-bit fields, one
 * with a timestamp and zone offset, the other with a packed country code. The class keeps no
 * state, so the order and timing of calls are left to the callers.
 */
package app.camera.control;

import com.valdelix.baselibrary.model.PlayInfo;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The camera board's link commands, in CommandSender's frames over UDP 8080: header FF 35 19 0A,
 * then the command byte and its id byte (6 bytes), or command, id and two 32-bit big-endian
 * fields (14 bytes).
 * <pre>
 * 01 device info     the board answers with its identification record
 * 02 init            sent with 04 in the init rounds; the board answers with its version ("V3.x")
 * 04 time sync       value = seconds since 1970 (UTC), optional = the phone's offset in minutes
 * 05 status          the board answers with its version and state lines
 * 06 device setup    value = the phone's country, two ASCII letters; answer "set CTR ok"
 * 07 Wi-Fi rate      id = PlayInfo.wifiRate (1 = 5 GHz band)
 * 08 sub camera      asks which camera streams; answer 0b 00 / 0b 01
 * 09 firmware ack    the version reply arrived
 * 0A / 0B            the phone starts / stops recording the stream; id = transport (1 UDP, 2 TCP)
 * 0C key frame       the decoder timed out; the board restarts the stream at a key frame
 * </pre>
 * (03, 26 and 27 are CommandSender's date-time, single-value and settings commands.)
 */
public class CountryUploader {

    /**
     * The id byte of the 0A and 0B commands names the transport.
     */
    private static final int UDP = 1, TCP = 2;

    public static void requestDeviceInfo() {
        CommandSender.sendShortCommand(0x01, 0);
    }

    public static void sendInitCommand() {
        CommandSender.sendShortCommand(0x02, 0);
    }

    public static void sendTimeSync() {
        long now = System.currentTimeMillis();
        // getOffset includes daylight saving at this instant. For example, UTC+2 gives 7,200,000
        // ms, sent as 120, and a zone west of UTC gives a negative count.
        int offsetMinutes = TimeZone.getDefault().getOffset(now) / 60000;
        // Milliseconds become whole seconds by integer division.
        CommandSender.sendCommandBytes(0x04, 0, (int) (now / 1000), offsetMinutes);
    }

    public static void requestStatus() {
        CommandSender.sendShortCommand(0x05, 0);
    }

    public static void sendDeviceSetup() {
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        // Packs two letters into one value with the first letter in the high byte: "US" becomes
        // 0x55 << 8 | 0x53 = 0x5553. An empty country, or one that is not exactly two letters,
        // sends 0.
        int code = country.length() == 2 ? country.charAt(0) << 8 | country.charAt(1) : 0;
        CommandSender.sendCommandBytes(0x06, 0, code, 0);
    }

    public static void sendWifiRate() {
        CommandSender.sendShortCommand(0x07, PlayInfo.wifiRate);
    }

    public static void requestSubCamera() {
        CommandSender.sendShortCommand(0x08, 0);
    }

    public static void sendFirmwareAck() {
        CommandSender.sendShortCommand(0x09, 0);
    }

    public static void startUdp() {
        CommandSender.sendShortCommand(0x0A, UDP);
    }

    public static void startTcp() {
        CommandSender.sendShortCommand(0x0A, TCP);
    }

    public static void stopUdp() {
        CommandSender.sendShortCommand(0x0B, UDP);
    }

    public static void stopTcp() {
        CommandSender.sendShortCommand(0x0B, TCP);
    }

    public static void upload() {
        CommandSender.sendShortCommand(0x0C, 0);
    }
}

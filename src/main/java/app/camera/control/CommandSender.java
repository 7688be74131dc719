/*
 * Builds binary command packets for the connected device and passes each one to the application's
 * UDP send method. Every packet starts with the same four-byte header followed by an operation
 * byte. The short form adds one id byte, and the long form adds an id byte plus two 32-bit
 * integers written high byte first. The clock packet adds seven 32-bit fields written low byte
 * first. The class holds no state, so its methods can be called in any order.
 */
package app.camera.control;

import app.control.DroneApplication;

import java.util.Date;

public class CommandSender {

    /**
     * Uses operation 39: the caller's type becomes the id byte, offset fills bytes 6 to 9 and data
     * fills bytes 10 to 13.
     */
    public static void sendSettingsCommand(final int type, final int offset, final int data) {
        sendCommandBytes(39, type, offset, data);
    }

    /**
     * Uses operation 38: the packet is six bytes, and its last byte is the low eight bits of
     * value.
     */
    public static void sendSingleValueCommand(final int value) {
        sendShortCommand(38, value);
    }

    /**
     * Produces a 14-byte packet; type and id keep only their low byte, so 300 is sent as 44. The
     * value and optional fields are big-endian: a value of 0x01020304 puts 01 02 03 04 in bytes 6
     * to 9. The sign-extending shift on the top byte is harmless, because the cast keeps only the
     * low eight bits.
     */
    static void sendCommandBytes(final int type, final int id, final int value, final int optional) {

        byte[] buffer = new byte[14];

        //固定头
        buffer[0] = (byte) 0xff;
        buffer[1] = (byte) 0x35;
        buffer[2] = (byte) 0x19;
        buffer[3] = (byte) 0x0A;

        buffer[4] = (byte) type;//操作

        buffer[5] = (byte) id;

        buffer[6] = (byte) ((value & 0xFF000000) >> 24);
        buffer[7] = (byte) ((value & 0x00FF0000) >> 16);
        buffer[8] = (byte) ((value & 0x0000FF00) >> 8);
        buffer[9] = (byte) ((value & 0x000000FF) >> 0);

        buffer[10] = (byte) ((optional & 0xFF000000) >> 24);
        buffer[11] = (byte) ((optional & 0x00FF0000) >> 16);
        buffer[12] = (byte) ((optional & 0x0000FF00) >> 8);
        buffer[13] = (byte) ((optional & 0x000000FF) >> 0);

        DroneApplication.getInstance().sendUdpToDevice(buffer);
    }

    /**
     * Has the same header as the long form, but only type and id follow, each cut to its low byte.
     */
    static void sendShortCommand(final int type, final int id) {
        byte[] buffer = new byte[6];

        //固定头
        buffer[0] = (byte) 0xff;
        buffer[1] = (byte) 0x35;
        buffer[2] = (byte) 0x19;
        buffer[3] = (byte) 0x0A;

        buffer[4] = (byte) type;
        buffer[5] = (byte) id;
        DroneApplication.getInstance().sendUdpToDevice(buffer);
    }


    /**
     * 发送当前应用时间
     */
    public static void sendCurrentDateTime() {

        // Date counts years from 1900 and months from 0, so the code adds 1900 and 1. getDay is
        // the weekday with Sunday as 0 and is sent unchanged. All fields use the default time
        // zone.
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int weekDay = date.getDay();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();


        byte[] dateTimeBytes = new byte[28];

        // Each field takes four bytes, least significant first, which is the opposite order to
        // sendCommandBytes; a month of 12 becomes 0C 00 00 00.
        dateTimeBytes[0] = (byte) ((year & 0x000000FF) >> 0);
        dateTimeBytes[1] = (byte) ((year & 0x0000FF00) >> 8);
        dateTimeBytes[2] = (byte) ((year & 0x00FF0000) >> 16);
        dateTimeBytes[3] = (byte) ((year & 0xFF000000) >> 24);

        dateTimeBytes[4] = (byte) ((month & 0x000000FF) >> 0);
        dateTimeBytes[5] = (byte) ((month & 0x0000FF00) >> 8);
        dateTimeBytes[6] = (byte) ((month & 0x00FF0000) >> 16);
        dateTimeBytes[7] = (byte) ((month & 0xFF000000) >> 24);

        dateTimeBytes[8] = (byte) ((day & 0x000000FF) >> 0);
        dateTimeBytes[9] = (byte) ((day & 0x0000FF00) >> 8);
        dateTimeBytes[10] = (byte) ((day & 0x00FF0000) >> 16);
        dateTimeBytes[11] = (byte) ((day & 0xFF000000) >> 24);

        dateTimeBytes[12] = (byte) ((weekDay & 0x000000FF) >> 0);
        dateTimeBytes[13] = (byte) ((weekDay & 0x0000FF00) >> 8);
        dateTimeBytes[14] = (byte) ((weekDay & 0x00FF0000) >> 16);
        dateTimeBytes[15] = (byte) ((weekDay & 0xFF000000) >> 24);

        dateTimeBytes[16] = (byte) ((hour & 0x000000FF) >> 0);
        dateTimeBytes[17] = (byte) ((hour & 0x0000FF00) >> 8);
        dateTimeBytes[18] = (byte) ((hour & 0x00FF0000) >> 16);
        dateTimeBytes[19] = (byte) ((hour & 0xFF000000) >> 24);

        dateTimeBytes[20] = (byte) ((minute & 0x000000FF) >> 0);
        dateTimeBytes[21] = (byte) ((minute & 0x0000FF00) >> 8);
        dateTimeBytes[22] = (byte) ((minute & 0x00FF0000) >> 16);
        dateTimeBytes[23] = (byte) ((minute & 0xFF000000) >> 24);

        dateTimeBytes[24] = (byte) ((second & 0x000000FF) >> 0);
        dateTimeBytes[25] = (byte) ((second & 0x0000FF00) >> 8);
        dateTimeBytes[26] = (byte) ((second & 0x00FF0000) >> 16);
        dateTimeBytes[27] = (byte) ((second & 0xFF000000) >> 24);


        byte command = (byte) 0x03;

        // The packet is 33 bytes: 4 header bytes, 1 command byte and 28 clock bytes.
        byte[] buffer = new byte[33];


        //固定头
        buffer[0] = (byte) 0xff;
        buffer[1] = (byte) 0x35;
        buffer[2] = (byte) 0x19;
        buffer[3] = (byte) 0x0A;

        //指令
        buffer[4] = (byte) command;

        // The clock bytes go in just after the command byte; k runs from 0 to 27 and fills indexes
        // 5 to 32 exactly.
        int k = 0;
        for (byte item : dateTimeBytes) {
            buffer[4 + k + 1] = item;
            k++;
        }
        DroneApplication.getInstance().sendUdpToDevice(buffer);
    }


}

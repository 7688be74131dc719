/*
 * Sends the maximum-distance setting as a burst of twelve-byte frames on a background thread.
 * sendFar stores the value in a static field and starts a new Thread that runs the shared
 * Runnable, which sends twelve frames 100 ms apart, about 1.2 s in all.
 */
package com.valdelix.gpspro.utils;

import com.valdelix.gpspro.app.MyApplication;

/**
 * 需要额外处理的数据传输工具
 */
public class DataTransUtils {
    private static int farValue;

    /**
     * 设置最大距离
     */
    public static void sendFar(int value) {
        farValue = value;
        // Each call starts its own thread. Frames read the static farValue on every pass, so a
        // second call made during a burst changes what the earlier thread sends from then on.
        new Thread(planeFarAwayThread).start();
    }

    /**
     * 发送12次：前5次带最大距离值，其余发送0
     */
    static Runnable planeFarAwayThread = new Runnable() {
        public void run() {
            for (int i = 1; i <= 12; i++) {
                byte[] data = new byte[12];
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0xFD;
                data[2] = 0x09;
                data[3] = 0x02;
                data[4] = 0x01;
                data[5] = 0x03;
                data[6] = 0x09;
                data[7] = 0x00;
                data[8] = 0x00;
                if (i < 6) {
                    // The loop counts from 1, so i < 6 covers frames 1 to 5. The int is cast to a
                    // byte, so 300 is sent as 44.
                    data[9] = (byte) farValue;
                } else {
                    data[9] = 0x00;
                }
                data[10] = 0x00;
                // The last byte is the XOR of bytes 2 through 10.
                data[11] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);

                MyApplication.getInstance().sendData(data);

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on and all twelve frames are
                    // still sent.
                    e.printStackTrace();
                }
            }
        }
    };
}

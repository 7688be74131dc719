/*
 * Reads status frames: when byte 3 is 0x07, byte 4 alone is forwarded under
 * NOTIFY_TYPE_UPDATE_PTZ_READY_STATS.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;

public class PTZParse {

    public static final int NOTIFY_TYPE_UPDATE_PTZ_READY_STATS = 0xfc6;


    /**
     * 云台就绪状态
     */
    public static void ptz(AnalysisListener listener, byte[] data) {
        // Frames under 5 bytes return before index 4 is read.
        if (data.length < 5) {
            return;
        }
        byte type = data[3];
        switch (type) {
            case 0x07:
                if (listener != null) {
                    listener.data(NOTIFY_TYPE_UPDATE_PTZ_READY_STATS, new byte[]{data[4]});
                }
                break;
        }
    }

}

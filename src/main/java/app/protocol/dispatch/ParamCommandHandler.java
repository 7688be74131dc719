/*
 * Handles Vison-protocol frames by frame.length. It splits the length-0 frame into nine fields and
 * forwards the whole payload for the other known lengths. Unknown lengths are dropped, and no
 * callback runs when the callback is null.
 */
package app.protocol.dispatch;

import app.callback.DataCallback;
import vison.protocol.frame.Frame;

public class ParamCommandHandler {


    public static void handleParamCommand(DataCallback dataCallback, Frame frame) {

        byte[] payload=frame.payload.getBytes();

        switch (frame.length) {

            case 0://0x0
                if (dataCallback != null) {
                    // The payload needs at least 23 bytes. Its layout is bytes 0–1, 2–3, 4–11, 12,
                    // then two-byte pairs from 13 to 22. Bytes 19–20 go to 4008 and bytes 21–22 to
                    // 4007, so the IDs do not follow byte order and receivers rely on this exact
                    // mapping.
                    dataCallback.onDataReceived(4000, new byte[]{payload[0], payload[1]});
                    dataCallback.onDataReceived(4001, new byte[]{payload[2], payload[3]});
                    dataCallback.onDataReceived(4002, new byte[]{payload[4], payload[5], payload[6], payload[7], payload[8], payload[9], payload[10], payload[11]});
                    dataCallback.onDataReceived(4003, new byte[]{payload[12]});
                    dataCallback.onDataReceived(4004, new byte[]{payload[13], payload[14]});
                    dataCallback.onDataReceived(4005, new byte[]{payload[15], payload[16]});
                    dataCallback.onDataReceived(4006, new byte[]{payload[17], payload[18]});
                    dataCallback.onDataReceived(4008, new byte[]{payload[19], payload[20]});
                    dataCallback.onDataReceived(4007, new byte[]{payload[21], payload[22]});
                }
                break;

            case 1://0x1
                if (dataCallback != null) {
                    // Lengths 1 to 5 and 12 pass the full payload on. Lengths 2 and 3 map to 4012
                    // and 4011, and lengths 4 and 5 map to 4014 and 4013, the reverse of their
                    // order.
                    dataCallback.onDataReceived(4010, payload);
                }
                break;

            case 2://0x2
                if (dataCallback != null) {
                    dataCallback.onDataReceived(4012, payload);
                }
                break;

            case 3://0x3
                if (dataCallback != null) {
                    dataCallback.onDataReceived(4011, payload);
                }
                break;

            case 4://0x4
                if (dataCallback != null) {
                    dataCallback.onDataReceived(4014, payload);
                }
                break;

            case 5://0x5
                if (dataCallback != null) {
                    dataCallback.onDataReceived(4013, payload);
                }
                break;

            case 12:
                if (dataCallback != null) {
                    dataCallback.onDataReceived(4015, payload);
                }
                break;

            default:
                break;
        }
    }

}

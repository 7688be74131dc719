/*
 * Handles LiHuang-protocol frames by frame.length. Lengths 0 and 1 are split into fixed fields,
 * and the other known lengths forward the payload whole under their own IDs. Unknown lengths and a
 * null callback do nothing.
 */
package app.protocol.dispatch;

import app.callback.DataCallback;
import vison.protocol.frame.Frame;

public class StatusCommandHandler {
    public static void handleStatusCommand(DataCallback dataCallback, Frame frame) {
        final byte[] payload = frame.payload.getBytes();

        switch (frame.length) {
            case 0://0x00
                if (dataCallback != null) {
                    // Needs at least 3 payload bytes; each byte goes out as a one-byte array under
                    // IDs 8000, 8001 and 8012.
                    dataCallback.onDataReceived(8000, new byte[]{payload[0]});
                    dataCallback.onDataReceived(8001, new byte[]{payload[1]});
                    dataCallback.onDataReceived(8012, new byte[]{payload[2]});
                }
                break;

            case 1://0x01
                if (dataCallback != null) {
                    // Needs at least 13 bytes: an eight-byte field, one byte, then two two-byte
                    // fields. With a shorter payload the calls already made in this block still
                    // run, and the first out-of-range index throws ArrayIndexOutOfBoundsException.
                    dataCallback.onDataReceived(8002, new byte[]{payload[0], payload[1], payload[2], payload[3], payload[4], payload[5], payload[6], payload[7]});
                    dataCallback.onDataReceived(8003, new byte[]{payload[8]});
                    dataCallback.onDataReceived(8004, new byte[]{payload[9], payload[10]});
                    dataCallback.onDataReceived(8015, new byte[]{payload[11], payload[12]});
                }
                break;

            case 2://0x02
                if (dataCallback != null)
                    dataCallback.onDataReceived(8016, payload);
                break;

            case 3://0x03
                if (dataCallback != null)
                    dataCallback.onDataReceived(8017, payload);
                break;

            case 4://0x04
                if (dataCallback != null)
                    dataCallback.onDataReceived(8018, payload);
                break;

            case 5://0x05
                if (dataCallback != null) {
                    dataCallback.onDataReceived(8021, payload);
                }
                break;

            case 6://0x06
                // Sends null instead of the payload, so the receiver must treat ID 8023 as a
                // signal that carries no data.
                if (dataCallback != null)
                    dataCallback.onDataReceived(8023, null);
                break;

            case 7://0x07
                if (dataCallback != null)
                    dataCallback.onDataReceived(8019, payload);

                break;

            case 8://0x08
                if (dataCallback != null)
                    dataCallback.onDataReceived(8020, payload);
                break;

            case 11://0x0B
                if (dataCallback != null)
                    dataCallback.onDataReceived(8013, payload);
                break;

            case 12://0x0C
                if (dataCallback != null) {
                    dataCallback.onDataReceived(8022, payload);
                }
                break;

            default:
                break;
        }
    }

}

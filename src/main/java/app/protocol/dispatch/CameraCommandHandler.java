/*
 * Routes Bite-protocol frames by frame.length, passing the whole payload or fixed byte slices of
 * it to the callback, each under its own numeric ID. Unknown lengths and a null callback do
 * nothing.
 */
package app.protocol.dispatch;

import app.callback.DataCallback;
import vison.protocol.frame.Frame;

public class CameraCommandHandler {

    public static void handleCameraCommand(DataCallback dataCallback, Frame frame) {
        byte[] payload = frame.payload.getBytes();

        switch (frame.length) {
            case 40:
                if (dataCallback != null)
                    dataCallback.onDataReceived(6020, new byte[]{payload[2]});
                break;

            case 101:
                if (dataCallback != null)
                    dataCallback.onDataReceived(6018, payload);
                break;

            case 102:
                if (dataCallback != null) {
                    // Bytes 4 and 5 go out together as one two-byte array and byte 6 on its own.
                    // The payload needs at least 7 bytes, or the indexing throws
                    // ArrayIndexOutOfBoundsException.
                    dataCallback.onDataReceived(6017, new byte[]{payload[4], payload[5]});
                    dataCallback.onDataReceived(6016, new byte[]{payload[6]});
                }
                break;

            case 103:
                if (dataCallback != null) {
                    // Splits a 19-byte block into IDs 6011 to 6015, in that order: bytes 0–7 and
                    // 10–17 as eight-byte groups, and bytes 8, 9 and 18 singly.
                    dataCallback.onDataReceived(6011, new byte[]{payload[0], payload[1], payload[2], payload[3], payload[4], payload[5], payload[6], payload[7]});
                    dataCallback.onDataReceived(6012, new byte[]{payload[8]});
                    dataCallback.onDataReceived(6013, new byte[]{payload[9]});
                    dataCallback.onDataReceived(6014, new byte[]{payload[10], payload[11], payload[12], payload[13], payload[14], payload[15], payload[16], payload[17]});
                    dataCallback.onDataReceived(6015, new byte[]{payload[18]});
                }
                break;

            case 108:
                if (dataCallback != null)
                    dataCallback.onDataReceived(6010, payload);
                break;

            case 113:
                if (dataCallback != null)
                    dataCallback.onDataReceived(6019, payload);
                break;

            default:
                break;
        }
    }
}

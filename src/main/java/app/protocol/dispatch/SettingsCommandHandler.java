/*
 * Handles LanGuang-protocol frames. Every frame is first passed raw to FirmwareUtils.parse, and
 * then frame.length picks the action. Most values forward the payload under a fixed ID, 143 also
 * updates LegacyModelChecks.legacyFlag, 253 and 254 hand the raw frame to FirmwareUpgrader, and
 * 190 writes the payload to the flight log as hex.
 */
package app.protocol.dispatch;

import android.text.TextUtils;

import app.callback.DataCallback;
import app.device.FirmwareUpgrader;
import app.flight.CustomerCodeManager;
import app.flight.DroneModelChecks;
import app.flight.LegacyModelChecks;
import app.flight.log.FlightLog;
import vison.protocol.frame.Frame;

import com.valdelix.baselibrary.utils.FirmwareUtils;
import com.valdelix.baselibrary.utils.ByteUtils;

public class SettingsCommandHandler {

    public static void handleSettingsCommand(DataCallback dataCallback, Frame frame) {
        byte[] payload = frame.payload.getBytes();

        // Runs before the switch, whatever the length or callback, so it sees every frame,
        // including unknown ones.
        FirmwareUtils.parse(frame.rawBytes.getData());

        switch (frame.length) {
            case 171://0xAB
                if (dataCallback != null)
                    dataCallback.onDataReceived(3011, payload);
                break;

            case 131:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3001, payload);
                break;

            case 132:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3003, payload);
                break;

            case 138:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3004, payload);
                break;

            case 139:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3000, payload);
                break;

            case 140:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3002, payload);
                break;

            case 141:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3007, payload);
                break;

            case 142:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3005, payload);
                break;

            case 143:
                // The payload is forwarded only when a LanGuang customer code is set and the drone
                // is known. Otherwise the frame is dropped and legacyFlag becomes true, so every
                // length-143 frame rewrites the flag.
                if (!TextUtils.isEmpty(CustomerCodeManager.getInstance().getLanGuangCode()) && DroneModelChecks.isKnownDrone()) {
                    LegacyModelChecks.legacyFlag = false;
                    if (dataCallback != null)
                        dataCallback.onDataReceived(3006, payload);
                } else {
                    LegacyModelChecks.legacyFlag = true;
                }
                break;

            // There is no break here, so 253 falls into 254. Both hand the raw bytes, not the
            // payload, to FirmwareUpgrader, whether or not a callback exists.
            case 253:

            case 254:
                FirmwareUpgrader.getInstance().handleResponse(frame.rawBytes.getData());
                break;

            case 154:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3010, payload);
                break;

            case 155:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3012, payload);
                break;

            case 156:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3009, payload);
                break;

            case 157:
                if (dataCallback != null)
                    dataCallback.onDataReceived(3008, payload);
                break;


            case 190:
                // Length-190 frames are only written to the flight log and never reach the
                // callback.
                FlightLog.logSeparator(ByteUtils.bytesToHex(payload));
                break;

            default:
                break;
        }
    }
}

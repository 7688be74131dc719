/*
 * Sends the bundled image block by block and advances one block per matching acknowledgement. A
 * main-thread Handler runs the block sends, the replies and a single retry timeout, so all state
 * is touched only on the main thread. After the last block it asks for the version and compares it
 * with the image header. Call init before startUpgrade.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.control.DroneApplication;
import app.flight.CustomerCodeManager;

import com.valdelix.gpspro.view.popup.ProgressPopup;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Flight-controller upgrade over the LanGuang control link. The bundled image
 * (FirmwareExtractor.firmwareDirPath + "/fc.bin") starts with its 12-character version, in the form
 * the controller reports as its hardware version ("006.001.0002": hardware 006 first).
 * <p>
 * Uplink, one block at a time: 68 7D LEN index(LE16) count(LE16) data[<=128] CS (XOR of bytes
 * 1..n-2). The controller answers each block with type 253: index(LE16) status (0 = stored). After
 * the last block it restarts and its version reply (type 254) tells whether the new image runs.
 */
public class FirmwareUpgrader {
    /**
     * 128 data bytes per block, so a frame is at most 136 bytes.
     */
    private static final int BLOCK_SIZE = 128;
    /**
     * How long to wait for an acknowledgement or the version reply before retrying.
     */
    private static final long ACK_TIMEOUT_MS = 1000;
    /**
     * tries counts timeouts since the last acknowledgement; the third ends the upgrade, so a block
     * goes out at most three times.
     */
    private static final int MAX_TRIES = 3;

    private static FirmwareUpgrader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] image;
    private ProgressPopup progressPopup;
    /**
     * Index of the block now awaiting acknowledgement; it equals blockCount once all are stored.
     */
    private int index;
    private int tries;
    /**
     * True while blocks are being sent; block acknowledgements are ignored otherwise.
     */
    private boolean sending;
    /**
     * True after the last block while the version reply is awaited.
     */
    private boolean awaitingVersion;

    /**
     * Runs on the same Handler as onResponse. Depending on the phase it re-sends the current block
     * or re-requests the version, until MAX_TRIES.
     */
    private final Runnable timeout = () -> {
        if (++tries >= MAX_TRIES) {
            finish(false);
        } else if (awaitingVersion) {
            CustomerCodeManager.getInstance().requestVersion();
            handler.postDelayed(this.timeout, ACK_TIMEOUT_MS);
        } else {
            sendBlock();
        }
    };

    public static synchronized FirmwareUpgrader getInstance() {
        if (instance == null) {
            instance = new FirmwareUpgrader();
        }
        return instance;
    }

    private static File imageFile() {
        return new File(FirmwareExtractor.firmwareDirPath, "fc.bin");
    }

    /**
     * The bundled image's version, or "" when no image is bundled.
     */
    public String getFirmwareVersion() {
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(imageFile())) {
            // A file shorter than 12 bytes counts as no image.
            if (in.read(header) != header.length) return "";
        } catch (IOException e) {
            return "";
        }
        // Decoded with the platform charset; padding spaces are trimmed.
        return new String(header).trim();
    }

    /**
     * True when the bundled image is for this hardware and newer than what the controller runs.
     */
    public boolean isOlderThan(int hardware) {
        String local = getFirmwareVersion();
        String current = CustomerCodeManager.getInstance().getHeiFeiHardware();
        // An unreadable image or an unknown controller version never offers an upgrade.
        if (local.length() < 3 || current == null) return false;
        try {
            // The first three characters are the hardware number: "006.001.0002" matches 6.
            if (Integer.parseInt(local.substring(0, 3)) != hardware) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        // Compared as text, which follows numeric order only because the fields are zero-padded:
        // "006.001.0002" < "006.001.0010".
        return current.trim().compareTo(local) < 0;
    }

    /**
     * Loads the image and prepares the progress popup on the given screen.
     */
    public void init(Context context) {
        File file = imageFile();
        // A missing file has length 0, giving an empty image.
        image = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // Loops because one read may return fewer bytes than asked.
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            // Any read error leaves an empty image, which startUpgrade refuses.
            image = new byte[0];
        }
        progressPopup = new ProgressPopup(context);
    }

    public void startUpgrade() {
        if (image == null || image.length == 0) {
            // Also reached when init was never called.
            ToastUtils.showToast(R.string.upload_firmware_fail);
            return;
        }
        index = 0;
        tries = 0;
        sending = true;
        awaitingVersion = false;
        progressPopup.show();
        progressPopup.setMessage(progressText());
        sendBlock();
    }

    private int blockCount() {
        // Rounds up: a 300-byte image gives (300 + 127) / 128 = 3 blocks, the last holding 44
        // bytes.
        return (image.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
    }

    private String progressText() {
        // Share of blocks already acknowledged: with 3 blocks and index 1, 100 / 3 = 33%.
        return progressPopup.getContext().getString(R.string.uploading_firmware) + " " + index * 100 / blockCount() + "%";
    }

    private void sendBlock() {
        int count = blockCount();
        // Block index covers bytes index*128 up to the end of the image.
        byte[] data = Arrays.copyOfRange(image, index * BLOCK_SIZE, Math.min(image.length, (index + 1) * BLOCK_SIZE));
        byte[] frame = new byte[data.length + 8];
        frame[0] = 0x68;
        frame[1] = 0x7D;
        // LEN counts index, count and data: 128 data bytes give 132.
        frame[2] = (byte) (data.length + 4);
        frame[3] = (byte) index;
        frame[4] = (byte) (index >> 8);
        frame[5] = (byte) count;
        frame[6] = (byte) (count >> 8);
        System.arraycopy(data, 0, frame, 7, data.length);
        // XOR runs from byte 1 to the byte before the checksum; the checksum byte starts at 0, so
        // it ends up holding the XOR.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        DroneApplication.getInstance().sendData(frame);
        // Only one timeout is ever pending; each send restarts the one-second window.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, ACK_TIMEOUT_MS);
    }

    /**
     * A type 253 (block stored) or 254 (version) frame from the controller, header included.
     */
    public void handleResponse(byte[] rawFrame) {
        // Posted to the main thread so replies never race with the timeout or a send.
        handler.post(() -> onResponse(rawFrame));
    }

    private void onResponse(byte[] raw) {
        int type = raw[1] & 0xFF;
        if (type == 253 && sending && raw.length >= 6) {
            int acked = (raw[3] & 0xFF) | (raw[4] & 0xFF) << 8;
            // A reply for any other block, such as a late duplicate, is ignored and its timeout
            // keeps running.
            if (acked != index) return;
            // Any non-zero status stops the upgrade at once, without retrying.
            if (raw[5] != 0) {
                finish(false);
                return;
            }
            index++;
            // Each acknowledgement resets tries, so the limit applies per block.
            tries = 0;
            if (index < blockCount()) {
                progressPopup.setMessage(progressText());
                sendBlock();
            } else {
                sending = false;
                awaitingVersion = true;
                // The block timeout is cleared, and the timeout is rearmed for the version reply.
                handler.removeCallbacks(timeout);
                CustomerCodeManager.getInstance().requestVersion();
                handler.postDelayed(timeout, ACK_TIMEOUT_MS);
            }
        } else if (type == 254 && awaitingVersion && raw.length >= 27) {
            // Name (12 ASCII) then the version the controller now runs (12 ASCII).
            finish(getFirmwareVersion().equals(new String(raw, 15, 12).trim()));
        }
    }

    private void finish(boolean success) {
        // Cancelling the timeout and clearing both flags makes late replies and retries do
        // nothing.
        handler.removeCallbacks(timeout);
        sending = false;
        awaitingVersion = false;
        if (progressPopup != null) progressPopup.dismiss();
        ToastUtils.showToast(success ? R.string.upload_firmware_succeeded : R.string.upload_firmware_fail);
    }
}

/*
 * Stand-in for the LAN_GUANG flight controller's upgrade loader (no part of the app). Uplink 7D
 * blocks (index LE16, count LE16, data) are stored in order and each is answered with type 0xFD
 * (index LE16, status 0 stored / 1 out of order); after the last block the image's first 12 bytes
 * become the version the controller reports (the hardware field of its 0xFE reply).
 */
package standin.drone;

import java.io.ByteArrayOutputStream;

/**
 * Index 0 restarts the image. Each block is acknowledged, but only the next expected index is
 * kept, so a block after a gap is refused.
 */
final class FcUpgrade {
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int next;
    /** The installed version once an image is complete, else null. */
    String installed;

    String onBlock(Family family, byte[] p) {
        int index = Frames.le16(p, 0) & 0xFFFF, count = Frames.le16(p, 2) & 0xFFFF;
        if (index == 0) {
            image.reset();
            next = 0;
        }
        boolean inOrder = index == next;
        if (inOrder) {
            image.write(p, 4, p.length - 4);
            next++;
        }
        family.send(Frames.lanGuang(0xFD, new Frames.Out().le16(index).u8(inOrder ? 0 : 1).toArray()));
        if (inOrder && next == count && image.size() >= 12) {
            installed = new String(image.toByteArray(), 0, 12).trim();
            return String.format("upgrade block %d/%d -> stored, installed %s", index + 1, count, installed);
        }
        return String.format("upgrade block %d/%d -> %s", index + 1, count, inOrder ? "stored" : "out of order");
    }
}

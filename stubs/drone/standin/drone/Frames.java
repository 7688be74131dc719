/*
 * Stand-in for the drone's flight controller wire format (no part of the app): the one place where
 * the five families' frames are laid out, both ways.
 *
 * Downlink (drone -> app, TCP 8888), read by the app's vison.protocol.parser.*Parser:
 *   VISON     FF FE LEN TYPE payload CS        LEN = payload + 2
 *   LI_HUANG  5A 60 LEN TYPE payload CS        LEN = payload + 1
 *   LAN_GUANG 58 TYPE LEN payload CS           LEN = payload
 *   FEI_SHA   A5 TOTAL TYPE LEN payload CS 5A  LEN = payload, TOTAL = whole frame
 *   BI_TE     42 54 3E LEN TYPE payload CS     LEN = payload
 * CS is the XOR of LEN, TYPE and the payload. The LEN rule is the family's uplink rule (the
 * remainder each parser subtracts from it); FeiSha's uplink frames disagree with each other (nav and
 * settings frames carry LEN = payload, the code and query frames payload + 2): the parser's rule is
 * taken. Adjust the LEN_EXTRA constants below if the mended parsers read it otherwise.
 */
package standin.drone;

import java.io.ByteArrayOutputStream;

/**
 * Downlink frames are built by the per-family methods, all through Out. Their checksum starts from
 * LEN XOR TYPE and is folded over the payload. LanGuang and FeiSha lay out their own headers, and
 * FeiSha adds TOTAL as payload + 6. Uplink frames go the other way through Wire: length must first
 * find a whole frame in a buffer or ask for more bytes, and only then do checksumOk and payload
 * read it. The static readers return LE16 and BE16 as signed shorts, so callers mask with 0xFFFF
 * for unsigned values.
 */
final class Frames {

    static final int VISON_LEN_EXTRA = 2;
    static final int LI_HUANG_LEN_EXTRA = 1;
    static final int LAN_GUANG_LEN_EXTRA = 0;
    static final int FEI_SHA_LEN_EXTRA = 0;
    static final int BI_TE_LEN_EXTRA = 0;

    private Frames() {
    }

    static byte[] vison(int type, byte[] p) {
        return frame(new int[]{0xFF, 0xFE}, p.length + VISON_LEN_EXTRA, type, p);
    }

    static byte[] liHuang(int type, byte[] p) {
        return frame(new int[]{0x5A, 0x60}, p.length + LI_HUANG_LEN_EXTRA, type, p);
    }

    static byte[] biTe(int type, byte[] p) {
        return frame(new int[]{0x42, 0x54, 0x3E}, p.length + BI_TE_LEN_EXTRA, type, p);
    }

    static byte[] lanGuang(int type, byte[] p) {
        int len = p.length + LAN_GUANG_LEN_EXTRA;
        return new Out().u8(0x58).u8(type).u8(len).bytes(p).u8(xor(len ^ type, p)).toArray();
    }

    static byte[] feiSha(int type, byte[] p) {
        int len = p.length + FEI_SHA_LEN_EXTRA;
        return new Out().u8(0xA5).u8(p.length + 6).u8(type).u8(len).bytes(p).u8(xor(len ^ type, p)).u8(0x5A).toArray();
    }

    private static byte[] frame(int[] head, int len, int type, byte[] p) {
        Out out = new Out();
        for (int b : head) out.u8(b);
        return out.u8(len).u8(type).bytes(p).u8(xor(len ^ type, p)).toArray();
    }

    private static int xor(int start, byte[] p) {
        int cs = start;
        for (byte b : p) cs ^= b;
        return cs & 0xFF;
    }

    /**
     * Uplink (app -> drone) framing as the app's senders build it:
     * header, where the LEN byte sits and what it adds to the whole frame, the type byte, where the
     * payload starts, and the XOR range (from csFrom to the byte before CS; FeiSha ends in 5A).
     */
    enum Wire {
        VISON("vison", new int[]{0xFF, 0xFD}, 2, 3, 3, 4, 2, 0),
        LI_HUANG("lihuang", new int[]{0x5A, 0x56}, 2, 4, 3, 4, 2, 0),
        LAN_GUANG("languang", new int[]{0x68}, 2, 4, 1, 3, 1, 0),
        FEI_SHA("feisha", new int[]{0xA5}, 1, 0, 2, 4, 2, 1),
        BI_TE("bite", new int[]{0x42, 0x54, 0x3C}, 3, 6, 4, 5, 3, 0);

        final String name;
        private final int[] head;
        private final int lenAt, lenAdd, csFrom, trailer;
        final int typeAt, payloadAt;

        Wire(String name, int[] head, int lenAt, int lenAdd, int typeAt, int payloadAt, int csFrom, int trailer) {
            this.name = name;
            this.head = head;
            this.lenAt = lenAt;
            this.lenAdd = lenAdd;
            this.typeAt = typeAt;
            this.payloadAt = payloadAt;
            this.csFrom = csFrom;
            this.trailer = trailer;
        }

        /** Whole frame length at off: 0 if the header does not match, -1 if more bytes are needed. */
        int length(byte[] b, int off, int end) {
            for (int i = 0; i < head.length; i++) {
                if (off + i >= end) return -1;
                if ((b[off + i] & 0xFF) != head[i]) return 0;
            }
            if (off + lenAt >= end) return -1;
            int n = (b[off + lenAt] & 0xFF) + lenAdd;
            if (n < payloadAt + 1 + trailer) return 0;
            return off + n <= end ? n : -1;
        }

        boolean checksumOk(byte[] f) {
            int end = f.length - 1 - trailer;
            int cs = 0;
            for (int i = csFrom; i < end; i++) cs ^= f[i];
            return (cs & 0xFF) == (f[end] & 0xFF);
        }

        byte[] payload(byte[] f) {
            byte[] p = new byte[f.length - payloadAt - 1 - trailer];
            System.arraycopy(f, payloadAt, p, 0, p.length);
            return p;
        }

        static Wire of(String name) {
            for (Wire w : values()) if (w.name.equalsIgnoreCase(name)) return w;
            throw new IllegalArgumentException("family is one of vison, languang, lihuang, feisha, bite: " + name);
        }
    }

    /** Little byte writer for payloads. */
    static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out u8(int v) {
            out.write(v);
            return this;
        }

        Out le16(int v) {
            return u8(v).u8(v >> 8);
        }

        Out be16(int v) {
            return u8(v >> 8).u8(v);
        }

        Out le32(int v) {
            return le16(v).le16(v >> 16);
        }

        Out be32(int v) {
            return be16(v >> 16).be16(v);
        }

        Out ascii(String s, int n) {
            for (int i = 0; i < n; i++) u8(i < s.length() ? s.charAt(i) : 0);
            return this;
        }

        Out bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }

    static int u8(byte[] b, int i) {
        return b[i] & 0xFF;
    }

    static int be16(byte[] b, int i) {
        return (short) ((b[i] & 0xFF) << 8 | b[i + 1] & 0xFF);
    }

    static int le16(byte[] b, int i) {
        return (short) (b[i] & 0xFF | (b[i + 1] & 0xFF) << 8);
    }

    static int be32(byte[] b, int i) {
        return be16(b, i) << 16 | be16(b, i + 2) & 0xFFFF;
    }

    static int le32(byte[] b, int i) {
        return le16(b, i) & 0xFFFF | le16(b, i + 2) << 16;
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = off; i < off + len; i++) s.append(i > off ? " " : "").append(String.format("%02x", b[i] & 0xFF));
        return s.toString();
    }

    static String hex(byte[] b) {
        return hex(b, 0, b.length);
    }
}

/*
 * Builds one telemetry frame per protocol family byte by byte, feeds it one byte at a time to a
 * fresh parser from ParserFactory, and checks the frame's length field and its payload. frame and
 * withPayload lay out the head, the covered bytes, the XOR checksum and the tail, and payload
 * gives a fixed, repeatable byte pattern. The last test also runs ProtocolManager's detection on
 * the same bytes and collects the event codes that CommandDispatcher hands its callback.
 */
package vison.protocol.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.protocol.dispatch.CommandDispatcher;
import protocol.ProtocolManager;
import protocol.ProtocolType;
import vison.protocol.frame.Frame;

/**
 * Each family's frame, laid out as its senders lay theirs out, comes out whole with its type, and
 * goes through ProtocolManager, ParserFactory and CommandDispatcher to its event codes (the
 * dispatch needs the app: ProtocolManager saves what it found).
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /** head, then the bytes the checksum covers (XOR), then the checksum and the tail. */
    private static byte[] frame(int[] head, int[] covered, int... tail) {
        // One extra byte for the checksum: head {42 54 3E} with covered {0, 101} gives the six
        // bytes 42 54 3E 00 65 65.
        byte[] out = new byte[head.length + covered.length + 1 + tail.length];
        int i = 0, cs = 0;
        for (int b : head) out[i++] = (byte) b;
        // Head bytes are left out of the XOR, so for FeiSha the total-length byte, which sits in
        // the head, is not covered either.
        for (int b : covered) { out[i++] = (byte) b; cs ^= b; }
        out[i++] = (byte) cs;
        for (int b : tail) out[i++] = (byte) b;
        return out;
    }

    private static int[] withPayload(int a, int b, byte[] payload) {
        int[] out = new int[payload.length + 2];
        out[0] = a;
        out[1] = b;
        // Masking turns signed payload bytes back into 0..255, so 0x90 goes in as 144 rather than
        // -112, and the (byte) cast in frame restores it.
        for (int i = 0; i < payload.length; i++) out[i + 2] = payload[i] & 0xFF;
        return out;
    }

    private static Frame parse(ProtocolType type, byte[] bytes) {
        Parser parser = ParserFactory.create(type);
        Frame found = null;
        // Bytes go in one at a time, as from a stream, and a frame comes back only on the byte
        // that completes it. The last one wins, so null means no byte completed a frame.
        for (byte b : bytes) {
            Frame f = parser.parse(b);
            if (f != null) found = f;
        }
        return found;
    }

    private static byte[] payload(int n) {
        byte[] p = new byte[n];
        // Gives the repeatable pattern 1, 8, 15 and on, and values past 127 wrap when cast: i = 19
        // gives 134, stored as -122, so payloads of 19 or more bytes hold bytes from 0x80 up.
        for (int i = 0; i < n; i++) p[i] = (byte) (i * 7 + 1);
        return p;
    }

    private static void check(ProtocolType type, byte[] bytes, int key, byte[] payload) {
        Frame f = parse(type, bytes);
        assertNotNull(type + " frame", f);
        // The frame's length field is compared with the family's type or command byte (0 for
        // Vison, 139 for LanGuang), not with a byte count.
        assertEquals(key, f.length);
        assertArrayEquals(payload, f.payload.getBytes());
    }

    @Test
    public void mainTelemetryFramesOfEachFamilyParse() {
        byte[] p = payload(23);  // Vison plane status: LEN = payload + 2
        check(ProtocolType.VISON, frame(new int[]{0xFF, 0xFE}, withPayload(p.length + 2, 0, p)), 0, p);
        p = payload(13);         // LiHuang status 1: LEN = payload + 1
        check(ProtocolType.LI_HUANG, frame(new int[]{0x5A, 0x60}, withPayload(p.length + 1, 1, p)), 1, p);
        p = payload(20);         // LanGuang 139: TYPE then LEN = payload
        check(ProtocolType.LAN_GUANG, frame(new int[]{0x58}, withPayload(139, p.length, p)), 139, p);
        p = payload(24);         // FeiSha 29: TOTAL, TYPE, LEN = payload, tail 5A
        // TOTAL is 24 + 6 = 30, the frame's whole size: A5, TOTAL, TYPE, LEN, the 24 payload
        // bytes, the checksum and the 5A tail.
        check(ProtocolType.FEI_SHA, frame(new int[]{0xA5, p.length + 6}, withPayload(29, p.length, p), 0x5A), 29, p);
        p = payload(19);         // BiTe 103: LEN = payload, then CMD
        check(ProtocolType.BI_TE, frame(new int[]{0x42, 0x54, 0x3E}, withPayload(p.length, 103, p)), 103, p);
    }

    @Test
    public void frameWithLengthByteFromOx80Passes() {
        byte[] p = payload(0x90);
        // 144 payload bytes make the LEN byte 0x90, which is negative as a signed Java byte, so
        // this frame only comes out whole if LEN is read unsigned.
        check(ProtocolType.LAN_GUANG, frame(new int[]{0x58}, withPayload(138, p.length, p)), 138, p);
    }

    @Test
    public void emptyPayloadTakesNoChecksumByte() {
        // LEN 0 and command 101 with nothing between them, so the checksum is 0 ^ 101 = 0x65.
        check(ProtocolType.BI_TE, frame(new int[]{0x42, 0x54, 0x3E}, new int[]{0, 101}), 101, new byte[0]);
    }

    @Test
    public void eachFamilysTelemetryReachesItsEventCodes() {
        byte[] p = payload(23), l = payload(13), g = payload(35), f = payload(24), b = payload(19);
        Object[][] cases = {
                {frame(new int[]{0xFF, 0xFE}, withPayload(p.length + 2, 0, p)), new int[]{4000, 4001, 4002, 4003, 4004, 4005, 4006, 4008, 4007}},
                {frame(new int[]{0x5A, 0x60}, withPayload(l.length + 1, 1, l)), new int[]{8002, 8003, 8004, 8015}},
                {frame(new int[]{0x58}, withPayload(139, g.length, g)), new int[]{3000}},
                {frame(new int[]{0xA5, f.length + 6}, withPayload(29, f.length, f), 0x5A), new int[]{5000}},
                {frame(new int[]{0x42, 0x54, 0x3E}, withPayload(b.length, 103, b)), new int[]{6011, 6012, 6013, 6014, 6015}},
        };
        for (Object[] c : cases) {
            byte[] bytes = (byte[]) c[0];
            // detectProtocol sets the singleton's current protocol, which getProtocol reads on the
            // next line. That state carries over between cases, so each case must be detected
            // before its parser is made.
            ProtocolManager.getInstance().detectProtocol(bytes);
            Parser parser = ParserFactory.create(ProtocolManager.getInstance().getProtocol());
            List<Integer> codes = new ArrayList<>();
            for (byte x : bytes) {
                Frame frame = parser.parse(x);
                // The callback collects codes in the order the dispatcher emits them, so the
                // assertion checks their order as well as which codes came.
                if (frame != null) CommandDispatcher.getInstance().dispatch((code, data) -> codes.add(code), frame);
            }
            // The protocol name labels a failure, and the expected array and the collected list
            // are compared in their printed forms, both "[3000]" for LanGuang.
            assertEquals(ProtocolManager.getInstance().getProtocolName(), Arrays.toString((int[]) c[1]), codes.toString());
        }
    }
}

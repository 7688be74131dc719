/*
 * Carries one frame through a parser: header values go in msgId and length, data bytes in payload
 * and every received byte in rawBytes. isPayloadComplete ends payload collection and verify checks
 * the final byte.
 */
package vison.protocol.frame;

/**
 * 报文帧
 */

public class Frame {
    public int msgId;
    public int length;
    public ByteStream payload;
    public ByteQueue rawBytes;
    public Checksum checksum;

    public Frame() {
        payload = new ByteStream();
        rawBytes = new ByteQueue();
    }

    /**
     * XORs the low bytes of msgId and length with every payload byte, rewinding the read cursor
     * before and after. The bytes and the check byte all arrive sign-extended to int. Starting
     * from a fresh Checksum at 0, the XOR is itself a sign-extended byte, so the match comes down
     * to the low 8 bits; the parsers verify each new Frame once, so they get that zero start.
     */
    public boolean verify(byte checksum) {
        if(this.checksum == null){
            this.checksum = new Checksum();
        }else{
            this.checksum.reset();
        }
        this.checksum.update((byte) msgId);
        this.checksum.update((byte) length);
        payload.rewind();
        for (int i = 0; i < payload.size(); i++) {
            this.checksum.update(payload.next());
        }
        payload.rewind();
        return this.checksum.matches(checksum);
    }

    /**
     * The parsers keep the frame's length byte in msgId and its type byte (the dispatch key) in
     * length; the payload count comes from the length byte.
     */
    public boolean isPayloadComplete(int remains) {
        // Example: msgId 5 with remains 2 is complete at 3 payload bytes; any msgId not above
        // remains is complete with no payload.
        return payload.size() >= msgId - remains;
    }
}

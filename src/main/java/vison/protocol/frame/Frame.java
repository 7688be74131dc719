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

    public boolean verify(byte checksum) {
        if(this.checksum == null){
            this.checksum = new Checksum();
        }else{
            this.checksum.reset();
        }
        this.checksum.update(msgId);
        this.checksum.update((byte) length);
        payload.rewind();
        for (int i = 0; i < payload.size(); i++) {
            this.checksum.update(payload.next());
        }
        return this.checksum.matches(checksum);
    }

    public boolean isPayloadComplete(int remains) {
        return payload.size() >= length - remains;
    }
}

/*
 * Holds the raw bytes of one frame, up to 255. The buffer's write position is the count, and bytes
 * pushed after it fills are dropped.
 */
package vison.protocol.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 原始报文队列
 */
public class ByteQueue {
    private final ByteBuffer buffer;

    public ByteQueue() {
        buffer = ByteBuffer.allocate(255);
    }

    public void push(byte b) {
        if (size() == buffer.capacity()) {
            return;
        }
        buffer.put(b);
    }

    public byte[] toByteArray() {
        // The size is taken before the position is reset, and the bulk get moves the position back
        // to that count, so later pushes keep appending.
        byte[] byteArray = new byte[size()];
        ((Buffer) buffer).position(0);
        buffer.get(byteArray);
        return byteArray;
    }

    public byte[] getData() {
        return toByteArray();
    }

    public int size() {
        return buffer.position();
    }

}

/*
 * Holds a frame's payload. put appends at the buffer position, which is also the size, while next
 * reads by index at a separate readPos cursor, so reads and writes never move each other; rewind
 * only restarts reading.
 */
package vison.protocol.frame;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 报文有效数据字节流
 */
public class ByteStream {
    public final ByteBuffer buffer;
    public int readPos = 0;

    public ByteStream() {
        buffer = ByteBuffer.allocate(255);
    }

    /**
     * Unlike ByteQueue.push there is no capacity check, so ByteBuffer.put throws
     * BufferOverflowException once 255 bytes are held.
     */
    public void put(byte b) {
        buffer.put(b);
    }

    public byte next() {
        byte byteValue = (byte) (buffer.get(readPos) & 0xFF);
        readPos += 1;
        return byteValue;
    }

    public byte[] toByteArray() {
        byte[] byteArray = new byte[size()];
        ((Buffer) buffer).position(0);
        buffer.get(byteArray);
        return byteArray;
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public void skipByte() {
        readPos += 1;
    }

    public byte readByte() {
        return next();
    }

    public int remaining() {
        return size() - readPos;
    }

    public void rewind() {
        readPos = 0;
    }

    public int size() {
        return buffer.position();
    }

}

/*
 * Parses a byte array produced by Pickle.data. It checks the length header once, then advances a
 * cursor as each read method consumes its fixed or padded field, so reads must follow the exact
 * write order.
 */
package org.minotec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class PickleReader {
    private byte[] buffer;
    private int pos;
    private int payloadLen;

    public PickleReader(byte[] buffer) throws Exception {
        this.buffer = buffer;
        this.pos = 0;

        if (buffer.length < 4) {
            throw new Exception("Invalid data.");
        }
        this.payloadLen = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        this.pos = 4;

        // The header must equal the number of bytes after it; a truncated or extended array fails
        // here with AssertionError rather than the declared Exception.
        if (payloadLen + 4 != this.buffer.length) {
            throw new AssertionError("Buffer length mismatch");
        }
    }

    public boolean readBool() {
        // Only exactly 1 reads as true; 0 and every other value read as false.
        return readUInt32() == 1;
    }

    public byte[] readBytes() {
        final int bytesLength = readUInt32();
        final int extraLen = (4 - bytesLength % 4) % 4;
        byte[] result = new byte[bytesLength];
        // A declared length past the end makes arraycopy throw IndexOutOfBoundsException. The
        // cursor then skips the same padding that Pickle.writeBytes added.
        System.arraycopy(buffer, pos, result, 0, bytesLength);
        pos += bytesLength + extraLen;
        return result;
    }

    public String readString() {
        final byte[] b = readBytes();
        return new String(b, StandardCharsets.UTF_8);
    }

    public int readUInt32() {
        int value = ByteBuffer.wrap(buffer, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        pos += 4;
        return value;
    }

    public long readUInt64() {
        long value = ByteBuffer.wrap(buffer, pos, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        pos += 8;
        return value;
    }
}

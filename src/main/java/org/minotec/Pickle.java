/*
 * Builds a little-endian binary record by appending 32-bit integers, 64-bit integers, booleans and
 * length-prefixed byte strings to a growing byte list. It then emits them behind a 4-byte
 * payload-length header for PickleReader to parse in the same order.
 */
package org.minotec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Pickle {
    private List<Byte> buffer = new ArrayList<>();

    public byte[] data() {
        // Pickle payload is 4 byte aligned. Extra bytes are zeroed.
        int size = buffer.size();
        // The payload length goes first. In the first main sample, 1024 takes 4 bytes, "abc" takes
        // 8 (3 plus 1 padding), "abcd" takes 8 and true takes 4, giving a header of 24 and a
        // 28-byte array.
        ByteBuffer b = ByteBuffer.allocate(4 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(size);
        for (byte i :buffer) {
            b.put(i);
        }

        return b.array();
    }

    public void writeBool(boolean value) {
        writeUInt32(value?  1 : 0);
    }

    public void writeBytes(byte[] bytes) {
        writeUInt32((int)bytes.length);
        // Pads each byte string to a multiple of 4: lengths 3, 4 and 5 get 1, 0 and 3 zero bytes,
        // while the length prefix records the unpadded size.
        int extraLen = (4 - bytes.length % 4) % 4;
        for (byte i : bytes) {
            buffer.add(i);
        }
        for (int i = 0; i < extraLen; i++) {
            buffer.add((byte) 0);
        }
    }


    public void writeString(String value) {
        writeBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    public void writeUInt32(int value) {
        // Takes a Java int, so values above 2^31-1 must be passed as their negative bit pattern;
        // the bytes are stored low byte first.
        for (byte i : ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()) {
            buffer.add(i);
        }
    }
    public void writeUInt64(long value) {
        for (byte i : ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array()) {
            buffer.add(i);
        }
    }

    public static void main(String[] args) throws Exception {
        Pickle pickle = new Pickle();
        pickle.writeUInt32(1024);
        pickle.writeString("abc");
        pickle.writeString("abcd");
        pickle.writeBool(true);
        byte[] data = pickle.data();
        PickleReader pickleReader = new PickleReader(data);
        pickleReader.readUInt32();
        pickleReader.readString();
        pickleReader.readString();
        pickleReader.readBool();

        pickle = new Pickle();
        // Produces 4 + 3 * 8 = 28 payload bytes, so the printed dump is 32 bytes long and starts
        // with the header 1C 00 00 00.
        pickle.writeUInt32(12);
        pickle.writeString("abcd");
        pickle.writeString("abcd");
        pickle.writeString("abcd");
        data = pickle.data();
        System.out.print("Data: ");
        for (byte i : data) {
            System.out.printf("%02X ", i & 0xFF);
        }
        System.out.println();
    }
}

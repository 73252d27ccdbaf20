// Stand-in for the Flutter engine (not served by any registry): see README, "Stand-ins".
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes the values that Flutter's standard codec carries (null, booleans, numbers, strings,
 * byte and number arrays, lists and maps of these) and refuses every other type, as Flutter does.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * The tags match Flutter's, but Flutter also carries BigInteger (5) and float arrays (14),
     * which this stub refuses.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
            BYTES = 8, INTS = 9, LONGS = 10, DOUBLES = 11, LIST = 12, MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeValue(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] data = new byte[message.remaining()];
        // Flutter reads the buffer itself and rejects bytes left over after the value as
        // corrupted; this stub reads a copy, leaves the caller's position unchanged and ignores
        // trailing bytes.
        message.duplicate().get(data);
        try {
            return readValue(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    /**
     * Flutter writes numbers in native byte order, writes sizes in one to five bytes and pads
     * before doubles and number arrays; this stub writes big-endian values with four-byte sizes
     * and no padding, so its bytes are not Flutter's wire format.
     */
    private void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            out.writeByte(STRING);
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.writeByte(BYTES);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof int[]) {
            out.writeByte(INTS);
            out.writeInt(((int[]) value).length);
            for (int v : (int[]) value) {
                out.writeInt(v);
            }
        } else if (value instanceof long[]) {
            out.writeByte(LONGS);
            out.writeInt(((long[]) value).length);
            for (long v : (long[]) value) {
                out.writeLong(v);
            }
        } else if (value instanceof double[]) {
            out.writeByte(DOUBLES);
            out.writeInt(((double[]) value).length);
            for (double v : (double[]) value) {
                out.writeDouble(v);
            }
        } else if (value instanceof List) {
            out.writeByte(LIST);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case DOUBLE: return in.readDouble();
            case STRING: return new String(readBytes(in), StandardCharsets.UTF_8);
            case BYTES: return readBytes(in);
            case INTS: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return values;
            }
            case LONGS: {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                return values;
            }
            case DOUBLES: {
                double[] values = new double[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readDouble();
                return values;
            }
            case LIST: {
                int size = in.readInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(in));
                return list;
            }
            case MAP: {
                int size = in.readInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(in), readValue(in));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}

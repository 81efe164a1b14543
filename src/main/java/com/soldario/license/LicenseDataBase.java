package com.soldario.license;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Base of the license data packages. Gives the binary layout helpers that the packages use to
 * serialize their fields: a string is a 4-byte big-endian length followed by its UTF-8 bytes (null
 * is written as length 0), a long is 8 big-endian bytes.
 */
public abstract class LicenseDataBase {

    private static final Charset s_charset = Charset.forName("UTF-8");
    private static final int s_lengthSize = 4;

    /**
     * Fills this instance from the decoded license bytes.
     *
     * @param data the bytes written by serialize
     */
    public abstract void deserialize(byte[] data);

    /**
     * Converts this instance to bytes.
     *
     * @return the license bytes
     */
    public abstract byte[] serialize();

    /**
     * Reads the string that starts at offset, or null when it is empty or lies past the buffer.
     */
    protected static String extractString(final byte[] data, final int offset) {
        if (offset + s_lengthSize > data.length) {
            return null;
        }
        final int length = (int) extractNumber(data, offset, s_lengthSize);
        if (length <= 0 || length > data.length - offset - s_lengthSize) {
            return null;
        }
        return new String(data, offset + s_lengthSize, length, s_charset);
    }

    /**
     * Returns the number of bytes the given string takes, its length included.
     */
    protected static int stringOffset(final String value) {
        return s_lengthSize + (value == null ? 0 : value.getBytes(s_charset).length);
    }

    /**
     * Reads the 8-byte long that starts at offset.
     */
    protected static long extractLong(final byte[] data, final int offset) {
        return extractNumber(data, offset, 8);
    }

    /**
     * Appends the string with its length.
     */
    protected static void convertString(final ArrayList<Byte> data, final String value) {
        final byte[] bytes = value == null ? new byte[0] : value.getBytes(s_charset);
        convertNumber(data, bytes.length, s_lengthSize);
        for (byte b : bytes) {
            data.add(b);
        }
    }

    /**
     * Appends the long as 8 bytes.
     */
    protected static void convertLong(final ArrayList<Byte> data, final long value) {
        convertNumber(data, value, 8);
    }

    /**
     * Converts the list to an array.
     */
    protected static byte[] toArray(final ArrayList<Byte> data) {
        final byte[] result = new byte[data.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = data.get(i);
        }
        return result;
    }

    private static long extractNumber(final byte[] data, final int offset, final int size) {
        long result = 0;
        for (int i = 0; i < size; i++) {
            result = (result << 8) | (data[offset + i] & 0xFF);
        }
        return result;
    }

    private static void convertNumber(final ArrayList<Byte> data, final long value, final int size) {
        for (int i = size - 1; i >= 0; i--) {
            data.add((byte) (value >>> (8 * i)));
        }
    }
}

/*
 * Converts leading bytes to short, int or long by folding them big-endian into one long and then
 * narrowing it.
 */
package jd.wjlogin_sdk.util;

/**
 * Big-endian numbers from the leading bytes of an array; a shorter array gives the value of the
 * bytes it has.
 */
public class ByteUtil {

    public static short byteToShort(byte[] b) {
        return (short) toLong(b, 2);
    }

    public static int byteToInt(byte[] b) {
        return (int) toLong(b, 4);
    }

    public static long byteToLong(byte[] b) {
        return toLong(b, 8);
    }

    private static long toLong(byte[] b, int size) {
        long value = 0;
        // Bytes past size are ignored, an empty array gives 0, and a null array throws.
        for (int i = 0; i < size && i < b.length; i++) {
            // Masking stops negative bytes from sign-extending, e.g. {0x01, 0xFF} gives 0x01FF =
            // 511.
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }
}

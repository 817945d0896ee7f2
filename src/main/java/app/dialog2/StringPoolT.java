package app.dialog2;

/**
 * Holds four masked values and rebuilds one four-character string on each get call, by XORing each
 * with a fixed key.
 */
public class StringPoolT {
    private static short[] data = {
        -25152, -24737, -31539, 29590
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String get() { return decode(0, 4, 0x1033); }
}

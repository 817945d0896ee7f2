package app.dialog2;

/**
 * Holds six masked values and rebuilds one six-character string on each get call, by XORing every
 * value with a fixed key.
 */
public class StringPoolL {
    private static short[] data = {
        26661, 29738, 27134, -24999, 17532, 17409
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String get() { return decode(0, 6, 0xaf7); }
}

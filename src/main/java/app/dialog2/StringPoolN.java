package app.dialog2;

/**
 * Holds six masked values and rebuilds one six-character string on each get call, by XORing every
 * value with a fixed key.
 */
public class StringPoolN {
    private static short[] data = {
        29766, 21764, 25296, 20697, -30452, -29896
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String get() { return decode(0, 6, 0x4ff); }
}

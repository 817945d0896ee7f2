package app.dialog2;

/**
 * Holds six masked values and rebuilds one six-character string on each get call, by XORing every
 * value with a fixed key.
 */
public class StringPoolE {
    private static short[] data = {
        22232, 25563, 25053, -27014, 19551, 19490
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String get() { return decode(0, 6, 0x2d4); }
}

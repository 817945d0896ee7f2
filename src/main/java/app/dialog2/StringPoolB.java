/*
 * Holds XOR-masked character data and rebuilds two three-character strings from it. Each getter
 * decodes its own adjoining index range with its own key, and the work is redone on every call.
 */
package app.dialog2;

public class StringPoolB {
    private static short[] data = {
        -30938, -31470, 2805, -27502, 7017, 18988
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String getSegment1() { return decode(0, 3, 0xad5); }
    
    public static String getSegment2() { return decode(3, 6, 0x1b49); }
}

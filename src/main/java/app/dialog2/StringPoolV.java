package app.dialog2;

/**
 * Rebuilds three strings from twelve masked values using adjoining ranges of 5, 4 and 3 entries,
 * each with its own XOR key.
 */
public class StringPoolV {
    private static short[] data = {
        17032, 17423, -28974, 18855, 18388, 21032,
        20447, 17192, 19803, 25770, 23441, 21986
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    /**
     * Indices 0 to 4; the next getter starts at index 5.
     */
    public static String getSegment1() { return decode(0, 5, 0x16a7); }
    
    public static String getSegment2() { return decode(5, 9, 0x1c28); }
    
    public static String getSegment3() { return decode(9, 12, 0x491); }
}

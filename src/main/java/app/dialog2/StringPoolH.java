package app.dialog2;

/**
 * Rebuilds seven strings from one masked short array. Each getter XORs its own adjoining index
 * range with a separate key.
 */
public class StringPoolH {
    private static short[] data = {
        18096, 18230, 5510, 5513, 5507, 5525, 5512, 5518, 5507, 5577, 5518, 5513, 5523, 5506,
        5513, 5523, 5577, 5510, 5508, 5523, 5518, 5512, 5513, 5577, 5553, 5550, 5538, 5552, 810, 788, 815, 808, 816,
        814, 809, 800, 6882, 8768, 14979, 2724
    };
    
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    /**
     * A one-element range, so the result is a single character. Segments 2, 5 and 6 are single
     * characters for the same reason.
     */
    public static String getSegment1() { return decode(0, 1, 0x17c3); }
    
    public static String getSegment2() { return decode(1, 2, 0x1836); }
    
    /**
     * Covers 26 entries, from index 2 up to but not including 28.
     */
    public static String getSegment3() { return decode(2, 28, 0x15e7); }
    
    public static String getSegment4() { return decode(28, 36, 0x347); }
    
    public static String getSegment5() { return decode(36, 37, 0x2aea); }
    
    public static String getSegment6() { return decode(37, 38, 0x1249); }
    
    public static String getSegment7() { return decode(38, 40, 0xa8b); }
    
    /**
     * Returns a constant without touching data, so it sits outside every index range.
     */
    public static String getBlank() { return ""; }
}

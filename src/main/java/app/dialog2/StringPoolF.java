package app.dialog2;

/**
 * Stores many strings as one masked short array and rebuilds them on demand. Each getSegment
 * method passes a half-open index range and its own key to decode, and the ranges lie back to
 * back: segment1 covers indices 0 to 16 and segment2 starts at 17. Nothing is cached, so every
 * call allocates a new String.
 */
public class StringPoolF {
    private static short[] data = {
        7971, 7985, 7985, 7975, 7990, 7985, 8045, 7987, 7979, 7980, 7973, 7974, 7979, 8044,
        7994, 7983, 7982, 6596, 6600, 6602, 6537, 6598, 6601, 6595, 6613, 6600, 6606, 6595, 6537, 6606, 6601, 6611,
        6594, 6613, 6601, 6598, 6603, 6537, 6645, 6531, 6595, 6606, 6602, 6594, 6601, 782, 777, 796, 777, 776, 782,
        802, 799, 796, 783, 802, 789, 792, 788, 794, 789, 777, 2158, 2162, 2162, 2166, 2165, 2108, 2089, 2089, 2145,
        2159, 2162, 2147, 2147, 2088, 2149, 2153, 2155, 2089, 2167, 2159, 2152, 2145, 2145, 2147, 2157, 2147, 2156,
        2159, 2089, 2175, 2163, 2151, 2152, 2149, 2158, 2147, 2152, 2145, 2162, 2151, 2152, 2149, 2158, 2163, 2151,
        2152, 2145, 2089, 2164, 2151, 2161, 2089, 2155, 2151, 2165, 2162, 2147, 2164, 2089, 2165, 2158, 2163, 2148,
        2151, 2152, 2088, 2162, 2174, 2162, 4393, 4396, 4375, 4385, 4389, 4399, 7054, 7042, 7054, -27389, -26825,
        6352, 6792, 6815, 6863, 6811, 6811, 6811, 6811, 6811, 6811, 594, 567, 567, 567, 567, 567, 567, 2671, 2665,
        2687, 2664, 2615, 2683, 2685, 2687, 2676, 2670, 4560, 4594, 4583, 4596, 4593, 4593, 4604, 4530, 4520, 4531,
        4525, 4541, 4533, 4561, 4596, 4595, 4584, 4581, 4518, 4541, 4572, 4595, 4601, 4591, 4594, 4596, 4601, 4541,
        4523, 4531, 4525, 4518, 4541, 4563, 4600, 4581, 4584, 4590, 4541, 4520, 4541, 4575, 4584, 4596, 4593, 4601,
        4530, 4560, 4559, 4572, 4520, 4517, 4563, 4532, 4541, 4572, 4589, 4589, 4593, 4600, 4554, 4600, 4607, 4566,
        4596, 4585, 4530, 4520, 4526, 4522, 4531, 4526, 4523, 4541, 4533, 4566, 4565, 4553, 4560, 4561, 4529, 4541,
        4593, 4596, 4598, 4600, 4541, 4570, 4600, 4606, 4598, 4594, 4532, 4541, 4574, 4597, 4591, 4594, 4592, 4600,
        4530, 4516, 4517, 4531, 4525, 4531, 4521, 4522, 4520, 4517, 4531, 4517, 4527, 4541, 4560, 4594, 4607, 4596,
        4593, 4600, 4541, 4558, 4604, 4603, 4604, 4591, 4596, 4530, 4520, 4526, 4522, 4531, 4526, 4523, 6225, 6227,
        6210, 30970, 23619, -17670, 19873, 22949, -32234, 27713, 28773, 27847
    };
    
    /**
     * Start is inclusive and end exclusive, so decode(0, 17, key) yields 17 chars. If end is below
     * start, the array constructor throws NegativeArraySizeException, and an end past the data
     * length throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is sign-extended to int before the XOR, and the char cast keeps only the
            // low 16 bits, so negative entries decode to chars above 0x7FFF.
            result[i] = (char)(data[start + i] ^ key);
        }
        return new String(result);
    }
    
    public static String getSegment1() { return decode(0, 17, 0x1f42); }
    
    public static String getSegment2() { return decode(17, 45, 0x19a7); }
    
    public static String getSegment3() { return decode(45, 62, 0x37d); }
    
    public static String getSegment4() { return decode(62, 131, 0x806); }
    
    public static String getSegment5() { return decode(131, 137, 0x1148); }
    
    public static String getSegment6() { return decode(137, 140, 0x1bfa); }
    
    public static String getSegment7() { return decode(140, 143, 0x18f0); }
    
    public static String getSegment8() { return decode(143, 152, 0x1aab); }
    
    public static String getSegment9() { return decode(152, 159, 0x271); }
    
    /**
     * Returns a constant without reading data, so it takes no index range and leaves segment10
     * starting where segment9 ends.
     */
    public static String getBlank() { return ""; }
    
    public static String getSegment10() { return decode(159, 169, 0xa1a); }
    
    /**
     * The longest range: it spans 134 entries, from 169 up to but not including 303.
     */
    public static String getSegment11() { return decode(169, 303, 0x119d); }
    
    public static String getSegment12() { return decode(303, 306, 0x1816); }
    
    public static String getSegment13() { return decode(306, 310, 0x2e04); }
    
    public static String getSegment14() { return decode(310, 315, 0x9b7); }
}

/*
 * Checks getLastElement: where a stepped range really ends, going up, going down, across long
 * overflow, and the rejection of a zero step.
 */
package math.progression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ProgressionUtilTest {
    @Test
    public void lastElementOfASteppedRange() {
        // 1, 4, 7; the next element, 10, passes 9.
        assertEquals(7, ProgressionUtil.getLastElement(1, 9, 3));
        assertEquals(10, ProgressionUtil.getLastElement(1, 10, 3));
        // 10, 6, 2; the next element, -2, falls below 1.
        assertEquals(2, ProgressionUtil.getLastElement(10, 1, -4));
        // last - first overflows a long; the elements keep the even parity of first
        assertEquals(Long.MAX_VALUE - 1, ProgressionUtil.getLastElement(Long.MIN_VALUE, Long.MAX_VALUE, 2L));
        assertThrows(IllegalArgumentException.class, () -> ProgressionUtil.getLastElement(1, 9, 0));
    }
}

/*
 * Checks that a SegmentedByteString cut from a two-segment Buffer behaves like a flat ByteString
 * of the same bytes. It covers equality in both directions, hashing, text and digest forms,
 * indexing, substrings, copying out and writing back.
 */
package org.cocos2dx.okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SegmentedByteStringTest {
    private static final ByteString FLAT = new ByteString("hello world".getBytes(StandardCharsets.UTF_8));

    /** "xxhello " from pos 2 and "world!!", so a cut of 11 bytes ends inside the second segment. */
    private static Buffer twoSegments() {
        Buffer buffer = new Buffer();
        // The readable bytes run from pos 2 to limit 8, so the leading "xx" is skipped and 6 bytes
        // remain.
        Segment first = new Segment("xxhello ".getBytes(StandardCharsets.UTF_8), 2, 8, false, true);
        // A lone segment forms a circular list that points to itself.
        buffer.head = first.next = first.prev = first;
        first.push(new Segment("world!!".getBytes(StandardCharsets.UTF_8), 0, 7, false, true));
        // Size is set by hand because the segments were linked directly: 6 + 7 = 13.
        buffer.size = 13;
        return buffer;
    }

    @Test
    public void equalsTheBytesItWasCutFrom() {
        // 11 bytes take all 6 from the first segment and 5 from the second, leaving its "!!"
        // outside the cut.
        SegmentedByteString cut = new SegmentedByteString(twoSegments(), 11);

        assertEquals(FLAT, cut);
        assertEquals(cut, FLAT);
        assertEquals(FLAT.hashCode(), cut.hashCode());
        assertEquals("68656c6c6f20776f726c64", cut.hex());
        assertEquals("aGVsbG8gd29ybGQ=", cut.base64());
        assertEquals("hello world", cut.utf8());
        assertEquals(FLAT.sha256(), cut.sha256());
        // Index 6 is the first byte of the second segment, so this lookup crosses the segment
        // boundary.
        assertEquals((byte) 'w', cut.getByte(6));
        assertEquals(FLAT.substring(3, 8), cut.substring(3, 8));
        assertArrayEquals(FLAT.toByteArray(), cut.toByteArray());
        // Offset 5 plus 7 bytes runs past the 11-byte end.
        assertFalse(cut.rangeEquals(5, FLAT, 0, 7));

        Buffer copy = new Buffer();
        cut.write(copy);
        assertEquals(FLAT, new SegmentedByteString(copy, 11));
    }

    @Test
    public void aCutPastTheBufferIsRefused() {
        // 14 exceeds the buffer's 13 bytes.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SegmentedByteString(twoSegments(), 14));
    }
}

/*
 * Presents bytes held across a Buffer's segment arrays as a ByteString without copying them. The
 * constructor walks the buffer's segments up to byteCount, keeps each segment's data array and
 * fills directory: the first half holds cumulative end offsets and the second half holds start
 * positions within each array. getByte and both rangeEquals methods find a logical position's
 * segment by binary search over the first half. The text, hash, substring and serialization
 * methods first copy everything into a flat ByteString through toByteArray.
 */
package org.cocos2dx.okio;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  /**
   * One entry per segment, in buffer order; the arrays are referenced, not copied.
   */
  final transient byte[][] segments;
  // Cumulative end offset of each segment, followed by each segment's start position.
  final transient int[] directory;

  /**
   * Example: segments of 3 bytes starting at pos 5 and 4 bytes starting at pos 0, with byteCount
   * 6, give directory [3, 6, 5, 0], because the second end offset is clamped from 7 to 6.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts how many segments cover byteCount, so both arrays can be sized
    // exactly.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // An empty segment would add no bytes and break the strictly rising end offsets that the
        // binary search in segment() relies on.
        throw new AssertionError("s.limit == s.pos");
      }
      offset += (s.limit - s.pos);
      segmentCount++;
    }

    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];

    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += (s.limit - s.pos);
      // The last segment may hold more bytes than requested, so its end offset is clamped to
      // byteCount.
      if (offset > byteCount) {
        offset = byteCount;
      }
      directory[segmentCount] = offset;
      directory[segmentCount + segments.length] = s.pos;
      // Each referenced segment is flagged shared because this object now reads its array.
      s.shared = true;
      segmentCount++;
    }
  }

  /**
   * This and the conversions below copy the whole content on every call.
   */
  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public ByteString md5() {
    return toByteString().md5();
  }

  @Override public ByteString sha1() {
    return toByteString().sha1();
  }

  @Override public ByteString sha256() {
    return toByteString().sha256();
  }

  @Override public String toString() {
    return toByteString().toString();
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      return that.size() == size() && rangeEquals(0, that, 0, size());
    } else {
      return false;
    }
  }

  @Override public int hashCode() {
    // A zero field means not yet computed, so a content hash that is really 0 is recomputed each
    // time.
    int result = hashCode;
    if (result != 0) return result;

    result = 1;
    int segmentCount = segments.length;
    for (int s = 0, pos = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      // Runs from the segment's start position over as many bytes as the segment contributes (end
      // offset minus previous end offset).
      for (int i = segmentPos, limit = nextSegmentOffset - pos + segmentPos; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      pos = nextSegmentOffset;
    }
    hashCode = result;
    return result;
  }

  @Override public byte getByte(int pos) {
    // Example with directory [3, 6, 5, 0]: pos 4 falls in segment 1, segmentOffset is 3,
    // segmentPos is 0, so array index is 4 - 3 + 0 = 1.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segment(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segment + segments.length];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;

    // Each loop step compares only the bytes left in the current segment, then moves to the next
    // segment.
    int s = segment(offset);
    while (byteCount > 0) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      // Bytes from offset to the current segment's end, capped by what is left to compare.
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = directory[s + segments.length] + offset - segmentOffset;
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, stepSize)) return false;
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      s++;
    }

    return true;
  }

  @Override
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int s = segment(offset);
    while (byteCount > 0) {
      int segmentOffset = s == 0 ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentSize + segmentOffset - offset);
      int segmentPos = directory[s + segments.length] + offset - segmentOffset;
      if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      s++;
    }

    return true;
  }

  @Override public byte[] toByteArray() {
    // The last end offset is the total size.
    byte[] result = new byte[directory[segments.length - 1]];
    int offset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      System.arraycopy(
          segments[s], segmentPos, result, offset, nextSegmentOffset - offset);
      offset = nextSegmentOffset;
    }
    return result;
  }

  @Override void write(Buffer buffer) {
    int offset = 0;
    int segmentCount = segments.length;
    for (int s = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      // The new segments wrap the same arrays starting at each stored position, so no bytes are
      // copied.
      Segment segment = new Segment(segments[s], segmentPos,
          segmentPos + nextSegmentOffset - offset,
          true, false);
      // An empty buffer gets the segment as a one-element circular list; otherwise it is pushed
      // after the tail, which is head.prev.
      if (buffer.head == null) {
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      offset = nextSegmentOffset;
    }
    buffer.size += offset;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  /**
   * Java serialization writes the flat ByteString in place of this object, since segments and
   * directory are transient.
   */
  private Object writeReplace() {
    return toByteString();
  }

  private int segment(int pos) {
    // Searching for pos + 1 sends a position equal to an end offset to the next segment: with ends
    // [3, 6], pos 3 searches 4, misses, and ~i gives segment 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i < 0 ? ~i : i;
  }
}

/*
 * Wraps a byte array, which the constructor does not copy, and derives encodings, digests and
 * copied sub-ranges from it. write lends the array to a Buffer as a read-only segment. Equality
 * compares contents, and the hash is computed once and then cached.
 */
package org.cocos2dx.okio;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Immutable bytes in one array; hex is lower-case.
 */
public class ByteString implements Serializable {
  final byte[] data;
  // 0 until hashCode computes it
  transient int hashCode;

  ByteString(byte[] data) {
    this.data = data;
  }

  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public String hex() {
    StringBuilder hex = new StringBuilder(data.length * 2);
    for (byte b : data) {
      // The byte is shifted and then masked, because >> sign-extends; for example, byte -1 gives
      // 15 and 15, printed as "ff".
      hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return hex.toString();
  }

  public ByteString md5() {
    return digest("MD5");
  }

  public ByteString sha1() {
    return digest("SHA-1");
  }

  public ByteString sha256() {
    return digest("SHA-256");
  }

  private ByteString digest(String algorithm) {
    try {
      return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, SHA-1 and SHA-256, so a missing algorithm is treated
      // as impossible.
      throw new AssertionError(e);
    }
  }

  public ByteString substring(int beginIndex, int endIndex) {
    // The count is end minus begin; for example, begin 2 and end 5 on 4 bytes gives a count of 3,
    // which exceeds the 2 bytes left, so it throws.
    Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to buffer as one shared segment. */
  void write(Buffer buffer) {
    // Marked shared and not owner, so the buffer may not write into an array this ByteString still
    // reads.
    Segment segment = new Segment(data, 0, data.length, true, false);
    if (buffer.head == null) {
      // The first segment of an empty buffer points to itself both ways, which starts the circular
      // list.
      buffer.head = segment.next = segment.prev = segment;
    } else {
      // head.prev is the last segment, so pushing after it appends at the end.
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.rangeEquals(otherOffset, this.data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // The bounds are written as offset <= length - byteCount to avoid an int overflow of offset +
    // byteCount, and out-of-range input returns false instead of throwing.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override public int hashCode() {
    int result = hashCode;
    // An array whose hash really is 0 is rehashed on each call, which gives the same result.
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}

package org.cocos2dx.okio;

/**
 * A part of a buffer: the bytes of data from pos up to limit, linked to its neighbours.
 */
final class Segment {
  final byte[] data;
  int pos;
  int limit;
  // True when another segment or byte string uses data too.
  boolean shared;
  // True when this segment may write into data.
  boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Links segment in after this one and returns it. */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}

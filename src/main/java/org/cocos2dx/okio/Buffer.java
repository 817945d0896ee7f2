package org.cocos2dx.okio;

/**
 * Bytes held in a circular list of segments.
 */
public final class Buffer {
  // First segment, or null when empty; head.prev is the last.
  Segment head;
  long size;
}

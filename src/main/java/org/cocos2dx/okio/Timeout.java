package org.cocos2dx.okio;

/**
 * The time limit of a Source or Sink.
 */
public class Timeout {
}

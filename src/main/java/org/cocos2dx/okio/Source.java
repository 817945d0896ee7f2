/*
 * Reads bytes into a Buffer, with a Timeout and close.
 */
package org.cocos2dx.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}

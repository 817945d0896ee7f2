/*
 * Single-method interface that exposes a raw, untyped Set of keys.
 */
package serialization2;

import java.util.Set;

public interface KeySetProvider {
     Set keys();
}

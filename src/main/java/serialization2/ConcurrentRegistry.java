/*
 * Wraps a single ConcurrentHashMap. The static getEntries returns that live map itself, so every
 * caller shares and changes the same entries.
 */
package serialization2;

import java.util.concurrent.ConcurrentHashMap;

final class ConcurrentRegistry {
   private final ConcurrentHashMap entries = new ConcurrentHashMap();

    public ConcurrentRegistry() {}

    public static final ConcurrentHashMap getEntries(ConcurrentRegistry registry) {
      return registry.entries;
   }
}

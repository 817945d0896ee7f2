/*
 * Lists three coroutine states, with a Kotlin EnumEntries list built once from values() when the
 * class loads.
 */
package coroutines;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineState {
   COROUTINE_SUSPENDED, UNDECIDED, RESUMED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

package coroutines;

import enums.EntryList;
import enums.EntryLists;

/**
 * COROUTINE_SUSPENDED is the marker that getSuspended returns.
 */
public enum CoroutineState {
   COROUTINE_SUSPENDED, UNDECIDED, RESUMED;

    private static final EntryList entries = EntryLists.of(values());
}

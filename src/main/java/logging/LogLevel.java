package logging;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Ordered log levels from DEBUG to NONE, with a Kotlin EnumEntries list built from values().
 */
public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

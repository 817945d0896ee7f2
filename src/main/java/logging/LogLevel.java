package logging;

import enums.EntryList;
import enums.EntryLists;

public enum LogLevel {
    /**
     * The declared order fixes ordinal(), with DEBUG at 0 and NONE last.
     */
    DEBUG, INFO, WARNING, ERROR, NONE;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EntryList entries = EntryLists.of(values());
}

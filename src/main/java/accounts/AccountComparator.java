package accounts;

import java.util.Comparator;

import app.model.EventData;

/**
 * Saved accounts, the most recent login (createdAt) first.
 */
public class AccountComparator implements Comparator<EventData> {

    @Override
    public int compare(EventData a, EventData b) {
        return Long.compare(b.getCreatedAt(), a.getCreatedAt());
    }
}

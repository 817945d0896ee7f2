package accounts;

import java.util.Comparator;

import app.model.EventData;

/**
 * Saved accounts, the most recent login (createdAt) first.
 */
public class AccountComparator implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        return Long.compare(((EventData) b).getCreatedAt(), ((EventData) a).getCreatedAt());
    }
}

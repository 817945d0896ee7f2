/*
 * Persists account state as JSON strings in the private "sf_accounts" preferences file, and each
 * public method re-reads that file through prefs(). Accounts are EventData objects converted by
 * toJson and fromJson, so the current account and the uid-keyed history share one shape. Marked
 * uids and login records are JSON arrays that are read in full, changed and written back. Parse
 * failures are printed and give null or whatever was read so far; writes use apply, so they finish
 * in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContext;
import app.model.EventData;
import sdk.model.AccountCredentials;
import sdk.model.TokenTimer;
import session.SdkSession;

/**
 * Saved accounts in SharedPreferences: the current account, the accounts logged in before (by
 * uid), the last account name and password, marked uids and unsent login records.
 */
public class AccountRepository {

    /**
     * The preferences are looked up on every call rather than cached, so AppContext must be set up
     * before any method here runs.
     */
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("sf_accounts", Context.MODE_PRIVATE);
    }

    /**
     * Field names here must match fromJson exactly; sent is stored as 1 or 0 because fromJson
     * reads it back with optInt. A null string field drops its key, since org.json's put removes
     * the name for a null value.
     */
    private static JSONObject toJson(EventData account) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eventName", account.getEventName());
        json.put("eventSource", account.getEventSource());
        json.put("sessionId", account.getSessionId());
        json.put("eventType", account.getEventType());
        json.put("eventParams", account.getEventParams());
        json.put("createdAt", account.getCreatedAt());
        json.put("receivedAt", account.getReceivedAt());
        json.put("durationMs", account.getDurationMs());
        json.put("sent", account.isSent() ? 1 : 0);
        json.put("priority", account.getPriority());
        json.put("attempts", account.getAttempts());
        return json;
    }

    /**
     * Missing keys come back as null strings and 0 numbers; for example, a record without attempts
     * gives 0 attempts.
     */
    private static EventData fromJson(JSONObject json) {
        EventData account = new EventData();
        account.setEventName(json.optString("eventName", null));
        account.setEventSource(json.optString("eventSource", null));
        account.setSessionId(json.optString("sessionId", null));
        account.setEventType(json.optString("eventType", null));
        account.setEventParams(json.optString("eventParams", null));
        account.setCreatedAt(json.optLong("createdAt"));
        account.setReceivedAt(json.optLong("receivedAt"));
        account.setDurationMs(json.optLong("durationMs"));
        account.setSent(json.optInt("sent"));
        account.setPriority(json.optInt("priority"));
        account.setAttempts(json.optInt("attempts"));
        return account;
    }

    /**
     * Saves the current account and the server time of the save (see getLoginElapsedTime).
     */
    public static void saveAccount(EventData account) {
        // The account and the time go in one edit, so a JSON failure saves neither of them.
        try {
            prefs().edit().putString("sf.last.account", toJson(account).toString())
                    .putLong("sf.login.time", SdkSession.getInstance().getTracker().getServerTime())
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static EventData getLastAccount() {
        String saved = prefs().getString("sf.last.account", null);
        try {
            // This returns null both when nothing is saved and when the saved text is not valid
            // JSON; callers cannot tell the two apart.
            return saved == null ? null : fromJson(new JSONObject(saved));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getLoginElapsedTime() {
        // Returns the server time stored by saveAccount, or 0 when no account was saved or after
        // clearLastAccount.
        return prefs().getLong("sf.login.time", 0L);
    }

    public static void clearLastAccount() {
        // Removes both keys that saveAccount writes, leaving history, credentials and marked uids
        // alone.
        prefs().edit().remove("sf.last.account").remove("sf.login.time").apply();
    }

    /**
     * Adds or replaces the account in the saved accounts, keyed by uid.
     */
    public static void addToHistory(EventData account) {
        try {
            JSONObject all = new JSONObject(prefs().getString("sf.accounts", "{}"));
            // The key is account.getEventName(), so saving the same value again overwrites the
            // earlier entry instead of adding a second one.
            all.put(account.getEventName(), toJson(account));
            prefs().edit().putString("sf.accounts", all.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * uid to EventData, in the order saved.
     */
    public static Map getSavedAccounts() {
        Map<String, EventData> accounts = new LinkedHashMap<>();
        try {
            JSONObject all = new JSONObject(prefs().getString("sf.accounts", "{}"));
            Iterator<String> keys = all.keys();
            while (keys.hasNext()) {
                String uid = keys.next();
                accounts.put(uid, fromJson(all.getJSONObject(uid)));
            }
        } catch (JSONException e) {
            // A broken entry stops the loop, but the accounts read before it are still returned.
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * A marked uid no longer counts as freshly registered (see LoginManager.isTokenValid).
     */
    public static void markUid(String uid) {
        List<String> uids = getMarkedUids();
        // A uid already present writes nothing, so the list holds each uid once.
        if (!uids.contains(uid)) {
            uids.add(uid);
            prefs().edit().putString("sf.marked.uids", new JSONArray(uids).toString()).apply();
        }
    }

    public static List<String> getMarkedUids() {
        // A fresh list is built on each call, so callers may change it without touching storage.
        List<String> uids = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString("sf.marked.uids", "[]"));
            for (int i = 0; i < array.length(); i++) {
                uids.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uids;
    }

    /**
     * Adds the records (TokenTimer) to the ones already stored.
     */
    public static void saveLoginRecords(List records) {
        try {
            // New records are appended to the stored array and nothing stored is dropped. Each
            // element must be a TokenTimer, or the cast in the loop throws ClassCastException.
            JSONArray array = new JSONArray(prefs().getString("sf.login.records", "[]"));
            for (TokenTimer t : (List<TokenTimer>) records) {
                JSONObject json = new JSONObject();
                json.put("token", t.getToken());
                json.put("baseTime", t.getBaseTime());
                array.put(json);
            }
            prefs().edit().putString("sf.login.records", array.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List loadLoginRecords() {
        List<TokenTimer> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString("sf.login.records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                TokenTimer t = new TokenTimer();
                // A record without a token gets null, and one without baseTime gets 0.
                t.setToken(json.optString("token", null));
                t.setBaseTime(json.optLong("baseTime"));
                records.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    public static void clearLoginRecords() {
        // Removes the whole array, including records saved after the last load.
        prefs().edit().remove("sf.login.records").apply();
    }

    /**
     * The account name (or email) and password of the last password login or registration.
     */
    public static void saveCredentials(AccountCredentials credentials) {
        try {
            // Only one set of credentials is kept, so a new save replaces the previous one.
            prefs().edit().putString("sf.last.credentials", credentials.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static AccountCredentials getLastCredentials() {
        String saved = prefs().getString("sf.last.credentials", null);
        try {
            return saved == null ? null : new AccountCredentials(new JSONObject(saved));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops the saved name and password of accountName; true when they were saved.
     */
    public static boolean removeAccount(String accountName) {
        AccountCredentials saved = getLastCredentials();
        // Compares against the single saved set only; accountName must not be null, since equals
        // is called on it.
        if (saved == null || !accountName.equals(saved.getAccount())) {
            return false;
        }
        prefs().edit().remove("sf.last.credentials").apply();
        return true;
    }

    /**
     * Set after a registration, where the terms were accepted.
     */
    public static void setRegistered(boolean registered) {
        // The same key backs isTermsAccepted, which reads false until this method has stored true.
        prefs().edit().putBoolean("sf.registered", registered).apply();
    }

    public static boolean isTermsAccepted() {
        return prefs().getBoolean("sf.registered", false);
    }
}

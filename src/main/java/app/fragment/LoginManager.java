/*
 * Drives SDK sign-in: resuming a cached session, visitor login, third-party channel login, channel
 * link and unlink, token refresh and upload of login records. The channel flows first get a
 * PlatformAccount from sdk.login.LoginManager and then pass it to a UserApi call. Each reply is
 * handled on the main thread, where an optional progress dialog is dismissed, SdkManager is
 * notified and the caller's callback runs. Cached sessions pass through hasValidCache before
 * refreshToken, which makes the cached account active at once and then refreshes it over the
 * network. AccountRepository holds the shared state: the last account, the saved login time and
 * the marked uids that isTokenValid checks.
 */
package app.fragment;

import android.app.Activity;
import android.text.TextUtils;

import app.account.AccountNavigator;
import app.analytics3.AnalyticsManager;
import app.api.LogApi;
import app.api.UserApi;
import app.api2.ResultCallback;
import session.SdkSession;
import app.dialog.SimpleDialog;
import app.image.LoginChannels;
import logging.Logger2;
import app.model.EventData;
import app.model.InstallInfo;
import app.res.StringIds;
import app.result.FragmentHolder;
import app.session.NetworkMonitor;
import app.session.SdkManager;
import app.storage.AccountRepository;
import app.util.DeviceInfo;

import sdk.model.PlatformAccount;
import sdk.model.TokenTimer;
import sdk.threads.ThreadUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Resumes a session without user input. A cached account that passes hasValidCache is
     * refreshed; otherwise the stored visitor uid signs in as a visitor.
     */
    public static void silentLogin(Activity activity) {
        EventData account = AccountRepository.getLastAccount();
        // hasValidCache may write the 30-day default into a zero duration on this same object, and
        // refreshToken then shrinks that value.
        if (hasValidCache(account)) {
            Logger2.info("SFSDK", "Start silent login. The last login uid:" + account.getEventName());
            refreshToken(activity, account);
        } else {
            String visitorUid = DeviceInfo.getVisitorUid();
            Logger2.info("SFSDK", "Start silent login. The visitor login uid:" + visitorUid);
            loginAsVisitor(activity, visitorUid);
        }
    }

    /**
     * Uses the same cache check as silentLogin, but without a usable cache it opens the login
     * screen instead of falling back to a visitor.
     */
    public static void autoLogin(Activity activity) {
        EventData account = AccountRepository.getLastAccount();
        if (hasValidCache(account)) {
            refreshToken(activity, account);
        } else {
            AccountNavigator.openLogin(activity);
        }
    }

    /**
     * Signs in through a third-party channel and then with the SDK through performLogin; callback
     * may be null.
     */
    public static void login(final Activity activity,
                             final int channel, final boolean showDialog,
                             final ResultCallback callback) {
        AnalyticsManager.getInstance().dispatchLoginBegin(channel);
        FragmentHolder holder = FragmentHolder.of(activity);
        sdk.login.LoginManager.getInstance().login(holder, channel, new ads.ResultCallback() {
            public void handleSuccess(PlatformAccount info) {
                // The flag is true when an account is already signed in. performLogin keeps it
                // only for channel 1 with stats enabled, which gives that login a fresh visitor
                // uid.
                final boolean visitorLogin = SdkManager.getInstance2().getAccount()!= null;
                performLogin(activity, info, visitorLogin, showDialog, callback);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " login failed. code:" + code + "; message:" + message);
                SdkManager.getInstance2().onLoginFailed(code, message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlatformAccount) result);
            }
        });
    }

    public static void loginAsVisitor(final Activity activity, final String visitorUid) {
        // The login type is the channel in performLogin; a visitor login never shows a dialog and
        // has no callback.
        PlatformAccount info = new PlatformAccount();
        info.setAccountId(visitorUid);
        info.setLoginType(1);
        AnalyticsManager.getInstance().dispatchLoginBegin(info.getLoginType());
        // Passing false keeps visitorUid as the account id, so it is not replaced or saved again
        // after success.
        performLogin(activity, info,false,false, null);
    }

    public static void performLogin(final Activity activity,
                                    PlatformAccount info, boolean visitorLogin, boolean showDialog, final ResultCallback callback) {
        // dialog is null when showDialog is false; dismissLoading accepts null.
        final SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, showDialog);
        int channel = info.getLoginType();
        // Only channel 1 with stats enabled keeps the flag; the account id then becomes a fresh
        // visitor uid, stored only after a successful login.
        visitorLogin = visitorLogin && (channel == 1) && SdkSession.getInstance().isStatsEnabled();
        if(visitorLogin){
            info.setAccountId(DeviceInfo.newVisitorUid());
            Logger2.info("SFSDK", "Visitor login uid:" + info.getAccountId());
        }
        // LoginCallback carries everything the asynchronous reply needs, including info with its
        // possibly replaced account id.
        UserApi.platformLogin(info, new LoginCallback(dialog, visitorLogin, info, callback, channel, activity));
    }

    /**
     * Binds a third-party channel to the signed-in account. The current account is captured before
     * the channel UI runs, so doLink binds to the account that was active at that moment.
     */
    public static void linkAccount(final Activity activity,
                                   final int channel, final boolean showDialog,
                                   final ResultCallback callback) {
        final EventData account = SdkManager.getInstance2().getAccount();
        AnalyticsManager.getInstance().dispatchLinkBegin(channel, account);
        FragmentHolder holder = FragmentHolder.of(activity);
        sdk.login.LoginManager.getInstance().link(holder, channel, new ads.ResultCallback() {
            public void handleSuccess(PlatformAccount info) {
                doLink(activity, info, account, showDialog, callback);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " linked failed. code:" + code + "; message:" + message);
                // Failure handling is posted to the main thread, so SdkManager and the callback
                // receive it there.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance2().onAuthFailed(code, message);
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlatformAccount) result);
            }
        });
    }

    /**
     * Removes a channel binding, using installInfo.getInstallVersion() as the channel. The
     * PlatformAccount comes from the same link call that linkAccount uses, and doUnlink then
     * deletes the binding through UserApi.deleteBindLogin.
     */
    public static void unlinkPlatform(final Activity activity,
                                    final InstallInfo installInfo, final boolean showDialog, final ResultCallback callback) {
        final int channel = installInfo.getInstallVersion();
        final EventData account = SdkManager.getInstance2().getAccount();
        AnalyticsManager.getInstance().dispatchUnLinkBegin(channel, account);
        FragmentHolder holder = FragmentHolder.of(activity);
        sdk.login.LoginManager.getInstance().link(holder, channel, new ads.ResultCallback() {
            public void handleSuccess(PlatformAccount info) {
                doUnlink(activity, info, account, showDialog, callback);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " linked failed. code:" + code + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures here go to onAuthResultError, while linkAccount reports through
                        // onAuthFailed.
                        SdkManager.getInstance2().onAuthResultError(code, message);
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlatformAccount) result);
            }
        });
    }

    /**
     * Brings a cached account back into use. It is made active on SdkManager straight away, and
     * its token is refreshed only if the device is online.
     */
    public static void refreshToken(final Activity activity, final EventData account) {
        AnalyticsManager.getInstance().dispatchRefreshToken("sdk_refresh_token", account);
        // Shrink the remaining lifetime (seconds) by the time elapsed since the saved login
        long elapsedMs = AccountRepository.getLoginElapsedTime();
        long curElapsedMs = SdkSession.getInstance().getTracker().getServerTime();
        // Example: a duration of 2592000 with 3600000 ms elapsed between the saved login time and
        // now becomes 2592000 - 3600 = 2588400.
        account.setDurationMs(account.getDurationMs() - (curElapsedMs - elapsedMs) / 1000);
        // The cached account becomes active before any network call, so a start without network
        // still has a signed-in account.
        SdkManager.getInstance2().onLoginSuccess(account, false);
        if (!NetworkMonitor.getInstance().isConnected()) {
            String message = activity.getString(StringIds.networkError);
            // Marked uids fail isTokenValid; -3 below is the code reported locally for the
            // no-network case.
            AccountRepository.markUid(account.getEventName());
            AnalyticsManager.getInstance().dispatchRefreshTokenDetailed("sdk_refresh_token_failed", account, -3, message);
            return;
        }

        UserApi.autoLoginRefreshToken(account, new app.api2.ResultCallback() {
            public void handleSuccess(final EventData refreshed) {
                Logger2.info("SFSDK", "Token refresh success.");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.getInstance().dispatchRefreshToken("sdk_refresh_token_success", account);
                        SdkManager.getInstance2().setAccount(refreshed);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                Logger2.error("SFSDK", "Token refresh failed. code:" + code + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.getInstance().dispatchRefreshTokenDetailed("sdk_refresh_token_failed", account, code, message);
                        // A positive code is a rejection from the refresh call: a retryable one
                        // drops the cached account and falls back to a visitor login, and any
                        // other logs the user out. Zero or negative codes only mark the uid, as in
                        // the offline case, and leave the cached session active.
                        if (code > 0) {
                            // account.getAttempts() is passed as isRetryableError's account type,
                            // so only the value 1 can make the error retryable.
                            if (isRetryableError(code, account.getAttempts())) {
                                AccountRepository.clearLastAccount();
                                loginAsVisitor(activity, DeviceInfo.getVisitorUid());
                            } else {
                                SdkManager.getInstance2().performLogout(activity);
                            }
                        } else {
                            AccountRepository.markUid(account.getEventName());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((EventData) result);
            }
        });
    }

    /**
     * Sends login records as one JSON batch. Each entry holds the record's token as uid and
     * elapsedSince(curTime), floored at 0, as duration. A single capture time is shared, so every
     * entry is measured against the same instant.
     */
    public static void uploadLoginRecords(final List records) {
        long curTime = System.currentTimeMillis();
        JSONArray logs = new JSONArray();
        // records must hold only TokenTimer objects, because the raw list is cast element by
        // element.
        for (TokenTimer t : (List<TokenTimer>) records) {
            try {
                JSONObject json = new JSONObject();
                json.putOpt("uid", t.getToken());
                json.putOpt("duration", Math.max(0L, t.elapsedSince(curTime)));
                json.putOpt("eventname", "loginlog");
                logs.put(json);
            } catch (JSONException exc) {
                exc.printStackTrace();
            }
        }
        LogApi.uploadLog(logs, new app.api2.ResultCallback() {
            public void handleSuccess(Void data) {
                Logger2.info("SFSDK", "Upload login record successfully.[" + records.size() + " records]");
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("SFSDK", "Upload login record failed. code:" + code + "; message:" + message);
                // On failure the whole input list, including any entries left out of the batch, is
                // stored again through saveLoginRecords.
                AccountRepository.saveLoginRecords(records);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((Void) result);
            }
        });
    }

    /**
     * A sent event is valid at once. Otherwise it needs a positive receive time and server time,
     * an age in [0, 600000) ms, and a uid that is not marked. Example: received at 1000000 with
     * now at 1599999 gives 599999 and is valid, while now at 1600000 gives 600000 and fails. A
     * clock behind the receive time gives a negative age, which also fails.
     */
    public static boolean isTokenValid(EventData event) {
        if (event.isSent()) {
            return true;
        }
        long sentTime = event.getReceivedAt();
        long curElapsedMs = SdkSession.getInstance().getTracker().getServerTime();
        long validElapsed = (curElapsedMs - sentTime);
        // Only valid within 10 minutes of receipt
        if (!(sentTime > 0L && curElapsedMs > 0 && validElapsed >= 0L && validElapsed < 600000L)) {
            return false;
        }
        List<String> markedUids = AccountRepository.getMarkedUids();
        // A null marked list means nothing is marked, so the event passes.
        return markedUids == null || !markedUids.contains(event.getEventName());
    }

    /**
     * A cache is usable when its event name and event source are non-empty and the seconds since
     * the saved login are at most its duration minus a 60-second margin.
     */
    public static boolean hasValidCache(EventData account) {
        if (account == null || TextUtils.isEmpty(account.getEventName()) || TextUtils.isEmpty(account.getEventSource())) {
            return false;
        }
        if (account.getDurationMs() == 0) {
            // A zero duration is replaced on the passed object with 30 days in seconds (2592000),
            // and refreshToken later works from this value.
            account.setDurationMs(30 * 24 * 3600L);
        }
        long elapsedMs = AccountRepository.getLoginElapsedTime();
        long curElapsedMs = SdkSession.getInstance().getTracker().getServerTime();
        // Example: with a duration of 2592000 and 2591940 s elapsed, 2591940 <= 2591940 holds and
        // the cache is valid; one more second makes it invalid.
        return (curElapsedMs - elapsedMs) / 1000 <= (account.getDurationMs() - 60);
    }

    /**
     * Binds info's channel to account through UserApi.platformBind. Success and failure both
     * dismiss the dialog on the main thread before notifying SdkManager and the callback.
     */
    private static void doLink(final Activity activity,
                               final PlatformAccount info, final EventData account,
                               final boolean showDialog,
                               final ResultCallback callback) {
        final SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, showDialog);
        final int channel = info.getLoginType();
        UserApi.platformBind(info, account, new app.api2.ResultCallback() {
            public void handleSuccess(final EventData event) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        SdkManager.getInstance2().onLinkSuccess(channel, event);
                        if (callback != null) {
                            callback.onSuccess(event);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " link failed. code:" + code + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        SdkManager.getInstance2().onAuthFailed(code, message);
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((EventData) result);
            }
        });
    }

    /**
     * Deletes the binding of info's channel from the account named by account.getEventName(), so
     * account must be non-null.
     */
    private static void doUnlink(final Activity activity,
                                 final PlatformAccount info, final EventData account,
                                 final boolean showDialog,
                                 final ResultCallback callback) {
        final SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, showDialog);
        final int channel = info.getLoginType();
        UserApi.deleteBindLogin(account.getEventName(), info, new app.api2.ResultCallback() {

            // This callback overrides onSuccess directly, and the caller's callback receives null
            // instead of a result object.
            @Override
            public void onSuccess(Object data) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        SdkManager.getInstance2().onUnlinked(channel);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " unlink failed. code:" + code + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismissLoading(dialog);
                        SdkManager.getInstance2().onAuthResultError(code, message);
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }

    private static boolean isRetryableError(int errorCode, int accountType) {
        // True only for a visitor account (type 1) and for codes other than 1003 and 1023.
        return !(errorCode == 1003 || errorCode == 1023)
                && accountType == 1;
    }

    /**
     * Receives the UserApi.platformLogin reply for performLogin. It holds the dialog, the flags
     * and the caller's callback until then, and handles the reply on the main thread.
     */
    static class LoginCallback implements ResultCallback {

        /**
         * True only when performLogin replaced info's account id with a fresh visitor uid.
         */
        final boolean visitorLogin;
        final PlatformAccount info;
        final ResultCallback callback;
        final int channel;
        final SimpleDialog dialog;
        final Activity activity;

        LoginCallback(final SimpleDialog dialog, final boolean visitorLogin,
                      final PlatformAccount info, final ResultCallback callback,
                      final int channel,
                      final Activity activity) {
            this.dialog = dialog;
            this.visitorLogin = visitorLogin;
            this.info = info;
            this.callback = callback;
            this.channel = channel;
            this.activity = activity;
        }

        class LoginSuccessTask implements Runnable {

            private final EventData data;

            LoginSuccessTask(final EventData data) {
                this.data = data;
            }

            @Override
            public void run() {
                ProgressDialogHelper.dismissLoading(dialog);
                // The fresh visitor uid is saved only here, after success, not when performLogin
                // creates it.
                if (visitorLogin) {
                    DeviceInfo.saveVisitorUid(info.getAccountId());
                }
                SdkManager.getInstance2().loginWithAccount(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }

        public void handleSuccess(EventData data) {
            ThreadUtils.runOnMainThread(new LoginSuccessTask(data));
        }

        @Override
        public void onError(final int code, final String message) {
            Logger2.error("SFSDK", LoginChannels.getChannelName(channel) + " login failed. code:" + code + "; message:" + message);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogHelper.dismissLoading(dialog);
                    SdkManager.getInstance2().onLoginFailed(code, message);
                    // A positive code also logs the current session out; zero or negative codes
                    // skip the logout and only report the failure.
                    if (code > 0) {
                        SdkManager.getInstance2().logout(activity);
                    }
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            });
        }

        @Override
        public void onSuccess(Object result) {
            handleSuccess((EventData) result);
        }
    }

}

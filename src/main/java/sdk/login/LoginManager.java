/*
 * Central registry and gate for login. Pages register by login type; login and link look up the
 * page for a channel, check that the session allows it, and start it with the caller's
 * FragmentHolder. One attempt is tracked at a time: the accepted call's callback and channel are
 * stored. The page later reports through notifySuccess or notifyFailure, which deliver the result
 * on the main thread and reopen the gate. getInstance returns the manager held by PluginManager.
 */
package sdk.login;

import android.os.SystemClock;

import ads.ResultCallback;
import app.image.LoginChannels;
import app.result.FragmentHolder;
import logging.Logger2;
import plugins.PluginInfo;
import plugins.PluginManager;
import app.res.StringIds;
import sdk.model.PlatformAccount;
import sdk.threads.ThreadUtils;
import session.SdkSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    /**
     * Maps login type to page in a concurrent map; registering a second page with the same type
     * replaces the first.
     */
    private final Map pages = new ConcurrentHashMap();
    private ResultCallback callback;
    private volatile int currentType;
    private volatile boolean loginInProgress;
    /**
     * Elapsed-realtime milliseconds of the last accepted attempt, used for the 3000 ms busy
     * window.
     */
    private long lastAttemptTime = 0;

    public LoginManager() {
    }

    /**
     * Same gate as login, except that it checks isLinkAllowed instead of isAllowedId and logs
     * "link failed".
     */
    public void link(FragmentHolder holder, int channel, ResultCallback cb) {
            LoginPage p = (LoginPage)this.pages.get(channel);
            if (p != null && SdkSession.getInstance().isLinkAllowed(channel)) {
                if (this.loginInProgress && SystemClock.elapsedRealtime() - this.lastAttemptTime < 3000L) {
                    Logger2.debug("SFSDK", "Already has a login task. just ignore.");
                } else {
                    this.loginInProgress = true;
                    this.currentType = channel;
                    this.callback = cb;
                    this.lastAttemptTime = SystemClock.elapsedRealtime();
                    p.login(holder);
                }

            } else {
                // An unknown channel or a refusal by the session reports -1 with the localized
                // unavailable message; holder.getActivity() must be non-null here.
                String message = holder.getActivity().getString(StringIds.login_unavailable);
                Logger2.warn("SFSDK", LoginChannels.getChannelName(channel) + " link failed." + message);
                if (cb != null) {
                    cb.onError(-1, message);
                }

            }
    }

    public void registerLoginPage(PluginInfo info) {
        if (info.getPlugin() instanceof LoginPage) {
            LoginPage l = (LoginPage)info.getPlugin();
            int loginType = l.getLoginType();
            this.pages.put(loginType, l);
        }

    }

    public void cancelLogin() {
        // Only asks the current page to cancel; the busy state resets when that page reports
        // success or failure.
        LoginPage p = (LoginPage)this.pages.get(this.currentType);
        if (p != null) {
            p.cancel();
        }

    }

    public void login(FragmentHolder holder, int channel, ResultCallback callback) {
            LoginPage page = (LoginPage)this.pages.get(channel);
            if (page != null && SdkSession.getInstance().isAllowedId(channel)) {
                // A request is dropped only while one is in progress and less than 3000 ms have
                // passed since it began. For example, if an attempt is accepted at 10000 ms, a
                // call at 12500 ms is ignored, while one at 13500 ms is accepted and replaces the
                // stored callback.
                if (this.loginInProgress && SystemClock.elapsedRealtime() - this.lastAttemptTime < 3000L) {
                    Logger2.debug("SFSDK", "Already has a login task. just ignore.");
                } else {
                    this.loginInProgress = true;
                    this.currentType = channel;
                    this.callback = callback;
                    this.lastAttemptTime = SystemClock.elapsedRealtime();
                    page.login(holder);
                }

            } else {
                String message = holder.getActivity().getString(StringIds.login_unavailable);
                Logger2.warn("SFSDK", LoginChannels.getChannelName(channel) + " login failed." + message);

                if (callback != null) {
                    callback.onError(-1, message);
                }

            }
    }

    /**
     * Returns the instance held by PluginManager.
     */
    public static LoginManager getInstance() {
        return PluginManager.getInstance().getLoginManager();
    }


    /**
     * The channel argument is not consulted. The stored callback belongs to whichever call was
     * last accepted, and it is cleared so that a second report is not delivered to it.
     */
    public void notifyFailure(int channel, final int code, final String message) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code, message);
                    }

                    callback = null;
                    loginInProgress = false;
                }
            });
    }

    public void notifySuccess(int channel, final PlatformAccount platformAccount) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(platformAccount);
                    }
                    // Clearing here reopens the gate at once, without waiting for the 3000 ms
                    // window.
                    callback = null;
                    loginInProgress = false;
                }
            });

    }


}

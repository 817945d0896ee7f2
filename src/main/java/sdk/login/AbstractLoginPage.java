/*
 * Shared base for login pages. It stores the name and context from init, holds the current
 * FragmentHolder weakly, and turns a subclass's outcome into LoginManager notifications.
 * reportFailure and reportSuccess move to the main thread, close the loading dialog, then report
 * to LoginManager under this page's loginType; success also calls start() on the page. showLoading
 * and dismissLoading manage one progress dialog on the main thread.
 */
package sdk.login;

import android.app.Activity;
import android.content.Context;

import app.dialog.SimpleDialog;
import app.fragment.ProgressDialogHelper;
import app.result.FragmentHolder;

import java.lang.ref.WeakReference;

import sdk.model.PlatformAccount;
import sdk.threads.ThreadUtils;

public abstract class AbstractLoginPage implements LoginPage {
    protected String pageName;
    protected Context context;
    /**
     * Holds a FragmentHolder weakly, so this page does not keep the holder alive; once the holder
     * is collected, getActivity returns null.
     */
    protected WeakReference activityRef;
    protected volatile boolean initialized = false;
    /**
     * The key under which LoginManager registers this page and reports its results; it stays 0
     * unless a subclass sets it.
     */
    protected int loginType;

    private SimpleDialog dialog;
    
    @Override
    public void init(Context context, String pageName) {
        this.pageName = pageName;
        this.context = context;
    }

    // The PluginInfo name given to init.
    public String getName() {
        return pageName;
    }

    public void attach(FragmentHolder holder) {
        // A new reference is made on every call, and an old one pointing at a different holder is
        // cleared first.
        if (activityRef != null && activityRef.get() != holder) {
            // 释放弱引用
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference(holder);
    }

    protected Activity getActivity() {
        FragmentHolder holder = activityRef == null ? null : (FragmentHolder)activityRef.get();
        return holder == null ? null : holder.getActivity();
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public boolean isEnabled() {
        // Always true here; subclasses can override it.
        return true;
    }

    protected void reportFailure(final int errorCode, final String error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                LoginManager.getInstance().notifyFailure(loginType, errorCode, error);
            }
        });
    }
    protected void reportSuccess(final PlatformAccount platformAccount) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                LoginManager.getInstance().notifySuccess(loginType, platformAccount);
                // The page's start() follows the success notification, on the main thread.
                AbstractLoginPage.this.start();
            }
        });
    }


    protected void dismissLoading() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field after dismissing makes a second dismissLoading a no-op.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            }
        });
    }

    protected void showLoading() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The returned dialog is tracked so that dismissLoading can close it later;
                // getActivity can be null here if the holder was collected.
                dialog = ProgressDialogHelper.showLoading(getActivity(), true);
            }
        });
    }
}

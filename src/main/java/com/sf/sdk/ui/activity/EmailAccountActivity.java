/*
 * Runs email registration or password reset through one AccountFormFragment; the mode comes from
 * the "sf.extra.action" extra read in onCreate. On submit, the same action value picks
 * registerAccount or resetPassword. Registration results go through EmailAccountCallback and its
 * tasks. A successful reset shows a toast and reopens email login. With any other action the form
 * type stays unset and onSubmit does nothing.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import com.sf.sdk.ui.base.BaseActivity;
import app.account2.AccountFormFragment;
import logging.Logger2;
import app.account.AccountNavigator;
import app.res.StringIds;
import sdk.threads.ThreadUtils;
import app.util.ErrorMessages;
import app.util.ToastUtils;

public class EmailAccountActivity extends BaseActivity implements AccountFormFragment.FormListener {

    /**
     * Must be read before the fragment is built, because getAccountFragment and onSubmit both
     * branch on it.
     */
    private String action;
    private AccountFormFragment accountFragment;

    private void returnToLogin() {
        // Opens email login and then finishes, so this form does not stay underneath the login
        // screen.
        AccountNavigator.openLoginByEmail(this);
        finish();
    }

    private void registerAccount(String account, String password, String code) {
        showLoading();
        // The begin event fires before the request. The callback keeps the account and password so
        // the success task can save them.
        AnalyticsManager.getInstance().dispatchLoginBegin(2);
        UserApi.registerByEmail(account, password, code, new EmailAccountCallback(this, account, password));
    }

    private void resetPassword(String account, String password, String code) {
        showLoading();
        UserApi.resetPassword(account, password, code, new ResultCallback<Object>() {
            @Override
            public void onError(final int code, final String msg) {
                // Failures are logged on the callback's own thread before the UI work is handed to
                // the main thread.
                Logger2.error("SFSDK", "Reset password failed. code:" + code + "; message:" + msg);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        String err = ErrorMessages.getMessage(code, msg);
                        ToastUtils.show(activity, err);
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        ToastUtils.show(activity, getString(StringIds.resetPasswordSuccess));
                        returnToLogin();
                    }
                });
            }
        });
    }

    public AccountFormFragment getAccountFragment() {
        // The fragment is created once, but its form type is reapplied on every call from the
        // current action.
        if (accountFragment == null) {
            accountFragment = createFragment(AccountFormFragment.class);
        }
        if (TextUtils.equals(action, "sf.action.register")) {
            accountFragment.setFormType("register");
        } else if (TextUtils.equals(action, "sf.action.reset")) {
            accountFragment.setFormType("reset_password");
        }
        return accountFragment;
    }

    @Override
    public void onSubmit(String account, String code, String password) {
        if (TextUtils.equals(action, "sf.action.register")) {
            registerAccount(account, password, code);
        } else if (TextUtils.equals(action, "sf.action.reset")) {
            resetPassword(account, password, code);
        }
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment f) {
        // Wires this activity as the form listener whenever an AccountFormFragment attaches,
        // including one restored after recreation.
        if (f instanceof AccountFormFragment) {
            ((AccountFormFragment) f).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        action = getIntent().getStringExtra("sf.extra.action");
        if (savedState == null) {
            replaceFragment(getAccountFragment());
        }
    }
}

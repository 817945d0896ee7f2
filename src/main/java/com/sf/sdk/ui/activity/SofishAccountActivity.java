/*
 * Hosts the register/link form (AccountFormFragment2) and two reset-password fragments, picked by
 * the "sf.extra.action" extra. Register and link share the same form, which receives the action
 * and the intent extras. Ready, reset and linked reports all set RESULT_OK and close the activity;
 * a link closes it 100 ms later. An action outside the three handled values adds no fragment.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;
import app.account2.AccountFormFragment2;
import app.account2.ResetPasswordFragment;
import app.account2.ResetPasswordFragment2;
import app.model.EventData;

public class SofishAccountActivity extends BaseActivity implements
        AccountFormFragment2.ResultListener, ResetPasswordFragment2.ResetPasswordListener, ResetPasswordFragment.ResetPasswordListener {

    private String action;
    private AccountFormFragment2 registerFragment;
    private ResetPasswordFragment2 resetFragment;
    private ResetPasswordFragment homeFragment;

    public ResetPasswordFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = createFragment(ResetPasswordFragment.class);
        }
        return homeFragment;
    }

    public ResetPasswordFragment2 getResetFragment() {
        if (resetFragment == null) {
            resetFragment = createFragment(ResetPasswordFragment2.class);
        }
        return resetFragment;
    }

    public AccountFormFragment2 getRegisterFragment() {
        if (registerFragment == null) {
            registerFragment = createFragment(AccountFormFragment2.class);
        }
        // The action and extras are reapplied on every call. getExtras returns null when the
        // intent carries no extras.
        registerFragment.setAction(action);
        registerFragment.setPrefill(getIntent().getExtras());
        return registerFragment;
    }

    @Override
    public void onAccountReady(EventData data) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPasswordReset() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void onAccountLinked(EventData data) {
        setResult(RESULT_OK);
        // The result is set at once, but finish is posted 100 ms later on the decor view.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    @Override
    public void onBackToLogin() {
        replaceFragment(getHomeFragment());
    }

    @Override
    public void onBackToEmail() {
        // In the reset flow the reset fragment is already underneath the home fragment, so popping
        // returns to it. Otherwise the reset fragment is pushed.
        if (TextUtils.equals(action, "sf.action.reset")) {
            fragmentManager.popBackStack();
        } else {
            replaceFragment(getResetFragment());
        }
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment f) {
        if (f instanceof AccountFormFragment2) {
            ((AccountFormFragment2) f).setListener(this);
        } else if (f instanceof ResetPasswordFragment2) {
            ((ResetPasswordFragment2) f).setListener(this);
        } else if (f instanceof ResetPasswordFragment) {
            ((ResetPasswordFragment) f).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Stored before any fragment is built, because getRegisterFragment and onBackToEmail both
        // use it.
        action = getIntent().getStringExtra("sf.extra.action");
        if (savedState == null) {
            if (TextUtils.equals(action, "sf.action.register")) {
                replaceFragment(getRegisterFragment());
            } else if (TextUtils.equals(action, "sf.action.link")) {
                replaceFragment(getRegisterFragment());
            } else if (TextUtils.equals(action, "sf.action.reset")) {
                replaceFragment(getResetFragment());
            }
        }
    }

}

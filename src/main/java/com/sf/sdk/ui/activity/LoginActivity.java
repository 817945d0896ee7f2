/*
 * Routes sign-in between a chooser, phone login (LoginFragment2), email login (LoginFragment) and
 * a saved-account switcher. onCreate picks the first screen from the "sf.enter.email" extra,
 * SdkSession's email and stats switches, and whether SdkManager holds a valid account. The fields
 * enterEmail and hasSavedAccounts record what lies underneath on the back stack, so the back and
 * switch handlers either pop or push. A login success, or RESULT_OK for request code 8003,
 * finishes the activity.
 */
package com.sf.sdk.ui.activity;

import app.session.SdkManager;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.storage.AccountRepository;
import com.sf.sdk.ui.base.BaseActivity;
import session.SdkSession;
import app.account2.AccountSwitcherFragment;
import app.account2.ChoiceDialogFragment;
import app.account2.LoginFragment;
import app.account2.LoginFragment2;
import app.result.ActivityCallbackAdapter;
import app.model.EventData;
import app.account.AccountNavigator;

import java.util.Map;

public class LoginActivity extends BaseActivity implements ChoiceDialogFragment.ChoiceListener,
        LoginFragment2.Listener, LoginFragment.LoginListener, AccountSwitcherFragment.AccountSwitcherListener {

    private LoginFragment emailFragment;
    private AccountSwitcherFragment accountListFragment;
    private LoginFragment2 phoneFragment;
    private ChoiceDialogFragment chooserFragment;
    /**
     * Read from the intent in onCreate. True means the caller asked to open on email login.
     */
    private boolean enterEmail;
    /**
     * Set only by onSecondary and false until it runs. True means the switcher was pushed before
     * the phone form.
     */
    private boolean hasSavedAccounts;

    public LoginFragment getEmailFragment() {
        if (emailFragment == null) {
            emailFragment = createFragment(LoginFragment.class);
        }
        return emailFragment;
    }

    public AccountSwitcherFragment getAccountListFragment() {
        if (accountListFragment == null) {
            // Built with new rather than createFragment, unlike the other fragments here.
            accountListFragment = new AccountSwitcherFragment();
        }
        return accountListFragment;
    }

    public LoginFragment2 getPhoneFragment() {
        if (phoneFragment == null) {
            phoneFragment = createFragment(LoginFragment2.class);
        }
        return phoneFragment;
    }

    public ChoiceDialogFragment getChooserFragment() {
        if (chooserFragment == null) {
            chooserFragment = createFragment(ChoiceDialogFragment.class);
            chooserFragment.setAlternate(false);
        }
        return chooserFragment;
    }

    @Override
    public void onCloseClicked() {
        // Leaving the chooser opens the link page and closes this activity.
        AccountNavigator.openLinkPage(this);
        finish();
    }

    @Override
    public void onLoginSuccess(EventData data) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddAccount() {
        replaceFragment(getPhoneFragment());
    }

    @Override
    public void onThirdPartyLoginClicked() {
        // When email was the first screen, the phone form is pushed over it. Otherwise the email
        // form sits on top of the phone form, and popping returns to it.
        if (enterEmail) {
            replaceFragment(getPhoneFragment());
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onQuickLoginClick() {
        // This mirrors onThirdPartyLoginClicked: pop when email is underneath, otherwise push the
        // email form.
        if (enterEmail) {
            fragmentManager.popBackStack();
        } else {
            replaceFragment(getEmailFragment());
        }
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void onBackClick() {
        // If the switcher was shown before the phone form, popping returns to it. Otherwise the
        // switcher is pushed.
        if (hasSavedAccounts) {
            fragmentManager.popBackStack();
        } else {
            replaceFragment(getAccountListFragment());
        }
    }

    @Override
    public void onSecondary() {
        // A null or empty map counts as no saved accounts.
        Map<?, ?> accounts = AccountRepository.getSavedAccounts();
        hasSavedAccounts = accounts != null && !accounts.isEmpty();
        if (hasSavedAccounts) {
            replaceFragment(getAccountListFragment());
        } else {
            replaceFragment(getPhoneFragment());
        }
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof ChoiceDialogFragment) {
            ((ChoiceDialogFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountSwitcherFragment) {
            ((AccountSwitcherFragment) fragment).setListener(this);
        } else if (fragment instanceof LoginFragment2) {
            ((LoginFragment2) fragment).setListener(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        enterEmail = getIntent().getBooleanExtra("sf.enter.email", false);
        if (savedState == null) {
            // The email form is used only when both the extra and the email switch allow it. Next
            // comes the chooser, when the account is valid and stats are on. Otherwise onSecondary
            // picks the switcher or the phone form.
            if (enterEmail && SdkSession.getInstance().isEmailLoginEnabled()) {
                replaceFragment(getEmailFragment());
            } else {
                if (SdkManager.getInstance2().isAccountValid() &&
                        SdkSession.getInstance().isStatsEnabled()) {
                    replaceFragment(getChooserFragment());
                } else {
                    onSecondary();
                }
            }
        }
        // Registered on every creation, including recreation.
        getResultListener().addListener(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Only RESULT_OK for request code 8003 closes this activity. Other results just go
                // through the adapter's default handling.
                if (resultCode == RESULT_OK && requestCode == 8003) {
                    finish();
                }
            }
        });
    }
}

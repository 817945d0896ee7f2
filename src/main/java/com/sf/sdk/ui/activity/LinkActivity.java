/*
 * Links other sign-in types to the current account. It opens on InterestFragment, the tag list,
 * when the action is "sf.action.link", and on a chooser otherwise. SdkManager's bindings map,
 * keyed by install version, is shared state: it fills the bind and info fragments and is updated
 * as accounts link or unlink. Tags on the list are kept in step with it. Email linking goes
 * through UserApi.upgradeAccount and LinkAccountCallback, whose success task edits linkFragment
 * directly.
 */
package com.sf.sdk.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.os.Bundle;
import android.text.TextUtils;

import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import com.sf.sdk.ui.base.BaseActivity;
import session.SdkSession;
import app.session.SdkManager;
import app.account2.AccountFormFragment;
import app.account2.AccountInfoFragment;
import app.account2.ChoiceDialogFragment;
import app.account2.EmailBindFragment;
import app.account2.InterestFragment;
import app.model.EventData;
import app.model.InstallInfo;
import app.account.AccountNavigator;
import app.res.StringIds;
import app.util.ToastUtils;

import java.util.Map;

public class LinkActivity extends BaseActivity implements ChoiceDialogFragment.ChoiceListener, InterestFragment.TagSelectionListener, AccountFormFragment.FormListener, EmailBindFragment.BindListener, AccountInfoFragment.Listener {

    private ChoiceDialogFragment chooserFragment;
    /**
     * Package-visible because LinkSuccessTask reads it and adds tags to it.
     */
    InterestFragment linkFragment;
    private AccountFormFragment linkEmailFragment;
    private EmailBindFragment bindFragment;
    private AccountInfoFragment verifyFragment;

    private void linkEmail(String account, String password, String code) {
        // Linking upgrades the current account, so without it only a toast is shown and no loading
        // dialog is opened.
        EventData data = SdkManager.getInstance2().getAccount();
        if (data == null) {
            ToastUtils.show(this, getString(StringIds.accountMissing));
            return;
        }
        showLoading();
        AnalyticsManager.getInstance().dispatchLinkBegin(2, data);
        UserApi.upgradeAccount(data, account, password, code, new LinkAccountCallback(this, account, password));
    }

    public EmailBindFragment getBindFragment() {
        if (bindFragment == null) {
            bindFragment = createFragment(EmailBindFragment.class);
        }
        // Looks up the binding stored under key 2. When nothing is stored there, setBoundAccount
        // receives null.
        Map<Integer, InstallInfo> boundAccounts = SdkManager.getInstance2().getBindings();
        bindFragment.setBoundAccount(boundAccounts.get(2));
        return bindFragment;
    }

    public AccountFormFragment getLinkEmailFragment() {
        if (linkEmailFragment == null) {
            linkEmailFragment = createFragment(AccountFormFragment.class);
        }
        // The form type is reapplied on each call, not only when the fragment is created.
        linkEmailFragment.setFormType("link_email");
        return linkEmailFragment;
    }

    public InterestFragment getLinkFragment() {
        if (linkFragment == null) {
            linkFragment = createFragment(InterestFragment.class);
        }
        return linkFragment;
    }
    
    public ChoiceDialogFragment getChooserFragment() {
        if (chooserFragment == null) {
            chooserFragment = createFragment(ChoiceDialogFragment.class);
            chooserFragment.setAlternate(true);
        }
        return chooserFragment;
    }

    @Override
    public void onCloseClicked() {
        // Pops back to the entry named after InterestFragment's canonical name. With flags 0 that
        // entry stays on top. If the list was never created, it is shown fresh instead.
        if (linkFragment != null) {
            String tag = InterestFragment.class.getCanonicalName();
            fragmentManager.popBackStack(tag, 0);
        } else {
            replaceFragment(getLinkFragment());
        }
    }

    @Override
    public void onAccountUnlinked(InstallInfo info) {
        // The install version is the bindings key. The entry is removed from the shared map before
        // the list is shown. The tag is removed only if the list fragment is already added at this
        // point.
        int type = info.getInstallVersion();
        SdkManager.getInstance2().getBindings().remove(type);
        replaceFragment(getLinkFragment());
        if (linkFragment != null && linkFragment.isAdded()) {
            linkFragment.removeTag(info);
        }
    }

    @Override
    public void onUnbindRequested() {
        replaceFragment(getBindFragment());
    }

    @Override
    public void onSpecialTagSelected() {
        // The email-login switch decides whether email linking uses the code form or the bind
        // fragment.
        if (SdkSession.getInstance().isEmailLoginEnabled()) {
            replaceFragment(getLinkEmailFragment());
        } else {
            replaceFragment(getBindFragment());
        }
    }

    @Override
    public void onSecondary() {
        AccountNavigator.openLogin(this);
        finish();
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment fragment) {
        // Each listener type is wired as its fragment attaches, so fragments restored after
        // recreation report back here too.
        if (fragment instanceof ChoiceDialogFragment) {
            ((ChoiceDialogFragment) fragment).setListener(this);
        } else if (fragment instanceof InterestFragment) {
            ((InterestFragment) fragment).setListener(this);
        } else if (fragment instanceof EmailBindFragment) {
            ((EmailBindFragment) fragment).setListener(this);
        } else if (fragment instanceof AccountInfoFragment) {
            ((AccountInfoFragment) fragment).setListener(this);
        }  else if (fragment instanceof AccountFormFragment) {
            ((AccountFormFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        String action = getIntent().getStringExtra("sf.extra.action");
        if (savedState == null) {
            // Any action other than "sf.action.link", including a missing one, starts on the
            // chooser.
            if (TextUtils.equals(action, "sf.action.link")) {
                replaceFragment(getLinkFragment());
            } else {
                replaceFragment(getChooserFragment());
            }
        }
    }

    public AccountInfoFragment getVerifyFragment(int accountType) {
        if (verifyFragment == null) {
            verifyFragment = createFragment(AccountInfoFragment.class);
        }
        // The fragment is reused, but its account info is refreshed from the bindings map on every
        // call. A missing entry passes null.
        Map<Integer, InstallInfo> boundAccounts = SdkManager.getInstance2().getBindings();
        verifyFragment.setAccountInfo(boundAccounts.get(accountType));
        return verifyFragment;
    }

    @Override
    public void onTagSelected(int accountType) {
        replaceFragment(getVerifyFragment(accountType));
    }

    @Override
    public void onAccountLinked(InstallInfo info) {
        // put replaces any earlier binding of the same install version.
        Map<Integer, InstallInfo> accounts = SdkManager.getInstance2().getBindings();
        accounts.put(info.getInstallVersion(), info);

        // RESULT_OK is set now, although the activity stays open for further linking.
        setResult(RESULT_OK);

        // Version 2, the same key that linkEmail and LinkSuccessTask use, goes to the info view.
        // Other versions return to the list with a new tag added.
        if (info.getInstallVersion() == 2) {
            replaceFragment(getVerifyFragment(2));
        } else {
            replaceFragment(getLinkFragment());
            if (linkFragment != null && linkFragment.isAdded()) {
                linkFragment.addTag(info);
            }
        }
    }

    @Override
    public void onSubmit(String account, String code, String password) {
        // The form gives the code before the password, and linkEmail takes them the other way
        // round.
        linkEmail(account, password, code);
    }

    @Override
    public void onFinished() {
        finish();
    }
}

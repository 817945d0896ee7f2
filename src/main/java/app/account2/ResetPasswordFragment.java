/*
 * Runs a two-step password help dialog. First the user enters an email, and the action button
 * calls UserApi.findUsername; on success the found name is stored, and setAccountFound(true) swaps
 * the email group for a group that shows that name. Pressed again, the action button clears that
 * account's local data through AppInfo.clearAccountData and reports onPasswordReset. The
 * accountFound flag is the state both steps share, and onResume reapplies it to the views.
 */
package app.account2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AccountNavigator;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.AppInfo;
import app.fragment.UiHelper;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.util.CallThrottle;
import app.util.ErrorMessages;
import app.util.ToastUtils;
import logging.Logger2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import sdk.threads.ThreadUtils;

public class ResetPasswordFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText emailInput;
    private TextView accountNameText;
    private Button actionButton;
    /**
     * Cleared in onDestroy; every call checks for null.
     */
    private ResetPasswordListener resetListener;
    /**
     * Decides what the action button does: false looks up the email, true clears the found
     * account.
     */
    private boolean accountFound;
    /**
     * Set by the lookup callback before it posts to the main thread, so setAccountFound(true) can
     * show it.
     */
    private String accountName;

    @Override
    protected int getLayoutId() {
        return LayoutRes.resetPassword;
    }

    public void setListener(ResetPasswordListener l) {
        this.resetListener = l;
    }

    /**
     * Switches between the email group and the found-account group. Without a view (a reply after
     * the dialog closed) only the flag is kept, and onResume applies it to the next view.
     */
    private void setAccountFound(boolean found) {
        this.accountFound = found;
        final View root = getView();
        if (root == null) {
            return;
        }
        final View emailGroup = root.findViewById(IdRes.emailGroup);
        final View accountGroup = root.findViewById(IdRes.accountGroup);
        if (accountFound) {
            emailGroup.setVisibility(View.GONE);
            accountGroup.setVisibility(View.VISIBLE);
            accountNameText.setText(accountName);
            actionButton.setText(getString(StringIds.accountFoundAction));
        } else {
            emailGroup.setVisibility(View.VISIBLE);
            accountGroup.setVisibility(View.GONE);
            actionButton.setText(getString(StringIds.findAccount));
        }
    }

    @Override
    protected void initViews(View view) {
        emailInput = view.findViewById(IdRes.emailInput);
        accountNameText = view.findViewById(IdRes.foundAccountText);
        actionButton = view.findViewById(IdRes.actionButton);
        actionButton.setOnClickListener(this);
        // The back button is shown and the close button hidden, though both get the click
        // listener.
        view.findViewById(IdRes.backButton).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.closeButton).setVisibility(View.GONE);
        view.findViewById(IdRes.backButton).setOnClickListener(this);
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
        view.findViewById(IdRes.serviceButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == IdRes.backButton) {
            // Resetting the flag first means the next resume shows the email step again.
            accountFound = false;
            if (resetListener == null) {
                return;
            }
            resetListener.onBackToEmail();
            return;
        }
        if (id == IdRes.closeButton) {
            if (resetListener == null) {
                return;
            }
            resetListener.onFinished();
            return;
        }
        if (id == IdRes.serviceButton) {
            AccountNavigator.openService(activity);
            return;
        }
        if (id == IdRes.actionButton) {
            if (accountFound) {
                // The toast appears only when clearing reports true; the listener is told of the
                // reset either way.
                if (AppInfo.clearAccountData(getContext(), accountName)) {
                    ToastUtils.show(requireContext(), getString(StringIds.accountDataCleared));
                }
                if (resetListener == null) {
                    return;
                }
                resetListener.onPasswordReset();
                return;
            }
            // A true result from either UiHelper check stops the click before any lookup starts.
            if (UiHelper.checkNotEmpty(activity, emailInput, getString(StringIds.emailEmpty))) {
                return;
            }
            if (UiHelper.validateEmail(activity, emailInput, getString(StringIds.emailInvalid))) {
                return;
            }
            findAccount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setAccountFound(accountFound);
    }

    private void findAccount() {
        showDefaultDialog();
        final String email = emailInput.getText().toString().trim();
        UserApi.findUsername(email, new ResultCallback() {
            @Override
            public void onError(final int code, final String message) {
                Logger2.error("ExampleSDK", "Reset password failed. code:" + code + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // ErrorMessages turns the code and the returned message into the text
                        // shown.
                        ToastUtils.show(activity, ErrorMessages.getMessage(code, message));
                    }
                });
            }

            @Override
            public void onSuccess(final Object result) {
                // The success result is cast to String and used as the account name.
                onAccountFound((String) result);
            }

            public void onAccountFound(final String username) {
                Logger2.info("ExampleSDK", "Find account success. account:" + username);
                // Stored on the callback's thread, before the main-thread task that reads it runs.
                accountName = username;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // If the view is gone by now, setAccountFound keeps only the flag.
                        setAccountFound(true);
                    }
                });
            }
        });
    }

    public interface ResetPasswordListener extends CompletionListener {
        void onPasswordReset();

        void onBackToEmail();
    }

}

/*
 * Drives a page that either links a new email to the signed-in account or unlinks the one already
 * bound, each confirmed by a verification code. setBoundAccount chooses the mode, and
 * refreshViewForMode applies it to verifyType, the title and the button text when the view state
 * is restored. A successful send-code request starts a 60-second countdown that keeps the send
 * view disabled. Submit validates the inputs and calls bindEmail or deleteBindEmail for the
 * current SdkManager account. Every network result is posted to the main thread, closes the
 * progress dialog and reports to SdkManager and, if still set, the BindListener.
 */
package app.account2;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.UiHelper;
import app.model.EventData;
import app.model.InstallInfo;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ErrorMessages;
import app.util.ToastUtils;

import logging.Logger2;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import sdk.threads.ThreadUtils;

/**
 * Bind/unbind email page
 */
public class EmailBindFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bind/unbind email callback interface
     */
    public interface BindListener extends CompletionListener {
        /**
         * Binding successful callback
         *
         * @param account Account for bind
         */
        void onAccountLinked(InstallInfo account);

        /**
         * Unbind successful callback
         *
         * @param account Account which unbind
         */
        void onAccountUnlinked(InstallInfo account);

        /**
         * Close button clicked
         */
        void onCloseClicked();
    }

    /** Callback for binding or unbinding */
    private BindListener bindListener;

    /**
     * Account passed to setBoundAccount. In unlink mode its install source is the address that
     * receives the code and is unlinked, so it must be non-null whenever isLinkMode is false.
     */
    private InstallInfo boundAccount;
    private TextView titleView;
    private EditText accountInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private Button submitButton;

    /** Mode to distinguish bind and unbind */
    private boolean isLinkMode;
    /**
     * Sent with each code request: "2" in link mode and "1" in unlink mode. Only
     * refreshViewForMode sets it, so it stays null until the view state has been restored.
     */
    private String verifyType;
    /**
     * Analytics label, "link_email" or "unlink_email", chosen in setBoundAccount. It is
     * package-visible so SendCodeSuccessTask can pass it to dispatchEmailVerify.
     */
    String actionType;

    /** Countdown timer for sending verification codes */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. For example, 45300 ms remaining gives 45300 / 1000 = 45,
            // and that long value is formatted into the resendCountdown pattern.
            String pattern = getString(StringIds.resendCountdown);
            sendCodeView.setText(String.format(pattern, millisUntilFinished / 1000L));
        }

        @Override
        public void onFinish() {
            // When the 60 seconds run out, the shared reset re-enables the view and restores the
            // send-code label.
            resetSendCodeButton();
        }
    };

    public void setListener(BindListener listener) {
        this.bindListener = listener;
    }

    /**
     * The progress dialog shown here is dismissed by SendCodeCallback on either outcome.
     * verifyType, set by refreshViewForMode, is sent along with the address.
     */
    private void sendEmailCode(String account) {
        showDefaultDialog();
        UserApi.sendEmailCode(account, verifyType, new SendCodeCallback(this, account));
    }

    private void linkAccount(String account, String code) {
        // Without a signed-in account there is nothing to link to, so a toast is shown and neither
        // the dialog nor the request is started.
        EventData eventData = SdkManager.getInstance2().getAccount();
        if (eventData == null) {
            ToastUtils.show(getContext(), getString(StringIds.notLoggedIn));
            return;
        }
        showDefaultDialog();
        AnalyticsManager.getInstance().dispatchLinkBegin(2, eventData);
        // The request carries the current account's event name plus the new address and code. Each
        // outcome is posted to the main thread because it dismisses the dialog and may notify
        // listeners.
        UserApi.bindEmail(eventData.getEventName(), account, code, new ResultCallback<EventData>() {
            @Override
            public void onError(final int errorCode, final String message) {
                Logger2.error("SFSDK", "Link account failed. code:" + errorCode + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // A failure goes to SdkManager only, and the BindListener gets no call.
                        SdkManager.getInstance2().onAuthFailed(errorCode, message);
                    }
                });
            }

            @Override
            public void onSuccess(EventData eventData) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();

                        // The account is re-read from SdkManager instead of using the callback's
                        // own eventData, which shadows the outer variable of the same name.
                        EventData newData = SdkManager.getInstance2().getAccount();
                        SdkManager.getInstance2().onLinkSuccess(2, newData);

                        // bindListener is null after onDestroy, so a result arriving after that
                        // still updates SdkManager but calls no listener.
                        if (bindListener != null) {
                            // The listener gets a fresh InstallInfo built from the linked address
                            // and install version 2, not data from the server response.
                            InstallInfo info = new InstallInfo();
                            info.setInstallSource(account);
                            info.setInstallVersion(2);
                            bindListener.onAccountLinked(info);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors linkAccount for removal: the same signed-in check, dialog and analytics start, then
     * deleteBindEmail with the bound address and the typed code.
     */
    private void unlinkAccount(String account, String code) {
        EventData eventData = SdkManager.getInstance2().getAccount();
        if (eventData == null) {
            ToastUtils.show(getContext(), getString(StringIds.notLoggedIn));
            return;
        }
        showDefaultDialog();
        AnalyticsManager.getInstance().dispatchLinkBegin(2, eventData);
        UserApi.deleteBindEmail(eventData.getEventName(), account, code, new ResultCallback() {
            @Override
            public void onError(final int errorCode, final String message) {
                Logger2.error("SFSDK", "UnLink account failed. code:" + errorCode + "; message:" + message);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        SdkManager.getInstance2().onAuthFailed(errorCode, message);
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();

                        // SdkManager records the unlink before the listener receives an
                        // InstallInfo built the same way as in linkAccount.
                        SdkManager.getInstance2().onUnlinked(2);
                        if (bindListener != null) {
                            InstallInfo info = new InstallInfo();
                            info.setInstallSource(account);
                            info.setInstallVersion(2);
                            bindListener.onAccountUnlinked(info);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentEmailBind;
    }

    /**
     * Used both when the countdown ends and when the view is destroyed. Cancelling the timer stops
     * further ticks from writing into a text view that is being torn down.
     */
    private void resetSendCodeButton() {
        sendCodeView.setEnabled(true);
        sendCodeView.setText(getString(StringIds.sendCode));
        countDownTimer.cancel();
    }

    /**
     * Disabling the view first blocks another send until onFinish or resetSendCodeButton
     * re-enables it.
     */
    final void startCountdown() {
        sendCodeView.setEnabled(false);
        countDownTimer.start();
    }


    /**
     * Both inputs are cleared on every call. Link mode shows the address field for a new email.
     * Unlink mode hides it because the address comes from boundAccount, and it uses the
     * unlinkFormat string, filled with the email label, for both the title and the button.
     */
    private void refreshViewForMode() {
        accountInput.setText(null);
        codeInput.setText(null);
        if (isLinkMode) {
            verifyType = "2";
            accountInput.setVisibility(View.VISIBLE);
            titleView.setText(getString(StringIds.linkEmailTitle));
            submitButton.setText(getString(StringIds.linkEmail));
        } else {
            verifyType = "1";
            accountInput.setVisibility(View.GONE);
            titleView.setText(String.format(getString(StringIds.unlinkFormat), getString(StringIds.emailLabel)));
            submitButton.setText(String.format(getString(StringIds.unlinkFormat), getString(StringIds.emailLabel)));
        }
    }

    /**
     * Only the close, send-code and submit views get click handling. The back button is hidden, so
     * onClick has no branch for it.
     */
    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(IdRes.emailBindTitle);
        accountInput = view.findViewById(IdRes.emailBindAccount);
        codeInput = view.findViewById(IdRes.emailBindCode);
        sendCodeView = view.findViewById(IdRes.emailBindSendCode);
        submitButton = view.findViewById(IdRes.emailBindSubmit);

        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        View closeView = view.findViewById(IdRes.closeButton);
        closeView.setVisibility(View.VISIBLE);

        View backView = view.findViewById(IdRes.backButton);
        backView.setVisibility(View.GONE);

        closeView.setOnClickListener(this);
    }

    /**
     * Set the email account to be unbound; null switches to bind mode.
     */
    public void setBoundAccount(InstallInfo accountInfo){
        this.boundAccount = accountInfo;
        // Only state changes here. The views follow the new mode at the next refreshViewForMode,
        // so this must be called before the view is restored for the mode to show.
        isLinkMode = accountInfo == null;
        if (accountInfo == null) {
            actionType = "link_email";
        } else {
            actionType = "unlink_email";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated clicks on the same view id are dropped when CallThrottle says so, before any
        // validation or request.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.closeButton) {
            if (bindListener != null) {
                bindListener.onCloseClicked();
            }
        } else if (id == IdRes.emailBindSendCode) {
            // Check account
            if (isLinkMode) {
                // Each check returns true when the input fails, taking the message for that case.
                // The click then ends without a request.
                if (UiHelper.checkNotEmpty(activity, accountInput, getString(StringIds.emailEmpty))) {
                    return;
                }
                if (UiHelper.validateEmail(activity, accountInput, getString(StringIds.emailInvalid))) {
                    return;
                }
            }
            // In link mode the typed address is sent with surrounding spaces trimmed. In unlink
            // mode the bound address is used and the hidden input is ignored.
            sendEmailCode(isLinkMode ? accountInput.getText().toString().trim() : boundAccount.getInstallSource());
        } else if (id == IdRes.emailBindSubmit) {
            // Check account
            if (isLinkMode) {
                if (UiHelper.checkNotEmpty(activity, accountInput, getString(StringIds.emailEmpty))) {
                    return;
                }
                if (UiHelper.validateEmail(activity, accountInput, getString(StringIds.emailInvalid))) {
                    return;
                }
            }
            // Check code
            if (UiHelper.checkNotEmpty(activity, codeInput, getString(StringIds.codeEmpty))) {
                return;
            }

            // With no listener set, a valid submit sends no request.
            if (bindListener != null) {
                if (isLinkMode) {
                    linkAccount(accountInput.getText().toString().trim(), codeInput.getText().toString().trim());
                } else {
                    unlinkAccount(boundAccount.getInstallSource(), codeInput.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener lets callbacks that finish later skip it through their null
        // checks.
        bindListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown tied to the old view, so its ticks no longer write to the destroyed
        // text view.
        resetSendCodeButton();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // verifyType is first set by this call, so the mode must already be chosen through
        // setBoundAccount when the view reaches this point.
        super.onViewStateRestored(savedInstanceState);
        // Once for each new view, after its saved state; a plain resume (back from the mail app)
        // keeps what was typed.
        refreshViewForMode();
    }

    /**
     * Callback for sending verification codes
     */
    class SendCodeCallback implements ResultCallback {

        /**
         * Holds an explicit fragment reference plus the address the code was sent to, which
         * SendCodeSuccessTask reports to analytics.
         */
        final EmailBindFragment fragment;
        final String email;

        SendCodeCallback(EmailBindFragment fragment, String email) {
            this.fragment = fragment;
            this.email = email;
        }

        @Override
        public void onError(final int errorCode, final String message) {
            // The failure is logged at info level and handed to the main thread. There the dialog
            // closes and a toast shows the text ErrorMessages derives from the code and the server
            // message.
            Logger2.info("SFSDK", "Email verification code sent failed. code:" + errorCode + "; message:" + message);
            ThreadUtils.runOnMainThread(new SendCodeFailureTask(this, errorCode, message));
        }

        @Override
        public void onSuccess(Object result) {
            Logger2.info("SFSDK", "Email verification code sent successfully");
            // Success is logged here; the dialog, countdown, toast and analytics are handled on
            // the main thread by SendCodeSuccessTask.
            ThreadUtils.runOnMainThread(new SendCodeSuccessTask(this));
        }

        /**
         * Task executed on failed to get a verification code
         */
        class SendCodeFailureTask implements Runnable {

            final SendCodeCallback callback;
            final int errorCode;
            final String message;

            SendCodeFailureTask(SendCodeCallback callback, int errorCode, String message) {
                this.callback = callback;
                this.errorCode = errorCode;
                this.message = message;
            }

            @Override
            public void run() {
                callback.fragment.dismissDialog();
                ToastUtils.show(callback.fragment.activity, ErrorMessages.getMessage(errorCode, message));
            }

        }

        /**
         * Task executed when successfully get a verification code
         */
        class SendCodeSuccessTask implements Runnable {

            final SendCodeCallback callback;

            SendCodeSuccessTask(SendCodeCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The dialog is dismissed whether or not the page still has a view.
                callback.fragment.dismissDialog();
                // A page closed meanwhile gets no countdown or toast.
                if (callback.fragment.getView() != null) {
                    callback.fragment.startCountdown();
                    ToastUtils.show(callback.fragment.activity, callback.fragment.getString(StringIds.codeSent));
                }
                // Verification analytics is sent even when the view is gone, using the address
                // this callback was created for and the fragment's current actionType.
                AnalyticsManager.getInstance().dispatchEmailVerify(callback.email, fragment.actionType);
            }

        }
    }
}

/*
 * Drives one email form dialog that serves several flows picked by formType: register, reset
 * password, link email and delete account. onResume calls configureForFormType, which sets the
 * title, button and footer texts and, for delete_account, hides the code field and builds the
 * agreement message with a clickable part. The send-code button validates the email and calls
 * UserApi.sendEmailCode with a SendCodeCallback, whose success task locks the button through
 * startResendCountdown for a 60 second countdown. The submit button validates the fields and hands
 * account, code and password to the FormListener, while close and footer navigation end with
 * onFinished.
 */
package app.account2;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import app.account.AccountNavigator;
import app.api.UserApi;
import app.fragment.UiHelper;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.util.CallThrottle;
import app.util.ToastUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

public class AccountFormFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeButton;
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private TextView footerText;
    /**
     * Receives submit and finish events; it is cleared in onDestroy, so every use checks for null.
     */
    private FormListener formListener;
    /**
     * Package-private so SendCodeSuccessTask can report it; it must be set through setFormType
     * before onResume, because configureForFormType switches on it.
     */
    String formType;

    /**
     * Turned off only for delete_account, where the code field is hidden and submit skips the code
     * check.
     */
    private boolean codeRequired = true;
    /**
     * Turned on only for delete_account; from then on both send-code and submit stop until the
     * agreement box is checked.
     */
    private boolean deleteConfirmRequired = false;
    /**
     * Passed to UserApi.sendEmailCode; configureForFormType sets it per flow, and an unrecognised
     * formType leaves it unchanged.
     */
    private String verificationType;
    private TextView titleText;
    private TextView messageText;

    /**
     * Counts down 60 seconds in one-second ticks while the send button is disabled; a tick with
     * 59,400 ms left shows 59 because the division truncates. onFinish re-enables the button.
     */
    private final CountDownTimer resendTimer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            final String fmt = getString(StringIds.resendCountdown);
            sendCodeButton.setText(String.format(fmt, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resetSendCodeButton();
        }
    };

    public void setListener(FormListener l) {
        this.formListener = l;
    }

    public void setFormType(String type) {
        this.formType = type;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.accountForm;
    }

    @Override
    protected void initViews(View view) {
        accountInput = view.findViewById(IdRes.accountInput);
        codeInput = view.findViewById(IdRes.codeInput);
        passwordInput = view.findViewById(IdRes.passwordInput);
        sendCodeButton = view.findViewById(IdRes.sendCodeButton);
        sendCodeButton.setOnClickListener(this);
        agreeCheckBox = view.findViewById(IdRes.agreeCheckBox);
        titleText = view.findViewById(IdRes.formTitle);
        messageText = view.findViewById(IdRes.agreementText);
        submitButton = view.findViewById(IdRes.submitButton);
        submitButton.setOnClickListener(this);
        footerText = view.findViewById(IdRes.footerText);
        // The footer is made clickable and underlined so it reads as a link; its click opens the
        // other flow's screen.
        footerText.setClickable(true);
        underlineText(footerText);
        footerText.setOnClickListener(this);
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // When CallThrottle.shouldThrottle reports true for this view id, the click is dropped
        // before any branch runs.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == IdRes.closeButton) {
            if (formListener != null) {
                formListener.onFinished();
            }
            return;
        }
        if (id == IdRes.sendCodeButton) {
            // Each UiHelper check that returns true ends the click, so the request is only sent
            // for a non-empty, valid email.
            if (UiHelper.checkNotEmpty(activity, accountInput, getString(StringIds.accountEmpty))) {
                return;
            }
            if (UiHelper.validateEmail(activity, accountInput, getString(StringIds.emailInvalid))) {
                return;
            }
            // For delete_account this blocks the request until the agreement box is checked; the
            // toast appears only under that form type.
            if (deleteConfirmRequired && !agreeCheckBox.isChecked()) {
                if ("delete_account".equals(formType)) {
                    ToastUtils.show(getContext(), getString(StringIds.agreementRequired));
                }
                return;
            }
            sendEmailCode();
            return;
        }
        if (id == IdRes.submitButton) {
            if (UiHelper.checkNotEmpty(activity, accountInput, getString(StringIds.accountEmpty))) {
                return;
            }
            // The code field is checked only while codeRequired holds, which is every flow except
            // delete_account.
            if (codeRequired && UiHelper.checkNotEmpty(activity, codeInput, getString(StringIds.codeEmpty))) {
                return;
            }
            if (UiHelper.checkNotEmpty(activity, passwordInput, getString(StringIds.passwordEmpty))) {
                return;
            }
            if (deleteConfirmRequired && !agreeCheckBox.isChecked()) {
                if ("delete_account".equals(formType)) {
                    ToastUtils.show(activity, getString(StringIds.agreementRequired));
                }
                return;
            }
            if (formListener != null) {
                // Values are trimmed before they reach the listener; for delete_account the hidden
                // code field is still read and passed on.
                String account = accountInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                formListener.onSubmit(account, code, password);
            }
            return;
        }
        if (id == IdRes.footerText) {
            // Only register and reset_password navigate; any form type that reaches this branch
            // then closes through onFinished when a listener is set.
            if ("register".equals(formType)) {
                AccountNavigator.openLoginByEmail(activity);
            } else if ("reset_password".equals(formType)) {
                AccountNavigator.openEmailRegister(activity);
            }
            if (formListener == null) {
                return;
            }
            formListener.onFinished();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, clicks and callbacks no longer reach the listener; every call site
        // checks for null.
        formListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the resend countdown along with the view, so onTick no longer writes to the old
        // send button.
        resetSendCodeButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The form is reconfigured on each resume, so a formType set while paused takes effect
        // here.
        configureForFormType();
    }

    private void sendEmailCode() {
        // The loading dialog opened here is closed on the main thread by SendCodeSuccessTask or
        // SendCodeFailureTask.
        showDefaultDialog();
        final String account = accountInput.getText().toString();
        UserApi.sendEmailCode(account, verificationType, new SendCodeCallback(this, account));
    }

    private void resetSendCodeButton() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(StringIds.sendCode));
        // Cancelling after re-enabling also serves onFinish, where the timer has already stopped.
        resendTimer.cancel();
    }

    final void startResendCountdown() {
        // Called by SendCodeSuccessTask only while the fragment has a view; the button stays
        // disabled until onFinish or resetSendCodeButton.
        sendCodeButton.setEnabled(false);
        resendTimer.start();
    }

    private void configureForFormType() {
        Context context = getContext();
        // Returns before touching any view or string while the fragment has no context.
        if (context == null) {
            return;
        }
        switch (formType) {
            case "register":
                // register and link_email send verification type "2", reset_password "1" and
                // delete_account "0".
                verificationType = "2";
                titleText.setText(getString(StringIds.registerTitle));
                submitButton.setText(getString(StringIds.register));
                footerText.setText(getString(StringIds.registerFooter));
                break;
            case "reset_password":
                verificationType = "1";
                titleText.setText(getString(StringIds.resetPasswordTitle));
                codeInput.setHint(getString(StringIds.resetPasswordCodeHint));
                submitButton.setText(getString(StringIds.confirm));
                footerText.setText(getString(StringIds.resetPasswordFooter));
                break;
            case "link_email":
                verificationType = "2";
                titleText.setText(getString(StringIds.linkEmailTitle));
                submitButton.setText(getString(StringIds.confirm));
                footerText.setText(getString(StringIds.linkEmailFooter));
                footerText.setVisibility(View.GONE);
                break;
            case "delete_account":
                verificationType = "0";
                // These flags are set here and never reset, so they stay on for the life of this
                // fragment instance.
                codeRequired = false;
                deleteConfirmRequired = true;
                titleText.setVisibility(View.VISIBLE);
                ((ViewGroup) messageText.getParent()).setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                titleText.setText(getString(StringIds.deleteAccountTitle));
                submitButton.setText(getString(StringIds.confirm));
                final String agreeTmpl = getString(StringIds.deleteAccountAgreement);
                final String link = getString(StringIds.deleteAccountAgreementLink);
                final String agreeText = String.format(agreeTmpl, link);
                // start is where the inserted link text first appears in the formatted message,
                // and it is the first index of the span.
                final int start = agreeText.indexOf(link);
                SpannableString spannable = new SpannableString(agreeText);
                // The link part runs from the inserted link text to the end of the message
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the link passes the checkbox's current state to the listener,
                        // but only when the listener implements DeleteAccountListener.
                        if ("delete_account".equals(formType) && formListener instanceof DeleteAccountListener) {
                            DeleteAccountListener delegate = (DeleteAccountListener) formListener;
                            delegate.onAgreeChecked(agreeCheckBox.isChecked());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Sets the link colour before the parent call draws with it;
                        // ClickableSpan's default drawing also underlines the text.
                        ds.linkColor = ToastUtils.getColor(context, ColorRes.link);
                        super.updateDrawState(ds);
                    }
                }, start, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messageText.setText(spannable);
                // The transparent highlight hides the tap highlight on the link;
                // LinkMovementMethod is what routes taps to the ClickableSpan.
                messageText.setHighlightColor(Color.TRANSPARENT);
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            default:
                break;
        }
    }

    public interface FormListener extends CompletionListener {
        void onSubmit(String account, String code, String password);
    }

    /**
     * Optional extension of FormListener for the delete flow; the form checks for it with
     * instanceof.
     */
    public interface DeleteAccountListener extends FormListener {
        void onAgreeChecked(boolean agree);
    }

}

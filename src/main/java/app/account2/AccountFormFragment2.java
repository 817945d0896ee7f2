/*
 * Shows an account form that either registers a new account or links one to the signed-in account,
 * depending on the action string set before display. The host sets the action, optional prefill
 * and a ResultListener. initViews wires the views, onResume calls refreshMode to choose which
 * container and button text show, and onClick validates the input before calling registerAccount
 * or linkAccount. Both send requests through UserApi with nested callback objects that post their
 * result work to the main thread, where they dismiss the loading UI, update SdkManager and report
 * to the listener. A link that fails with code 1030 can fall back to registerAccount with a uid,
 * so that registration is reported as a link.
 */
package app.account2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.dialog.MessageDialog;
import app.dialog.SimpleDialog;
import app.fragment.AppInfo;
import app.fragment.ProgressDialogHelper;
import app.fragment.UiHelper;
import app.image.LoginChannels;
import logging.Logger2;
import app.model.EventData;
import app.model.InstallInfo;
import app.storage.AccountRepository;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import sdk.model.AccountCredentials;
import sdk.threads.ThreadUtils;

/**
 * The fragment is its own click listener: close, back, password toggle, submit and copy all route
 * through onClick below.
 */
public class AccountFormFragment2 extends BaseDialogFragment implements View.OnClickListener {
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private TextView termsText;
    private TextView linkedAccountText;
    private TextView linkedNameText;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    /**
     * Expected to be "sf.action.register" or "sf.action.link"; with any other value refreshMode
     * hides the terms row and a valid submit sends nothing.
     */
    private String action;
    /**
     * Set only by refreshMode (true for register, false for link) and read both by updateTermsText
     * and by the consent check on submit.
     */
    private boolean termsVisible;
    /**
     * Starts false to match the masked field; onClick flips it before togglePasswordVisibility
     * applies it.
     */
    private boolean passwordVisible;
    /**
     * Install source of the existing binding under id 7, filled by refreshMode and used by the
     * copy button; stays null until such a binding is found.
     */
    private String linkedAccount;

    /**
     * Optional values read from "sf.extra.account" and "sf.extra.password"; they only take effect
     * if set before initViews runs.
     */
    private Bundle prefill;

    /**
     * Package-visible so the nested result tasks can reach it; onDestroy nulls it, and every use
     * in this class checks for null first.
     */
    ResultListener listener;

    /**
     * onAccountReady follows a plain registration and login, onAccountLinked follows a link or a
     * register-and-link, and the inherited onFinished is called on close or back.
     */
    public interface ResultListener extends CompletionListener {
        void onAccountReady(EventData account);
        void onAccountLinked(EventData account);
    }

    @Override protected int getLayoutId() {
        return LayoutRes.account_form;
    }

    public void setPrefill(Bundle prefill) {
        this.prefill = prefill;
    }


    /**
     * Close starts visible and back hidden; refreshMode may swap them when a binding already
     * exists. The checkbox starts from the stored terms acceptance.
     */
    @Override protected void initViews(View contentView) {
        contentView.findViewById(IdRes.close_button).setVisibility(View.VISIBLE);
        contentView.findViewById(IdRes.back_button).setVisibility(View.GONE);

        accountInput = contentView.findViewById(IdRes.account_input);
        passwordInput = contentView.findViewById(IdRes.password_input);
        passwordToggle = contentView.findViewById(IdRes.password_toggle);
        agreeCheckBox = contentView.findViewById(IdRes.agree_check_box);
        termsText = contentView.findViewById(IdRes.terms_text);
        submitButton = contentView.findViewById(IdRes.submit_button);
        linkedAccountText = contentView.findViewById(IdRes.linked_account_text);
        linkedNameText = contentView.findViewById(IdRes.linked_name_text);

        if (prefill != null) {
            accountInput.setText(prefill.getCharSequence("sf.extra.account"));
            passwordInput.setText(prefill.getCharSequence("sf.extra.password"));
        }

        agreeCheckBox.setChecked(AccountRepository.isTermsAccepted());
        submitButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        contentView.findViewById(IdRes.close_button).setOnClickListener(this);
        contentView.findViewById(IdRes.back_button).setOnClickListener(this);
        contentView.findViewById(IdRes.copy_button).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Repeated taps on the same view id are dropped as CallThrottle decides, before any branch
        // runs.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.close_button) {
            if (listener != null) {
                listener.onFinished();
            }
        } else if (id == IdRes.back_button) {
            if (listener != null) {
                listener.onFinished();
            }
        } else if (id == IdRes.password_toggle) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        } else if (id == IdRes.submit_button) {
            // Each helper returns true when its check fails, so the first failing check ends the
            // submit: an empty account is reported before a bad format, and the account before the
            // password.
            if (UiHelper.checkNotEmpty(activity, accountInput, getString(StringIds.account_empty))) {
                return;
            }
            if (UiHelper.validateUsername(activity, accountInput, getString(StringIds.account_invalid))) {
                return;
            }
            if (UiHelper.checkNotEmpty(activity, passwordInput, getString(StringIds.password_empty))){
                return;
            }
            if (UiHelper.validatePassword(activity, passwordInput, getString(StringIds.password_invalid))) {
                return;
            }

            // In register mode the request is sent only when the terms row is hidden or the box is
            // ticked; otherwise the toast reuses the same terms-and-privacy phrase as the link
            // text.
            if (TextUtils.equals(action, "sf.action.register")) {
                if (termsVisible && !agreeCheckBox.isChecked()) {
                    String termsName = getString(StringIds.terms_of_service);
                    String privacyName = getString(StringIds.privacy_policy);
                    String hintContent = String.format(getString(StringIds.terms_and_privacy), termsName, privacyName);
                    String message = String.format(getString(StringIds.terms_not_accepted), hintContent);
                    ToastUtils.show(activity, message);
                } else {
                    // A null uid makes registerAccount treat this as a brand-new account, not a
                    // link.
                    registerAccount(null);
                }
            } else if (TextUtils.equals(action, "sf.action.link")) {
                linkAccount();
            }
        } else if (id == IdRes.copy_button) {
            // Copies only when a binding was found, and the toast appears only if the clipboard
            // helper reports success.
            if (!TextUtils.isEmpty(linkedAccount) && AppInfo.copyToClipboard(requireContext(), linkedAccount)) {
                String text = getString(StringIds.copied);
                ToastUtils.show(requireContext(), text);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cleared so that result tasks arriving after the form is gone skip the listener.
        listener = null;
    }

    @Override public void onResume() {
        super.onResume();
        // The mode is reapplied on every resume, so a binding made while paused is shown on
        // return.
        refreshMode();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Example: in link mode with a binding under id 7, the form is hidden, back replaces close,
     * and the two texts show the current account's event name and the binding's install source.
     * Without a binding the form shows as in register mode, but without the terms row.
     */
    private void refreshMode() {
        View view = requireView();
        if (TextUtils.equals(action, "sf.action.register")) {
            termsVisible = true;
            submitButton.setText(getString(StringIds.register));
            view.findViewById(IdRes.form_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.linked_container).setVisibility(View.GONE);
        } else if (TextUtils.equals(action, "sf.action.link")) {
            termsVisible = false;
            submitButton.setText(getString(StringIds.link));
            Map<Integer, InstallInfo> bindings = SdkManager.getInstance2().getBindings();
            InstallInfo binding = bindings.get(7);
            if (binding != null) {
                view.findViewById(IdRes.close_button).setVisibility(View.GONE);
                view.findViewById(IdRes.back_button).setVisibility(View.VISIBLE);
                view.findViewById(IdRes.form_container).setVisibility(View.GONE);
                view.findViewById(IdRes.linked_container).setVisibility(View.VISIBLE);
                EventData account = SdkManager.getInstance2().getAccount();
                linkedAccountText.setText(String.format(getString(StringIds.linked_account_format), account.getEventName()));
                linkedNameText.setText(String.format(getString(StringIds.linked_name_format), binding.getInstallSource()));
                linkedAccount = binding.getInstallSource();
            } else {
                view.findViewById(IdRes.form_container).setVisibility(View.VISIBLE);
                view.findViewById(IdRes.linked_container).setVisibility(View.GONE);
            }
        }
        // Called after termsVisible is set, since updateTermsText reads that flag.
        updateTermsText();
    }

    /**
     * Builds the hint from format strings, then finds each link name in the finished text with
     * indexOf and makes that range clickable. Example: for a hint "Agree to Terms and Privacy",
     * the first occurrence of "Terms" gets the terms span and "Privacy" the privacy span.
     */
    private void updateTermsText() {
        if (!termsVisible) {
            ((ViewGroup) termsText.getParent()).setVisibility(View.GONE);
            return;
        }
        ((ViewGroup) termsText.getParent()).setVisibility(View.VISIBLE);
        String termsName = getString(StringIds.terms_of_service);
        String privacyName = getString(StringIds.privacy_policy);
        String hintText = String.format(getString(StringIds.terms_and_privacy), termsName, privacyName);
        String placeHolderString = String.format(getString(StringIds.terms_hint), hintText);
        int termsIndex = placeHolderString.indexOf(termsName);
        SpannableString styled = new SpannableString(placeHolderString);
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before super because ClickableSpan's default drawing applies
                // linkColor and the underline.
                ds.linkColor = ToastUtils.getColor(requireContext(), ColorRes.link);
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.vendor.example/terms-of-service.html";
                AppInfo.openUrl(getActivity(), url);
            }
        };
        styled.setSpan(termsSpan, termsIndex, termsIndex + termsName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int privacyIndex = placeHolderString.indexOf(privacyName);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = ToastUtils.getColor(requireContext(), ColorRes.link);
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View widget) {
                String url = "https://www.vendor.example/privacy-policy.html";
                AppInfo.openUrl(getActivity(), url);
            }
        };
        styled.setSpan(privacySpan, privacyIndex, privacyIndex + privacyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        termsText.setText(styled);
        // A transparent highlight removes the tap flash, and LinkMovementMethod is what makes the
        // spans respond to taps.
        termsText.setHighlightColor(Color.TRANSPARENT);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Shows the password plainly or masked according to passwordVisible and swaps the icon to
     * match.
     */
    private void togglePasswordVisibility() {
        int resId;
        if (passwordVisible) {
            resId = DrawableIds.password_shown;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            resId = DrawableIds.password_hidden;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordToggle.setImageResource(resId);
        // Moves the cursor back to the end after the transformation change, only while the field
        // has focus.
        if (passwordInput.isFocused()) {
            passwordInput.setSelection(passwordInput.length());
        }
    }

    // 注册新账号
    final void registerAccount(String uid) {
        // The loading dialog shown here is dismissed by RegisterFailureTask or
        // RegisterSuccessTask. An empty or null uid counts as a new registration for analytics and
        // results; a uid, passed by the 1030 link fallback, counts as a link attempt for the
        // current account.
        showDefaultDialog();

        // Both values are trimmed, so surrounding spaces are never sent or saved.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(uid)) {
            // 新注册账号，统计
            AnalyticsManager.getInstance().dispatchLoginBegin(7);
        } else {
            EventData currentAccount = SdkManager.getInstance2().getAccount();
            AnalyticsManager.getInstance().dispatchLinkBegin(7, currentAccount);
        }
        // The callback keeps username and password so that a plain registration can store them as
        // credentials once it succeeds.
        UserApi.register(account, password, uid, new RegisterCallback(this, uid, account, password));
    }

    /**
     * Keeps the uid so the result tasks can tell a plain registration (empty uid) from
     * a register-and-link.
     */
    static class RegisterCallback implements ResultCallback<EventData> {
        /**
         * The callback and its tasks hold the fragment strongly, so it stays reachable until the
         * request finishes.
         */
        final AccountFormFragment2 fragment;
        final String username, password, uid;

        RegisterCallback(AccountFormFragment2 fragment, String uid, String username, String password) {
            this.fragment = fragment;
            this.uid = uid;
            this.username = username;
            this.password = password;
        }

        @Override
        public void onSuccess(EventData result) {
            handleRegistered(result);
        }

        @Override
        public void onError(int code, String message) {
            Logger2.error("SFSDK", "Account register failed. code:" + code + "; message:" + message);
            // Dismissing the dialog and showing a toast touch the UI, so that work is posted to
            // the main thread.
            ThreadUtils.runOnMainThread(new RegisterFailureTask(this, message));
        }

        public void handleRegistered(EventData eventData) {
            ThreadUtils.runOnMainThread(new RegisterSuccessTask(this, eventData));
        }

        static class RegisterFailureTask implements Runnable {
            final RegisterCallback callback;

            final String message;

            RegisterFailureTask(RegisterCallback callback, String message) {
                this.callback = callback;
                this.message = message;
            }

            @Override
            public void run() {
                callback.fragment.dismissDialog();
                // Shows the server message as given; the form stays open for another try.
                ToastUtils.show(callback.fragment.getContext(), message);
            }
        }

        static class RegisterSuccessTask implements Runnable {
            final RegisterCallback callback;
            final EventData account;

            RegisterSuccessTask(RegisterCallback callback, EventData account) {
                this.callback = callback;
                this.account = account;
            }

            @Override
            public void run() {
                callback.fragment.dismissDialog();
                // Empty uid: a fresh account, so the session logs in with it, marks registration
                // done and stores the trimmed credentials before the listener hears of it.
                // Otherwise the new account is reported to SdkManager as linked under id 7.
                if (TextUtils.isEmpty(callback.uid)) {
                    SdkManager.getInstance2().loginWithAccount(account);
                    AccountRepository.setRegistered(true);
                    AccountRepository.saveCredentials(new AccountCredentials(callback.username, callback.password));
                    if (callback.fragment.listener != null) {
                        callback.fragment.listener.onAccountReady(account);
                    }
                } else {
                    SdkManager.getInstance2().onLinkSuccess(7, account);
                    if (callback.fragment.listener != null) {
                        callback.fragment.listener.onAccountLinked(account);
                    }
                }
            }
        }
    }

    // 绑定账号
    private void linkAccount() {
        // The current account is read first so the analytics event and the callback both refer to
        // it; the callback needs it for the 1030 fallback.
        EventData currentAccount = SdkManager.getInstance2().getAccount();
        AnalyticsManager.getInstance().dispatchLinkBegin(7, currentAccount);

        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Link mode uses ProgressDialogHelper's dialog, carried in the callback, rather than the
        // fragment's default dialog used by registerAccount.
        SimpleDialog dialog = ProgressDialogHelper.showLoading(activity, true);
        UserApi.bindAccount(account, password, new LinkCallback(this, dialog, 7, currentAccount));
    }

    /**
     * Carries the loading dialog to dismiss, the platform id used in the log line, and the account
     * that was signed in when the request was sent.
     */
    static class LinkCallback implements ResultCallback<EventData> {
        final AccountFormFragment2 fragment;

        final SimpleDialog loadingDialog;

        final int platform;
        final EventData account;

        LinkCallback(AccountFormFragment2 fragment, SimpleDialog dialog, int platform, EventData account) {
            this.fragment = fragment;
            this.loadingDialog = dialog;
            this.platform = platform;
            this.account = account;
        }

        @Override
        public void onSuccess(EventData eventData) {
            handleLinked(eventData);
        }

        @Override
        public void onError(int code, String message) {
            // The log names the channel through LoginChannels, using the platform id.
            Logger2.error("SFSDK", LoginChannels.getChannelName(platform) + " link failed. code:" + code + "; message:" + message);
            ThreadUtils.runOnMainThread(new LinkFailureTask(this, code, message));
        }

        public void handleLinked(EventData account) {
            ThreadUtils.runOnMainThread(new LinkSuccessTask(this, account));
        }

        static class LinkSuccessTask implements Runnable {
            final LinkCallback callback;
            final EventData account;

            LinkSuccessTask(LinkCallback callback, EventData account) {
                this.callback = callback;
                this.account = account;
            }

            @Override
            public void run() {
                // Same reporting as a register-and-link in RegisterSuccessTask, with the stored
                // loading dialog dismissed first.
                ProgressDialogHelper.dismissLoading(callback.loadingDialog);
                SdkManager.getInstance2().onLinkSuccess(7, account);
                if (callback.fragment.listener != null) {
                    callback.fragment.listener.onAccountLinked(account);
                }
            }
        }

        static class LinkFailureTask implements Runnable {
            final LinkCallback callback;
            final int code;
            final String message;

            LinkFailureTask(LinkCallback callback, int code, String message) {
                this.callback = callback;
                this.code = code;
                this.message = message;
            }

            @Override
            public void run() {
                ProgressDialogHelper.dismissLoading(callback.loadingDialog);
                // Codes 1029 and 1030 get their own handling; any other failure just shows the
                // server message. 1029 also reports an auth failure to SdkManager, even when the
                // form has been closed meanwhile, so its text comes from the activity.
                if (code == 1029) {
                    ToastUtils.show(callback.fragment.activity, callback.fragment.activity.getString(StringIds.link_failed));
                    SdkManager.getInstance2().onAuthFailed(code, message);
                } else if (code == 1030) {
                    // ask whether to register a new account and link it instead, unless the form
                    // is gone (onDestroy cleared the listener)
                    if (callback.fragment.listener == null) {
                        return;
                    }
                    MessageDialog dialog = new MessageDialog(callback.fragment.activity, callback.fragment.getString(StringIds.register_prompt));
                    // The dialog listener holds this task so that confirm and cancel can reach its
                    // code, message and callback.
                    dialog.setCallback(new LinkDialogListener(this));
                    dialog.show();
                } else {
                    ToastUtils.show(callback.fragment.getContext(), message);
                }
            }

            static class LinkDialogListener implements MessageDialog.ButtonCallback {
                final LinkFailureTask failureTask;

                LinkDialogListener(LinkFailureTask failureTask) {
                    this.failureTask = failureTask;
                }

                @Override
                public void onConfirm() {
                    // Retries as a register-and-link: the current account's event name becomes the
                    // uid, so registerAccount records a link start and its result goes to
                    // onAccountLinked.
                    failureTask.callback.fragment.registerAccount(failureTask.callback.account.getEventName());
                }

                @Override
                public void onCancel() {
                    // Declining reports the 1030 failure to SdkManager as an auth failure, as code
                    // 1029 does straight away.
                    SdkManager.getInstance2().onAuthFailed(failureTask.code, failureTask.message);
                }
            }
        }
    }
}

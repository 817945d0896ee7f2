/*
 * Builds a login dialog whose sections appear according to SdkSession: the account and password
 * form for id 7, buttons for ids 6, 3, 4, 8 and 1, and an email entry when email login is enabled.
 * A password login validates the fields, shows the default dialog and sends the request through
 * UserApi with a LoginCallback. That callback's main-thread tasks dismiss the dialog and notify
 * the listener. Other buttons start LoginManager.login with the matching channel id. Back, close
 * and email are passed to the listener.
 */
package app.account2;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.account.AccountNavigator;
import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.LoginManager;
import app.fragment.UiHelper;
import app.model.EventData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.storage.AccountRepository;
import app.util.CallThrottle;
import sdk.model.AccountCredentials;
import session.SdkSession;

import java.util.Map;

/**
 * Login dialog fragment with account and password fields and the enabled third-party login options.
 */
public class LoginFragment2 extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These three stay null unless id 7 is allowed. The login button, toggle and forgot link get
     * click listeners only in that case, so code using these fields is not reached otherwise.
     */
    private EditText accountField;
    private EditText passwordField;
    private ImageView passwordToggle;
    /**
     * Flipped by each tap on the toggle; starts false.
     */
    private boolean passwordVisible;

    /**
     * Logs in with the entered account and password
     */
    private void attemptLogin() {
        // The dialog shown here is dismissed by LoginSuccessTask or LoginFailureTask through
        // dismissDialog.
        showDefaultDialog();
        // Both values are trimmed, so surrounding spaces are neither sent nor saved; LoginCallback
        // keeps these same strings.
        final String account = accountField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();
        // Reports the start of login with id 7, the same id that gates the account form in
        // initViews.
        AnalyticsManager.getInstance().dispatchLoginBegin(7);
        UserApi.loginWithPassword(account, password, new LoginCallback(this, account, password));
    }

    /** Shows or masks the password according to the current visibility flag */
    private void updatePasswordVisibility() {
        if (this.passwordVisible) {
            this.passwordToggle.setImageResource(DrawableIds.eye_open);
            this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.passwordToggle.setImageResource(DrawableIds.eye_close);
            this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text when the field has focus, so typing continues
        // after the last character once the display mode changes.
        if (this.passwordField.isFocused()) {
            this.passwordField.setSelection(this.passwordField.length());
        }
    }

    @Override
    protected void initViews(View view) {
        // Back is visible only when at least one saved account exists; a null or empty map hides
        // it. Its click listener is set either way.
        Map accountMap = AccountRepository.getSavedAccounts();
        if (accountMap == null || accountMap.isEmpty()) {
            view.findViewById(IdRes.back_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(IdRes.back_layout).setVisibility(View.VISIBLE);
        }
        view.findViewById(IdRes.back_layout).setOnClickListener(this);
        view.findViewById(IdRes.close_btn_layout).setOnClickListener(this);
        // When id 7 is not allowed, the form container is hidden and ctl_tips_demo is shown in its
        // place.
        if (SdkSession.getInstance().isAllowedId(7)) {
            view.findViewById(IdRes.ctl_account_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_tips_demo).setVisibility(View.GONE);
            this.accountField = view.findViewById(IdRes.account_et);
            this.passwordField = view.findViewById(IdRes.password_et);
            this.passwordToggle = view.findViewById(IdRes.pwd_status_iv);
            // Pre-fills both fields with the stored credentials, if any.
            AccountCredentials credentials = AccountRepository.getLastCredentials();
            if (credentials != null) {
                this.accountField.setText(credentials.getAccount());
                this.passwordField.setText(credentials.getPassword());
            }
            this.passwordToggle.setOnClickListener(this);
            view.findViewById(IdRes.forgot_pwd_tv).setOnClickListener(this);
            view.findViewById(IdRes.login_btn_tv).setOnClickListener(this);
            view.findViewById(IdRes.register_btn_tv).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_account_container).setVisibility(View.GONE);
            view.findViewById(IdRes.ctl_tips_demo).setVisibility(View.VISIBLE);
        }
        // Each block below either shows a container and its tips view together and routes both to
        // onClick, or hides both. The id checked here is the channel that onClick passes to
        // startLoginByType.
        if (SdkSession.getInstance().isAllowedId(6)) {
            view.findViewById(IdRes.ctl_demo_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tips_demo_pro).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_demo_container).setOnClickListener(this);
            view.findViewById(IdRes.tips_demo_pro).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_demo_container).setVisibility(View.GONE);
            view.findViewById(IdRes.tips_demo_pro).setVisibility(View.GONE);
        }
        if (SdkSession.getInstance().isAllowedId(3)) {
            view.findViewById(IdRes.ctl_google_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tips_google_pro).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_google_container).setOnClickListener(this);
            view.findViewById(IdRes.tips_google_pro).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_google_container).setVisibility(View.GONE);
            view.findViewById(IdRes.tips_google_pro).setVisibility(View.GONE);
        }
        if (SdkSession.getInstance().isAllowedId(4)) {
            view.findViewById(IdRes.ctl_facebook_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tips_facebook_pro).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_facebook_container).setOnClickListener(this);
            view.findViewById(IdRes.tips_facebook_pro).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_facebook_container).setVisibility(View.GONE);
            view.findViewById(IdRes.tips_facebook_pro).setVisibility(View.GONE);
        }
        if (SdkSession.getInstance().isAllowedId(8)) {
            view.findViewById(IdRes.ctl_android_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tips_android_pro).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_android_container).setOnClickListener(this);
            view.findViewById(IdRes.tips_android_pro).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_android_container).setVisibility(View.GONE);
            view.findViewById(IdRes.tips_android_pro).setVisibility(View.GONE);
        }
        if (SdkSession.getInstance().isAllowedId(1)) {
            view.findViewById(IdRes.ctl_telegram_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tips_telegram_pro).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_telegram_container).setOnClickListener(this);
            view.findViewById(IdRes.tips_telegram_pro).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_telegram_container).setVisibility(View.GONE);
            view.findViewById(IdRes.tips_telegram_pro).setVisibility(View.GONE);
        }
        // Email is gated by its own flag rather than an id and has no tips view.
        if (SdkSession.getInstance().isEmailLoginEnabled()) {
            view.findViewById(IdRes.ctl_email_container).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.ctl_email_container).setOnClickListener(this);
        } else {
            view.findViewById(IdRes.ctl_email_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A true result from CallThrottle drops the click.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }
        if (viewId == IdRes.back_layout) {
            if (this.listener != null) {
                this.listener.onBackClick();
            }
        } else if (viewId == IdRes.close_btn_layout) {
            if (this.listener != null) {
                this.listener.onFinished();
            }
        } else if (viewId == IdRes.forgot_pwd_tv) {
            AccountNavigator.openAccountReset(this.activity);
        } else if (viewId == IdRes.pwd_status_iv) {
            this.passwordVisible = !this.passwordVisible;
            updatePasswordVisibility();
        } else if (viewId == IdRes.register_btn_tv) {
            // The listener is only checked here, not called; registration opens through
            // AccountNavigator.
            if (this.listener != null) {
                AccountNavigator.openAccount(this.activity);
            }
        } else if (viewId == IdRes.login_btn_tv) {
            // Checks run in order: account not empty, account format, password not empty, password
            // format. A helper returning true ends the click, so attemptLogin runs only after all
            // four return false.
            if (UiHelper.checkNotEmpty(this.activity, this.accountField, getString(StringIds.hint_username))) {
                return;
            }
            if (UiHelper.validateUsername(this.activity, this.accountField, getString(StringIds.invalid_phone)
            )) {
                return;
            }
            if (UiHelper.checkNotEmpty(this.activity, this.passwordField, getString(StringIds.msg_enter_pwd))) {
                return;
            }
            if (UiHelper.validatePassword(this.activity, this.passwordField, getString(StringIds.msg_invalid_pwd))) {
                return;
            }
            attemptLogin();
        } else if (viewId == IdRes.ctl_android_container || viewId == IdRes.tips_android_pro) {
            // Each third-party option maps both its container and its tips view to one channel id;
            // for example ctl_google_container and tips_google_pro both give 3.
            startLoginByType(8);
        } else if (viewId == IdRes.ctl_demo_container || viewId == IdRes.tips_demo_pro) {
            startLoginByType(6);
        } else if (viewId == IdRes.ctl_google_container || viewId == IdRes.tips_google_pro) {
            startLoginByType(3);
        } else if (viewId == IdRes.ctl_facebook_container || viewId == IdRes.tips_facebook_pro) {
            startLoginByType(4);
        } else if (viewId == IdRes.ctl_telegram_container || viewId == IdRes.tips_telegram_pro) {
            startLoginByType(1);
        } else if (viewId == IdRes.ctl_email_container) {
            if (this.listener != null) {
                this.listener.onQuickLoginClick();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so that tasks or callbacks finishing after destruction skip their listener call
        // through the null checks.
        this.listener = null;
    }

    /**
     * Starts authentication for selected type
     */
    private void startLoginByType(int channel) {
        // Unlike password login, no dialog is shown here. Success passes the EventData to
        // onLoginSuccess, and onError does nothing, so a failed attempt leaves the dialog
        // unchanged.
        LoginManager.login(this.activity, channel, true, new ResultCallback() {

            public void handleAccountLoaded(EventData eventData) {
                if (LoginFragment2.this.listener != null) {
                    LoginFragment2.this.listener.onLoginSuccess(eventData);
                }
            }

            @Override
            public void onSuccess(Object object) {
                handleAccountLoaded((EventData) object);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_login_2;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Package-visible so LoginSuccessTask can notify the host; it is read only after a null check.
     */
    Listener listener;

    /**
     * Host callbacks: a successful login with its EventData, the email option, and back.
     */
    public interface Listener
            extends CompletionListener {
        public abstract void onLoginSuccess(EventData eventData);

        public abstract void onQuickLoginClick();

        public abstract void onBackClick();
    }
}

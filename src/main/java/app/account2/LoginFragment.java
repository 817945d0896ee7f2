/*
 * Shows the email and password sign-in page, prefilled from saved credentials, with links to
 * registration, password reset and, when the session has an allow list, other sign-in ways. Submit
 * checks that neither field is empty, shows a progress dialog and calls UserApi.loginByEmail.
 * EmailLoginCallback posts the outcome to the main thread. There LoginFailureTask reports to
 * SdkManager, and LoginSuccessTask signs the account in, caches the credentials and notifies the
 * LoginListener. onDestroy clears the listener so late results skip it.
 */
package app.account2;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountNavigator;
import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.UiHelper;
import app.model.EventData;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;

import logging.Logger2;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import session.SdkSession;

import sdk.model.AccountCredentials;
import sdk.threads.ThreadUtils;

import app.storage.AccountRepository;

/**
 * Login page
 */
public class LoginFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Login callback interface
     */
    public interface LoginListener extends CompletionListener {
        /**
         * Login successful callback
         *
         * @param eventData EventData
         */
        void onLoginSuccess(EventData eventData);

        /**
         * Other ways of login Icon click callback
         */
        void onThirdPartyLoginClicked();

    }

    /** Login callback */
    LoginListener loginListener;

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentEmailLogin;
    }

    public void setListener(LoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    protected void initViews(View view) {
        emailInput = view.findViewById(IdRes.loginEmail);
        passwordInput = view.findViewById(IdRes.loginPassword);
        passwordInput.setTypeface(Typeface.DEFAULT);

        // Prefill mailbox login
        AccountCredentials accountCredentials = AccountRepository.getLastCredentials();
        // Both fields are filled from AccountRepository's last credentials, which LoginSuccessTask
        // writes after each successful login. With nothing stored, the fields are left untouched.
        if (accountCredentials != null) {
            emailInput.setText(accountCredentials.getAccount());
            passwordInput.setText(accountCredentials.getPassword());
        }

        TextView registerView = view.findViewById(IdRes.loginRegister);
        underlineText(registerView);
        registerView.setOnClickListener(this);

        TextView resetView = view.findViewById(IdRes.loginReset);
        underlineText(resetView);
        resetView.setOnClickListener(this);

        TextView otherWaysView = view.findViewById(IdRes.loginOtherWays);
        underlineText(otherWaysView);
        // The other-ways link is clickable only when the session has an allow list. Otherwise it
        // is removed from layout, so its click branch cannot fire.
        if(SdkSession.getInstance().hasAllowList()){
            otherWaysView.setOnClickListener(this);
        }else{
            otherWaysView.setVisibility(View.GONE);
        }

        // The back button acts as close here and ends the page through onFinished.
        View closeView = view.findViewById(IdRes.backButton);
        closeView.setOnClickListener(this);

        View loginView = view.findViewById(IdRes.loginSubmit);
        loginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Prevent button from being clicked frequently
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.backButton) {
            if (loginListener != null) {
                loginListener.onFinished();
            }
        } else if (id == IdRes.loginRegister) {
            // Register and reset each open their own page first, then end this one through
            // onFinished.
            AccountNavigator.openEmailRegister(activity);
            if (loginListener != null) {
                loginListener.onFinished();
            }
        } else if (id == IdRes.loginReset) {
            AccountNavigator.openEmailReset(activity);
            if (loginListener != null) {
                loginListener.onFinished();
            }
        } else if (id == IdRes.loginOtherWays) {
            if (loginListener != null) {
                loginListener.onThirdPartyLoginClicked();
            }
        } else if (id == IdRes.loginSubmit) {
            // Only emptiness is checked, unlike the bind page, which also validates the email
            // format. A true result ends the click without a request.
            if (UiHelper.checkNotEmpty(activity, emailInput, getString(StringIds.emailEmpty))) {
                return;
            }
            if (UiHelper.checkNotEmpty(activity, passwordInput, getString(StringIds.passwordEmpty))) {
                return;
            }
            submitLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener gone, a login result arriving after destruction notifies nobody.
        loginListener = null;
    }

    private void submitLogin() {
        showDefaultDialog();
        // Both values are sent exactly as typed, without trimming, and LoginSuccessTask later
        // caches the same strings.
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        AnalyticsManager.getInstance().dispatchLoginBegin(2);
        UserApi.loginByEmail(email, password, new EmailLoginCallback(this, email, password));
    }

    /**
     * Email login callback
     */
    class EmailLoginCallback implements ResultCallback<EventData> {

        /**
         * The callback carries the credentials so they are cached only after the server accepts
         * them.
         */
        final LoginFragment fragment;
        final String email;
        final String password;

        EmailLoginCallback(LoginFragment fragment, String email, String password) {
            this.fragment = fragment;
            this.email = email;
            this.password = password;
        }

        @Override
        public void onError(final int errorCode, final String message) {
            Logger2.error("SFSDK", "Email login failed. code:" + errorCode + "; message:" + message);
            // The error is logged on the calling thread. Dismissing the dialog and reporting the
            // failure happen on the main thread.
            ThreadUtils.runOnMainThread(new LoginFailureTask(this, errorCode, message));
        }

        @Override
        public void onSuccess(EventData eventData) {
            ThreadUtils.runOnMainThread(new LoginSuccessTask(this, eventData));
        }

        /**
         * Task executed on login failed
         */
        class LoginFailureTask implements Runnable {

            final EmailLoginCallback callback;
            final int errorCode;
            final String message;

            LoginFailureTask(EmailLoginCallback callback, int errorCode, String message) {
                this.callback = callback;
                this.errorCode = errorCode;
                this.message = message;
            }

            @Override
            public void run() {
                callback.fragment.dismissDialog();
                // A failure is reported to SdkManager only. The listener is not called, and the
                // entered values stay in place for another try.
                SdkManager.getInstance2().onLoginFailed(errorCode, message);
            }

        }

        /**
         * Task executed on successful login
         */
        class LoginSuccessTask implements Runnable {

            final EmailLoginCallback callback;
            final EventData eventData;

            LoginSuccessTask(EmailLoginCallback callback, EventData eventData) {
                this.callback = callback;
                this.eventData = eventData;
            }

            @Override
            public void run() {
                callback.fragment.dismissDialog();
                // SdkManager signs the account in before the credentials are cached and before the
                // listener hears of it.
                SdkManager.getInstance2().loginWithAccount(eventData);
                // Cache account
                AccountRepository.saveCredentials(new AccountCredentials(callback.email, callback.password));

                // After onDestroy the listener is null, so a late success still signs in and
                // caches the credentials but notifies nobody.
                if (callback.fragment.loginListener != null) {
                    callback.fragment.loginListener.onLoginSuccess(eventData);
                }
            }


        }
    }
}

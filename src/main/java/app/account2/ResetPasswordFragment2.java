/*
 * Runs a two-step password reset dialog. In step one the account and email are validated and
 * checked through UserApi.checkBindEmail; success switches to step two, which shows the code and
 * password inputs. In step two a send-code button requests an email code and starts a 60-second
 * countdown, and submit sends account, email, code and password to UserApi.resetPassword. Every
 * request shows the loading dialog and handles its reply on the main thread. The codeStep flag
 * decides what submit validates and where the back button goes.
 */
package app.account2;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountNavigator;
import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.UiHelper;
import logging.Logger2;
import app.res.IdRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.util.CallThrottle;
import app.util.ErrorMessages;
import app.util.ToastUtils;
import sdk.threads.ThreadUtils;

/**
 * 密码重置 Fragment
 * <p>
 * 提供密码重置的 UI 界面
 * 先校验账号和邮箱，再通过邮箱验证码设置新密码
 */
public class ResetPasswordFragment2 extends BaseDialogFragment implements View.OnClickListener {

    // UI 组件
    private ImageView visibilityToggle;
    /**
     * The account and email fields stay filled when switching steps, and step two sends them again
     * with the reset.
     */
    private EditText accountField;
    private EditText emailField;
    private EditText passwordField;
    private EditText codeField;
    private Button submitButton;
    private TextView sendCodeButton;
    private TextView switchModeButton;

    // 状态
    private boolean codeStep;
    /**
     * Starts false, matching the initial masked state; each toggle click flips it before
     * togglePasswordVisibility applies it.
     */
    private boolean passwordVisible;

    // 倒计时定时器
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Counts 60 seconds down in one-second ticks while the send-code button stays disabled.
        @Override
        public void onTick(long millisUntilFinished) {
            String countdown = getString(StringIds.send_code_countdown);
            // Whole seconds left, by integer division: 45500 ms remaining shows 45.
            sendCodeButton.setText(String.format(countdown, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and its text restored.
            resetSendCodeButton();
        }
    };

    /**
     * 切换步骤（校验账号邮箱 / 输入验证码和新密码）
     */
    private void switchMode(boolean codeStep) {
        // Only visibility and button text change; no field is cleared, so going back keeps what
        // was typed.
        this.codeStep = codeStep;
        View contentView = requireView();
        if (codeStep) {
            // tl_eds holds the step-one inputs and tl_email the step-two inputs; exactly one of
            // the two is visible.
            contentView.findViewById(IdRes.tl_eds).setVisibility(View.GONE);
            contentView.findViewById(IdRes.tl_email).setVisibility(View.VISIBLE);
            switchModeButton.setVisibility(View.GONE);
            submitButton.setText(getString(StringIds.reset_password));
        } else {
            contentView.findViewById(IdRes.tl_eds).setVisibility(View.VISIBLE);
            contentView.findViewById(IdRes.tl_email).setVisibility(View.GONE);
            switchModeButton.setVisibility(View.VISIBLE);
            submitButton.setText(getString(StringIds.next_step));
        }
    }

    /**
     * 检查重置密码信息
     */
    private void checkResetPassword() {
        showDefaultDialog();
        // The values are trimmed, so surrounding spaces are never sent.
        String account = accountField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        UserApi.checkBindEmail(account, email, new ResultCallback() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                Logger2.error("SFSDK", "Reset password check failed. code:" + errorCode + "; message:" + errorMessage);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // The toast text comes from ErrorMessages, using both the code and the
                        // server message.
                        ToastUtils.show(activity, ErrorMessages.getMessage(errorCode, errorMessage));
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                Logger2.info("SFSDK","Reset password check success.");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // A dialog closed meanwhile has no view to switch.
                        if (getView() != null) {
                            switchMode(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendVerificationCode() {
        // Before this call, onClick only checks that the email is not empty. It is trimmed, as in
        // the check and the reset.
        showDefaultDialog();
        final String email = emailField.getText().toString().trim();
        // The email is captured as final so the analytics call below can use it after the reply.
        UserApi.sendEmailCode(email, "1", new ResultCallback() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                Logger2.info("SFSDK", "Email verification code sent failed. code:" + errorCode + "; message:" + errorMessage);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.show(activity, ErrorMessages.getMessage(errorCode, errorMessage));
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                Logger2.info("SFSDK","Email verification code sent successfully");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button enabled; a dialog closed meanwhile gets neither.
                        if (getView() != null) {
                            startCountdown();
                            ToastUtils.show(activity,  getString(StringIds.code_sent));
                        }
                        // The analytics event is sent even if the dialog has closed, because it
                        // sits outside the view check.
                        AnalyticsManager.getInstance().dispatchEmailVerify(email, "reset_password");
                    }
                });
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        showDefaultDialog();
        String account = accountField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String verificationCode = codeField.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces never reach the server.
        String password = passwordField.getText().toString().trim();

        UserApi.resetPassword(account, email, verificationCode, password, new ResultCallback() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                Logger2.error("SFSDK", "Reset password failed. code:" + errorCode + "; message:" + errorMessage);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.show(activity, ErrorMessages.getMessage(errorCode, errorMessage));
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                Logger2.info("SFSDK","Reset password success.");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // From the activity, as the dialog may have closed meanwhile.
                        ToastUtils.show(activity, activity.getString(StringIds.reset_password_success));
                        // The listener decides what follows a successful reset; this dialog does
                        // not close itself.
                        if (resetListener != null) {
                            resetListener.onPasswordReset();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Disabling the button blocks further sends until onFinish or resetSendCodeButton
        // re-enables it.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * 重置发送验证码按钮状态
     */
    private void resetSendCodeButton() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(StringIds.send_code));
        // Cancelling here stops a running timer when this is called from onDestroyView; after
        // onFinish it has no effect.
        countDownTimer.cancel();
    }

    /**
     * 切换密码可见性
     */
    private void togglePasswordVisibility() {
        // Visible shows plain text through HideReturnsTransformationMethod; hidden masks it.
        if (passwordVisible) {
            visibilityToggle.setImageResource(DrawableIds.ic_pwd_visible);
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            visibilityToggle.setImageResource(DrawableIds.ic_pwd_hidden);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (passwordField.isFocused()) {
            // Keeps the cursor at the end of the text after the transformation changes.
            passwordField.setSelection(passwordField.length());
        }
    }

    @Override
    protected void initViews(View contentView) {
        // 初始化 UI 组件
        accountField = contentView.findViewById(IdRes.td_acc);
        emailField = contentView.findViewById(IdRes.td_email);
        codeField = contentView.findViewById(IdRes.td_code);
        passwordField = contentView.findViewById(IdRes.td_pwd);
        visibilityToggle = contentView.findViewById(IdRes.td_pwd_visibility);
        sendCodeButton = contentView.findViewById(IdRes.td_send_code);
        submitButton = contentView.findViewById(IdRes.td_btn);
        switchModeButton = contentView.findViewById(IdRes.btn_has);

        // 设置点击监听
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        switchModeButton.setOnClickListener(this);
        visibilityToggle.setOnClickListener(this);

        // 初始化按钮
        contentView.findViewById(IdRes.back_button).setVisibility(View.VISIBLE);
        contentView.findViewById(IdRes.close_button).setVisibility(View.GONE);
        contentView.findViewById(IdRes.back_button).setOnClickListener(this);
        contentView.findViewById(IdRes.close_button).setOnClickListener(this);

        // 初始化服务按钮
        contentView.findViewById(IdRes.service_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.back_button) {
            // In step two, back returns to step one instead of closing.
            if (codeStep) {
                switchMode(false);
            } else if (resetListener != null) {
                resetListener.onFinished();
            }
        } else if (id == IdRes.close_button) {
            if (resetListener != null) {
                resetListener.onFinished();
            }
        } else if (id == IdRes.td_pwd_visibility) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        } else if (id == IdRes.td_send_code) {
            // A true result from any of these checks ends the click before a request is sent.
            if (UiHelper.checkNotEmpty(activity, emailField, getString(StringIds.email_empty))) {
                return;
            }
            sendVerificationCode();
        } else if (id == IdRes.btn_has) {
            if (resetListener != null) {
                resetListener.onBackToLogin();
            }
        } else if (id == IdRes.service_button) {
            AccountNavigator.openService(activity);
        } else if (id == IdRes.td_btn) {
            if (codeStep) {
                // Step two checks code, then password presence, then password format, in that
                // order.
                if (UiHelper.checkNotEmpty(activity, codeField, getString(StringIds.code_empty))) {
                    return;
                }
                if (UiHelper.checkNotEmpty(activity, passwordField, getString(StringIds.password_empty))) {
                    return;
                }
                if (UiHelper.validatePassword(activity, passwordField, getString(StringIds.password_invalid))) {
                    return;
                }
                resetPassword();
            } else {
                // Step one checks account presence and format, then email presence and format;
                // only then is the account checked against the email.
                if (UiHelper.checkNotEmpty(activity, accountField, getString(StringIds.account_empty))) {
                    return;
                }
                if (UiHelper.validateUsername(activity, accountField, getString(StringIds.account_invalid))) {
                    return;
                }
                if (UiHelper.checkNotEmpty(activity, emailField,  getString(StringIds.email_error))) {
                    return;
                }
                if (UiHelper.validateEmail(activity, emailField, getString(StringIds.email_error))) {
                    return;
                }
                checkResetPassword();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so no tick writes to a destroyed view, and restores the button for
        // the next creation.
        resetSendCodeButton();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_reset_password;
    }

    /**
     * Set through setListener and cleared in onDestroy, so replies after destruction reach no
     * listener.
     */
    private ResetPasswordListener resetListener;

    /**
     * 设置重置密码监听器
     */
    public void setListener(ResetPasswordListener listener) {
        this.resetListener = listener;
    }

    /**
     * 密码重置监听器接口
     */
    public interface ResetPasswordListener extends CompletionListener {
        /**
         * 密码重置成功
         */
        void onPasswordReset();

        /**
         * 切换按钮被点击
         */
        void onBackToLogin();
    }
}

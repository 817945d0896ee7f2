/*
 * Shows one linked account binding and lets the user remove it. The host sets the InstallInfo and
 * the listener before the view is built, because initViews reads accountInfo once to fill the
 * platform label, the account name and the button text. A tap on the button does one of three
 * things. For install version 2 it asks the host to unbind. It refuses when SdkManager reports a
 * single binding. Otherwise it sends the unlink request through LoginManager and reports the
 * result with a toast and the listener. The back control closes the page through the listener.
 */
package app.account2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api2.ResultCallback;
import app.dialog.MessageDialog;
import app.fragment.LoginManager;
import app.model.InstallInfo;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;

/**
 * Dialog displaying linked bind information and offering to unlink or re-link.
 */
public class AccountInfoFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView summaryView;
    private TextView typeView;
    private TextView nameView;
    private Button bindButton;
    /**
     * Binding shown on this page. When it is null the page shows its not-linked text and the
     * button click does nothing.
     */
    private InstallInfo accountInfo;

    @Override
    protected void initViews(View view) {
        this.summaryView = view.findViewById(IdRes.tv_bind_title);
        this.typeView = view.findViewById(IdRes.tv_link_type);
        this.nameView = view.findViewById(IdRes.tv_link_account);
        this.bindButton = view.findViewById(IdRes.bind_btn_tv);
        this.bindButton.setOnClickListener(this);
        // Stays empty for install versions not listed below, so the summary and button then format
        // with an empty platform name.
        String bindDisplayName = "";
        if (this.accountInfo != null) {
            // Maps the install version to a platform label string; for example version 2 reads
            // StringIds.sdk_ui_account.
            switch (this.accountInfo.getInstallVersion()) {
                case 4: {
                    bindDisplayName = getString(StringIds.sdk_ui_facebook);
                    break;
                }
                case 1: {
                    bindDisplayName = getString(StringIds.sdk_ui_guest_id);
                    break;
                }
                case 3: {
                    bindDisplayName = getString(StringIds.sdk_ui_google_play);
                    break;
                }
                case 2: {
                    bindDisplayName = getString(StringIds.sdk_ui_account);
                    break;
                }
                case 6: {
                    bindDisplayName = getString(StringIds.sdk_ui_telegram);
                    break;
                }
                default: {
                    break;
                }
            }
            // The name row shows the install source. Summary and button share one format string
            // with the platform label as its argument.
            this.nameView.setText(this.accountInfo.getInstallSource());
            this.typeView.setText(bindDisplayName);
            this.summaryView.setText(String.format(getString(StringIds.sdk_ui_label_bind_with_platform), bindDisplayName));
            this.bindButton.setText(String.format(getString(StringIds.sdk_ui_label_bind_with_platform), bindDisplayName));
        } else {
            this.summaryView.setText(getString(StringIds.sdk_ui_label_not_linked));
            this.bindButton.setText(getString(StringIds.sdk_ui_label_not_linked));
        }
        // Back is shown and close is hidden, so back is the only exit control; it reaches
        // onCloseClicked through onClick.
        view.findViewById(IdRes.back_layout).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.close_btn_layout).setVisibility(View.GONE);
        view.findViewById(IdRes.back_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // When CallThrottle reports true for this view id, the click is dropped before any branch
        // runs.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }
        if (viewId == IdRes.back_layout) {
            if (this.listener != null) {
                this.listener.onCloseClicked();
            }
        } else if (viewId == IdRes.bind_btn_tv && this.accountInfo != null) {
            // Without account info the page shows "not linked" and there is nothing to unlink.
            if (this.accountInfo.getInstallVersion() == 2) {
                // Version 2 is not unlinked here; the host decides how to unbind it through
                // onUnbindRequested.
                if (this.listener != null) {
                    this.listener.onUnbindRequested();
                }
            } else {
                // Removing the last binding is refused. With exactly one entry in SdkManager's
                // bindings, a message dialog is shown and no request is sent.
                if (SdkManager.getInstance2().getBindings().size() == 1) {
                    MessageDialog messageDialog = new MessageDialog(this.activity, this.activity.getString(StringIds.msg_one_last_connection));
                    messageDialog.showDialog(false, true);
                } else {
                    unlinkAccount();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener makes late results, such as an unlink response arriving after
        // destruction, skip notification through the null checks.
        this.listener = null;
    }

    /**
     * Sends the request for the shown account; on success shows a toast and notifies the listener
     */
    private void unlinkAccount() {
        // The callback only shows feedback and notifies the listener; it does not redraw this
        // page's labels.
        LoginManager.unlinkPlatform(this.activity, this.accountInfo, true, new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                ToastUtils.show(AccountInfoFragment.this.activity, AccountInfoFragment.this.getString(StringIds.sdk_ui_label_unlinked_success));
                if (AccountInfoFragment.this.listener != null) {
                    AccountInfoFragment.this.listener.onAccountUnlinked(AccountInfoFragment.this.accountInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Error code 1031 shows the localized error_account_not_found text; any other code
                // shows the message passed in.
                if (errorCode == 1031) {
                    ToastUtils.show(AccountInfoFragment.this.activity, AccountInfoFragment.this.getString(StringIds.error_account_not_found));
                } else {
                    ToastUtils.show(AccountInfoFragment.this.activity, errorMessage);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_account_info_2;
    }

    /**
     * Set this before the user can tap; while the listener is null every notification is skipped.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Listener listener;

    /**
     * Call this before the view is created. initViews reads the value only once, so a later change
     * affects clicks but not the displayed text.
     */
    public void setAccountInfo(InstallInfo installInfo) {
        this.accountInfo = installInfo;
    }

    /**
     * Host callbacks: close, a successful unlink with the removed InstallInfo, and a request to
     * unbind a version-2 binding.
     */
    public interface Listener extends CompletionListener {

        public void onCloseClicked();

        public void onAccountUnlinked(InstallInfo installInfo);

        public void onUnbindRequested();
    }
}

/*
 * Hosts the account-deletion form, sends a cancellation request for the signed-in account, and
 * shows the returned start and end times in a dialog. Closing that dialog sets RESULT_OK, finishes
 * the activity and calls SdkManager's onExit. The form reports back through DeleteAccountListener.
 * Ticking the agreement box opens an AgreementDialog, which is created on first use. A loading
 * indicator goes up before the request and comes down on both the success and the error path.
 */
package com.sf.sdk.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import com.sf.sdk.ui.base.BaseActivity;
import app.session.SdkManager;
import sdk.model.TimeSpan;
import app.dialog.AgreementDialog;
import app.dialog.MessageDialog;
import app.account2.AccountFormFragment;
import app.model.EventData;
import app.res.ColorRes;
import app.res.StringIds;
import sdk.threads.ThreadUtils;
import app.util.DateUtils;
import app.util.ErrorMessages;
import app.util.ToastUtils;

import java.util.TimeZone;

public class CancellationActivity extends BaseActivity implements AccountFormFragment.DeleteAccountListener, AgreementDialog.AgreementListener {

    /**
     * Created lazily by getDeleteAccountFragment; onDestroy clears its listener.
     */
    private AccountFormFragment deleteAccountFragment;
    private AgreementDialog agreementDialog;

    public AccountFormFragment getDeleteAccountFragment() {
        if (deleteAccountFragment == null) {
            deleteAccountFragment = createFragment(AccountFormFragment.class);
            // The form type is set only when the fragment is created, so a reused instance keeps
            // "delete_account".
            deleteAccountFragment.setFormType("delete_account");
        }
        return deleteAccountFragment;
    }

    /**
     * The delete form hides its code box: the code mailed to the user is typed in the next box,
     * whose value the form hands on third.
     */
    @Override
    public void onSubmit(String account, String password, String code) {
        // The request needs the current account's data. Without it the method shows a toast and
        // returns before showLoading, so there is no loading dialog to dismiss.
        EventData data = SdkManager.getInstance2().getAccount();
        if (data == null) {
            ToastUtils.show(this, getString(StringIds.accountMissing));
            return;
        }
        showLoading();
        // Both callback paths route their UI work through ThreadUtils.runOnMainThread and dismiss
        // the loading dialog first.
        UserApi.cancelAccount(data, account, code, new ResultCallback<TimeSpan>() {
            @Override
            public void onSuccess(final TimeSpan time) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showCancellationResult(time);
                        AnalyticsManager.getInstance().dispatchDeleted(time);
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // ErrorMessages turns the numeric code and the server message into the
                        // text shown in the toast.
                        String err = ErrorMessages.getMessage(code, msg);
                        ToastUtils.show(activity, err);
                    }
                });
            }
        });
    }

    @Override
    public void onLinkClicked() {
        String title = getString(StringIds.cancellationNoticeTitle);
        String msg = getString(StringIds.cancellationNoticeMessage);
        // This notice has no dismiss listener, so closing it leaves the form in place, unlike the
        // result dialog.
        MessageDialog dialog = new MessageDialog(activity, title, msg);
        dialog.showDialog(false, true);
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment f) {
        super.onAttachFragment(fm, f);
        if (f instanceof AccountFormFragment) {
            ((AccountFormFragment) f).setListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Only a fresh start adds the form. After recreation the restored fragment gets its
        // listener again through onAttachFragment.
        if (savedState == null) {
            replaceFragment(getDeleteAccountFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fragment's reference back to this activity once the activity is destroyed.
        if (deleteAccountFragment != null) {
            deleteAccountFragment.setListener(null);
        }
    }

    @Override
    public void onFinished(boolean agreed) {

    }

    @Override
    public void onAgreeChecked(boolean yes) {
        // One dialog is built on the first call and reused afterwards. It is shown for either
        // value of yes.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(activity);
            agreementDialog.setListener(this);
        }
        agreementDialog.show();
    }

    /**
     * 尝试提取开始时间和结束时间。如果是格式正确的字符串，能够提取出时间，显示注销结果；否则直接完成。
     */
    private void showCancellationResult(TimeSpan time) {
        try {
            // style the time and date
            int color = ToastUtils.getColor(activity, ColorRes.highlight);
            // Both times use the device's default time zone and the pattern year-month-day
            // hour:minute, which gives a 16-character string.
            String start = DateUtils.format(TimeZone.getDefault(), "yyyy-MM-dd HH:mm", time.getStartTime());
            String end = DateUtils.format(TimeZone.getDefault(), "yyyy-MM-dd HH:mm", time.getEndTime());
            String title = getString(StringIds.cancellationResultTitle);
            // The template is filled with start and end and then parsed as legacy HTML. The
            // indexOf searches below therefore run on the rendered text, with any tags already
            // removed.
            String msg = String.format(getString(StringIds.cancellationResultMessage), start, end);
            Spanned html = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY);

            SpannableString styled = new SpannableString(html);
            // Each time is coloured at its first occurrence only. For example, with start at index
            // 5 the span covers 5 to 21. If the start and end strings are equal, both spans land
            // on the same text. A time missing from the rendered text gives indexOf -1, and
            // setSpan then throws into the catch.
            if (start != null && !start.isEmpty()) {
                int colorStartIndex = styled.toString().indexOf(start);
                int colorEndIndex = colorStartIndex + start.length();
                styled.setSpan(new ForegroundColorSpan(color), colorStartIndex, colorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (end != null && !end.isEmpty()) {
                int colorStartIndex = styled.toString().indexOf(end);
                int colorEndIndex = colorStartIndex + end.length();
                styled.setSpan(new ForegroundColorSpan(color), colorStartIndex, colorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            MessageDialog dialog = new MessageDialog(activity, title, styled);
            // The flow ends when the user dismisses the result dialog, not when it is shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finishWithResult();
                }
            });
            dialog.showDialog(false, true);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // The result is set before finish so the caller receives RESULT_OK. onExit runs after the
        // finish request.
        setResult(RESULT_OK);
        finish();
        SdkManager.getInstance2().onExit();
    }

}

/*
 * Shows the account home panel: who is signed in, plus rows for switching account, security,
 * linking, policy, profile, pause and rewards. onResume calls refreshAccountState, which reads the
 * current account, the bindings and the session config to set the loggedIn flag and the row
 * visibility. onClick then uses that flag either to open the page or to show a login-required
 * toast. Navigation goes through AccountNavigator, while profile and coupons are handed to the
 * HomeListener set by the host.
 */
package app.account2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import app.account.AccountNavigator;
import app.fragment.AppInfo;
import app.image.LoginChannels;
import app.model.EventData;
import app.model.InstallInfo;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.result.ClickableDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import session.SdkSession;
import sdk.model.SurveyConfig;

public class AccountHomeFragment extends ClickableDialogFragment {
    private TextView nameView;
    private ImageView avatarView;
    private View accountRow;
    private View securityRow;
    private View securityDivider;
    private View rewardRow;
    private View rewardDivider;
    private View linkHintView;
    /**
     * Set only in refreshAccountState, so it reflects the account at the last resume and is false
     * before the first one.
     */
    private boolean loggedIn;

    /**
     * Cleared in onDestroy; every use checks for null first.
     */
    HomeListener listener;

    public interface HomeListener extends CompletionListener {
        void onOpenProfile();
        void onOpenCoupons();
    }

    public void setListener(HomeListener l) {
        listener = l;
    }

    @Override protected int getLayoutId() {
        return LayoutRes.account_home;
    }

    /**
     * Keeps references to the views whose visibility refreshAccountState changes; the link,
     * policy, profile and pause rows only need a click listener.
     */
    @Override protected void initViews(View contentView) {
        linkHintView = contentView.findViewById(IdRes.link_hint);
        avatarView = contentView.findViewById(IdRes.avatar);
        nameView = contentView.findViewById(IdRes.name_text);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        accountRow = contentView.findViewById(IdRes.account_row);
        accountRow.setOnClickListener(this);

        securityRow = contentView.findViewById(IdRes.security_row);
        securityDivider = contentView.findViewById(IdRes.security_divider);
        securityRow.setOnClickListener(this);

        rewardRow = contentView.findViewById(IdRes.reward_row);
        rewardDivider = contentView.findViewById(IdRes.reward_divider);
        rewardRow.setOnClickListener(this);

        contentView.findViewById(IdRes.link_row).setOnClickListener(this);
        contentView.findViewById(IdRes.policy_row).setOnClickListener(this);
        contentView.findViewById(IdRes.profile_row).setOnClickListener(this);
        contentView.findViewById(IdRes.pause_row).setOnClickListener(this);
    }

    @Override protected void bindViews(View contentView) {
        super.bindViews(contentView);
        // compact comes from the base class; the compact layout hides the title and its divider.
        if (compact) {
            contentView.findViewById(IdRes.title_view).setVisibility(View.GONE);
            contentView.findViewById(IdRes.title_divider).setVisibility(View.GONE);
        } else {
            contentView.findViewById(IdRes.title_view).setVisibility(View.VISIBLE);
            contentView.findViewById(IdRes.title_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Repeated taps on the same view id are dropped as CallThrottle decides, before any branch
        // runs.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }

        if (id == IdRes.title_left_button) {
            if (listener != null) {
                listener.onFinished();
            }
        } else if (id == IdRes.avatar || id == IdRes.name_text) {
            // Tapping the avatar or name opens login only when signed out; when signed in it does
            // nothing.
            if (!loggedIn) {
                AccountNavigator.openLogin(activity);
                // NO ANIMATION
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        } else if (id == IdRes.account_row) {
            // The account row is shown only when signed in, and it opens login and finishes the
            // current activity, so the login screen replaces this panel rather than stacking on
            // it.
            AccountNavigator.openLogin(activity);
            // NO ANIMATION
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (id == IdRes.security_row) {
            // The security, link, profile, pause and reward rows all require loggedIn; when signed
            // out a tap only shows the login-required toast.
            if (!loggedIn) {
                ToastUtils.show(activity, getString(StringIds.login_required));
            } else {
                AccountNavigator.openAccountLink(activity);
            }
        } else if (id == IdRes.link_row) {
            if (!loggedIn) {
                ToastUtils.show(activity, getString(StringIds.login_required));
            } else {
                AccountNavigator.openLinkPage(activity);
            }
        } else if (id == IdRes.policy_row) {
            AccountNavigator.openPolicy(activity);
        } else if (id == IdRes.profile_row){
            if (!loggedIn) {
                ToastUtils.show(activity, getString(StringIds.login_required));
            } else if (listener != null) {
                listener.onOpenProfile();
            }
        } else if (id == IdRes.pause_row) {
            if (!loggedIn) {
                ToastUtils.show(activity, getString(StringIds.login_required));
            } else {
                SdkManager.getInstance2().onPause(activity);
            }
        } else if (id == IdRes.reward_row) {
            if (!loggedIn) {
                ToastUtils.show(activity, getString(StringIds.login_required));
            } else if (listener != null) {
                listener.onOpenCoupons();
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override public void onResume() {
        super.onResume();
        refreshAccountState();
    }

    private void refreshAccountState() {
        // The security row and its divider show only when the session allows id 7.
        if (SdkSession.getInstance().isAllowedId(7)) {
            securityRow.setVisibility(View.VISIBLE);
            securityDivider.setVisibility(View.VISIBLE);
        } else {
            securityRow.setVisibility(View.GONE);
            securityDivider.setVisibility(View.GONE);
        }

        EventData account = SdkManager.getInstance2().getAccount();
        // A null account means signed out: default avatar, an upper-case login label, and neither
        // the link hint nor the account row.
        loggedIn = account != null;
        if (loggedIn) {
            avatarView.setImageResource(LoginChannels.getChannelIcon(account.getPriority()));
            nameView.setAllCaps(false);
            nameView.setText(account.getEventType());
            accountRow.setVisibility(View.VISIBLE);

            Map<Integer, InstallInfo> bindings = SdkManager.getInstance2().getBindings();
            // The link hint shows only for a signed-in account with no binding under id 7, and
            // only when AppInfo does not ask to hide it.
            if (AppInfo.shouldHideLinkHint(activity) || bindings.containsKey(7)) {
                linkHintView.setVisibility(View.GONE);
            } else {
                linkHintView.setVisibility(View.VISIBLE);
            }
        } else {
            avatarView.setImageResource(DrawableIds.default_avatar);
            nameView.setAllCaps(true);
            nameView.setText(getString(StringIds.login));
            linkHintView.setVisibility(View.GONE);
            accountRow.setVisibility(View.GONE);
        }

        SurveyConfig surveyConfig = SdkSession.getInstance().getWindowConfig();
        // The reward row and its divider show only when a window config exists and has a question
        // id.
        if (surveyConfig == null || !surveyConfig.hasQuestionId()) {
            rewardRow.setVisibility(View.GONE);
            rewardDivider.setVisibility(View.GONE);
        } else {
            rewardRow.setVisibility(View.VISIBLE);
            rewardDivider.setVisibility(View.VISIBLE);
        }
    }
}

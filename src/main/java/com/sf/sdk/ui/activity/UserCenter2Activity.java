/*
 * Hosts several account-related fragments behind a tab bar. onCreate sets the theme from
 * orientation and wires the header and tabs. It then picks the first tab from saved state or
 * launch extras. selectTab highlights a tab and, while fromTab is true, swaps in that tab's
 * fragment. Fragment callbacks (onBack, onOpenCoupons, onOpenProfile) swap in other fragments and
 * set fromTab to match. Fragments are created lazily and cached in fields. Listeners are
 * reattached in onAttachFragment. currentTab and fromTab survive recreation through
 * onSaveInstanceState. The landscape header is refreshed on every resume.
 */
package com.sf.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sf.sdk.ui.base.BaseActivity;

import app.account.AccountNavigator;
import app.account2.AccountHomeFragment;
import app.account2.GiftFragment;
import app.account2.NewsFragment;
import app.account2.OrderRecordFragment;
import app.account2.QuestionFragment;
import app.account2.SocialLinksFragment2;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.fragment.AppInfo;
import app.image.LoginChannels;
import app.model.EventData;
import app.model.SessionMetrics;
import app.result.ActivityCallbackAdapter;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;

import session.SdkSession;

import sdk.model.SurveyConfig;
import sdk.threads.ThreadUtils;

import java.util.List;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;

public class UserCenter2Activity extends BaseActivity implements View.OnClickListener,
        CompletionListener, AccountHomeFragment.HomeListener, OrderRecordFragment.OnBackListener, QuestionFragment.QuestionListener {

    /**
     * Holds the view id of the highlighted tab, or 0 when none is set yet. It is saved under
     * "sf.enter.tab".
     */
    private int currentTab;
    /**
     * True while the content area follows the selected tab. It is false after a fragment outside
     * the tabs (orders or questions) has been swapped in. When it is false, selectTab only
     * highlights.
     */
    private boolean fromTab;
    /**
     * Refreshed by refreshHeader on each resume. It decides whether tapping the avatar or name
     * opens login.
     */
    private boolean loggedIn;
    /**
     * This field and the other header views are looked up only in landscape. In portrait they stay
     * null, so every use sits behind an isLandscape check.
     */
    private View accountBar;
    private ImageView avatarView;
    private TextView nameView;
    private View switchAccountButton;
    private ViewGroup tabBar;
    private AccountHomeFragment accountFragment;
    private SocialLinksFragment2 supportFragment;
    private NewsFragment newsFragment;
    private GiftFragment packFragment;
    private OrderRecordFragment ordersFragment;
    private QuestionFragment questionFragment;

    /**
     * The bundle is the saved state, or the launch extras (empty without any). A saved tab wins;
     * otherwise the action picks the tab. The defaults are tab 0 and fromTab true.
     */
    private void selectInitialTab(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("sf.enter.tab", 0);
        fromTab = savedInstanceState.getBoolean("sf.enter.from_tab", true);
        // A saved tab takes precedence over the requested action
        if (currentTab != 0) {
            // currentTab stores a view id, so the restored value goes straight back into
            // selectTab. For example, after rotating on the news tab, IdRes.tab_news is selected
            // again. If the restored fromTab is false, only the highlight is reapplied.
            selectTab(currentTab);
            return;
        }

        // The empty default keeps the switch from receiving null, which would throw
        // NullPointerException on a string switch.
        String action = savedInstanceState.getString("sf.extra.action", "");
        switch (action) {
            case "news":
                selectTab(IdRes.tab_news);
                break;
            case "pack":
                selectTab(IdRes.tab_pack);
                break;
            case "support":
                selectTab(IdRes.tab_support);
                break;
            // An empty or unknown action lands on the account tab. "orders" then opens the order
            // record fragment on top. "question" fetches the window config first and opens the
            // question fragment only if that config has a question id.
            default:
                selectTab(IdRes.tab_account);
                if (TextUtils.equals(action, "orders")) {
                    onOpenProfile();
                } else if (TextUtils.equals(action, "question")) {
                    loadUserData();
                }
                break;
        }
    }

    private void selectTab(int tabId) {
        // The throttle uses one shared key, not a view id, so a second selection inside the
        // throttle window is dropped whole, highlight included.
        if (CallThrottle.shouldThrottle("sf.action.user_center")) {
            return;
        }
        // Updated before the fromTab check, so saved state follows the highlighted tab even when
        // no fragment is swapped.
        currentTab = tabId;
        int count = tabBar.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each direct child of tabBar must be a ViewGroup, or this cast throws. The panel and
            // its direct children all get the selected state.
            ViewGroup panel = (ViewGroup) tabBar.getChildAt(i);
            boolean selected = tabId == panel.getId();
            panel.setSelected(selected);
            for (int j = 0; j < panel.getChildCount(); j++) {
                View child = panel.getChildAt(j);
                child.setSelected(selected);
            }
        }
        if (!fromTab) {
            return;
        }
        // An id other than the four tabs changes the highlight but replaces no fragment.
        if (tabId == IdRes.tab_account) {
            replaceFragment(getAccountFragment());
        } else if (tabId == IdRes.tab_news) {
            replaceFragment(getNewsFragment());
        } else if (tabId == IdRes.tab_pack) {
            replaceFragment(getPackFragment());
        } else if (tabId == IdRes.tab_support) {
            replaceFragment(getSupportFragment());
        }
    }

    private void initViews() {
        // The header views are looked up only in landscape. Tab visibility is applied last, once
        // tabBar has been found.
        if (AppInfo.isLandscape(this)) {
            accountBar = findViewById(IdRes.account_bar);
            avatarView = findViewById(IdRes.iv_avatar);
            nameView = findViewById(IdRes.tv_account_name);
            switchAccountButton = findViewById(IdRes.btn_switch_account);
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            switchAccountButton.setOnClickListener(this);
            findViewById(IdRes.header_action).setOnClickListener(this);
        }
        tabBar = findViewById(IdRes.tab_bar);
        findViewById(IdRes.tab_account).setOnClickListener(this);
        findViewById(IdRes.tab_news).setOnClickListener(this);
        findViewById(IdRes.tab_pack).setOnClickListener(this);
        findViewById(IdRes.tab_support).setOnClickListener(this);
        updateTabVisibility();
    }

    /**
     * Without an account, it shows a toast, opens login and returns with no loading dialog.
     * Otherwise it shows loading and requests the window config with the account and pending
     * submit data. The callback stores the config and then posts the UI work to the main thread.
     */
    private void loadUserData() {
        EventData account = SdkManager.getInstance2().getAccount();
        if (account == null) {
            ToastUtils.show(this, getString(StringIds.login_required));
            AccountNavigator.openLogin(this);
            return;
        }

        showLoading();
        SessionMetrics submitData = SdkManager.getInstance2().getPendingSubmitData();
        UserApi.getWindowConfig(account, submitData, new ResultCallback() {
            public void handleResult(SurveyConfig config) {
                // Stored in SdkSession whatever it holds, including null, before the main-thread
                // work runs.
                SdkSession.getInstance().setWindowConfig(config);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UserCenter2Activity.this.dismissLoadingDialog();
                        // The question fragment opens only when the config exists and has a
                        // question id. Otherwise the loading dialog is simply dismissed.
                        if (config != null && config.hasQuestionId()) {
                            UserCenter2Activity.this.onOpenCoupons();
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error, only the loading dialog is closed; no message is shown.
                        UserCenter2Activity.this.dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
                // The result is cast to SurveyConfig, so a result of another type throws
                // ClassCastException here.
                handleResult((SurveyConfig) result);
            }
        });
    }

    private void updateTabVisibility() {
        // The bar is hidden with no config, with no user center list, or when the list is exactly
        // one "account" entry. Otherwise each named tab is made visible and unknown names are
        // ignored. For example, ["account","news"] shows the bar with those two tabs. Tabs not
        // named keep their layout visibility.
        SurveyConfig config = SdkSession.getInstance().getWindowConfig();
        if (config == null || !config.hasUserCenterList()) {
            tabBar.setVisibility(View.GONE);
            return;
        }
        List<String> userCenterList = config.getUserCenterList();
        if (userCenterList.size() == 1 && userCenterList.contains("account")) {
            tabBar.setVisibility(View.GONE);
            return;
        }
        tabBar.setVisibility(View.VISIBLE);
        for (String param : userCenterList) {
            switch (param) {
                case "account":
                    findViewById(IdRes.tab_account).setVisibility(View.VISIBLE);
                    break;
                case "news":
                    findViewById(IdRes.tab_news).setVisibility(View.VISIBLE);
                    break;
                case "pack":
                    findViewById(IdRes.tab_pack).setVisibility(View.VISIBLE);
                    break;
                case "support":
                    findViewById(IdRes.tab_support).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshHeader() {
        EventData account = SdkManager.getInstance2().getAccount();
        // Set in every orientation, before the landscape check, because onClick reads it even
        // though the header exists only in landscape.
        loggedIn = account != null;
        if (!AppInfo.isLandscape(this)) {
            return;
        }
        if (loggedIn) {
            // The avatar comes from the channel icon for the account's priority, and the name from
            // its event type.
            int resId = LoginChannels.getChannelIcon(account.getPriority());
            avatarView.setImageResource(resId);
            nameView.setAllCaps(false);
            nameView.setText(account.getEventType());
            switchAccountButton.setVisibility(View.VISIBLE);
            // The account bar is hidden when the bindings map contains key 7 and shown otherwise.
            if (SdkManager.getInstance2().getBindings().containsKey(7)) {
                accountBar.setVisibility(View.GONE);
            } else {
                accountBar.setVisibility(View.VISIBLE);
            }
        } else {
            avatarView.setImageResource(DrawableIds.default_avatar);
            nameView.setAllCaps(true);
            nameView.setText(getString(StringIds.header_login));
            accountBar.setVisibility(View.GONE);
            switchAccountButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment once and then sets the listener on every call. The same pattern is used
     * by the other fragment getters.
     */
    public NewsFragment getNewsFragment() {
        if (newsFragment == null) {
            newsFragment = createFragment(NewsFragment.class);
        }
        newsFragment.setListener(this);
        return newsFragment;
    }

    public AccountHomeFragment getAccountFragment() {
        if (accountFragment == null) {
            accountFragment = createFragment(AccountHomeFragment.class);
        }
        accountFragment.setListener(this);
        return accountFragment;
    }

    public GiftFragment getPackFragment() {
        if (packFragment == null) {
            packFragment = createFragment(GiftFragment.class);
        }
        packFragment.setListener(this);
        return packFragment;
    }

    public OrderRecordFragment getOrdersFragment() {
        if (ordersFragment == null) {
            ordersFragment = createFragment(OrderRecordFragment.class);
        }
        ordersFragment.setListener(this);
        return ordersFragment;
    }

    public QuestionFragment getQuestionFragment() {
        if (questionFragment == null) {
            questionFragment = createFragment(QuestionFragment.class);
        }
        questionFragment.setListener(this);
        return questionFragment;
    }

    @Override
    public void onBack() {
        // Sets fromTab back to true, so later tab selections swap fragments again. currentTab is
        // left as it was.
        fromTab = true;
        replaceFragment(getAccountFragment());
    }

    @Override
    public void onOpenCoupons() {
        // Clearing fromTab keeps a restored selectTab from replacing the question fragment after
        // recreation. Tapping a tab still swaps, because onClick sets fromTab first.
        fromTab = false;
        replaceFragment(getQuestionFragment());
    }

    @Override
    public void onOpenProfile() {
        fromTab = false;
        replaceFragment(getOrdersFragment());
    }

    @Override
    public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        super.onAttachFragment(fragmentManager, fragment);
        if (fragment instanceof AccountHomeFragment) {
            ((AccountHomeFragment) fragment).setListener(this);
        } else if (fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).setListener(this);
        } else if (fragment instanceof GiftFragment) {
            ((GiftFragment) fragment).setListener(this);
        } else if (fragment instanceof OrderRecordFragment) {
            ((OrderRecordFragment) fragment).setListener(this);
        } else if (fragment instanceof SocialLinksFragment2) {
            ((SocialLinksFragment2) fragment).setListener(this);
        } else if (fragment instanceof QuestionFragment) {
            ((QuestionFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Throttled per view id, separately from selectTab's own shared-key throttle.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }
        if (viewId == IdRes.tab_account || viewId == IdRes.tab_news || viewId == IdRes.tab_pack || viewId == IdRes.tab_support) {
            // Set before selectTab, so a tab tap swaps the fragment even while an orders or
            // question fragment is showing.
            fromTab = true;
            selectTab(viewId);
        } else if (viewId == IdRes.iv_avatar || viewId == IdRes.tv_account_name) {
            // The avatar and name act only for guests: they open login and close this screen.
            if (!loggedIn) {
                AccountNavigator.openLogin(this);
                finish();
            }
        } else if (viewId == IdRes.btn_switch_account) {
            // Switch account opens login and closes the user center whether or not anyone is
            // signed in.
            AccountNavigator.openLogin(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views built during creation.
        setTheme(isLandscape() ? StyleRes.theme_landscape : StyleRes.theme_portrait);
        super.onCreate(savedInstanceState);
        // Must run before selectInitialTab, because selectTab walks tabBar, which initViews
        // assigns.
        initViews();
        if (savedInstanceState == null) {
            // With no saved state, launch extras are used, or Bundle.EMPTY when there are none.
            // The empty bundle gives tab 0, fromTab true and action "", which ends on the account
            // tab.
            savedInstanceState = getIntent().getExtras() != null ? getIntent().getExtras() : Bundle.EMPTY;
        }
        selectInitialTab(savedInstanceState);
        getResultListener().addListener(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Close once one of these follow-up screens reports success
                if (resultCode == Activity.RESULT_OK && (requestCode == 8003 || requestCode == 8002 || requestCode == 8005)) {
                    UserCenter2Activity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header and loggedIn reflect a login done in another screen.
        refreshHeader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones selectInitialTab reads.
        outState.putInt("sf.enter.tab", currentTab);
        outState.putBoolean("sf.enter.from_tab", fromTab);
        super.onSaveInstanceState(outState);
    }

    public SocialLinksFragment2 getSupportFragment() {
        if (supportFragment == null) {
            supportFragment = createFragment(SocialLinksFragment2.class);
        }
        supportFragment.setListener(this);
        return supportFragment;
    }

    @Override
    public void onFinished() {
        finish();
    }

    @Override
    protected boolean isLandscape() {
        // Also called before super.onCreate to choose the theme.
        return AppInfo.isLandscape(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_user_center_tabs;
    }
}

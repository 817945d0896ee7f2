/*
 * Builds a user center screen as a ViewPager of prebuilt pages. onCreate sets the signed-in flag
 * from SdkManager's account, then builds the pages, whose buttons depend on that flag. A signed-in
 * user gets two tabs, support and profile. A guest gets only the support page, and the tab
 * indicator is hidden. Every button goes to the single onClick, which throttles by view id and
 * then dispatches. A result listener closes the screen when certain follow-up screens return
 * RESULT_OK.
 */
package com.sf.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sf.sdk.ui.base.BaseActivity;
import com.sf.sdk.ui.widget.indicator.TabPageIndicator;

import app.account.AccountNavigator;
import app.result.ActivityCallbackAdapter;
import app.session.SdkManager;
import app.util.CallThrottle;

import session.SdkSession;

import config.InitConfig;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

public class UserCenter1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only in onCreate, before either page builder runs, because both builders read it to
     * decide which buttons to show. The pages keep the state from creation time.
     */
    private boolean loggedIn;

    /**
     * The pager is passed only for layout params, with attachToRoot false, because
     * UserCenterPagerAdapter.instantiateItem adds the view to the container itself.
     */
    private View createProfilePage(ViewPager pager) {
        View page = getLayoutInflater().inflate(LayoutRes.user_center_profile_page, pager, false);
        TextView linkAccountButton = page.findViewById(IdRes.btn_link_account);
        TextView loginButton = page.findViewById(IdRes.btn_profile_login);
        View logoutButton = page.findViewById(IdRes.btn_logout);
        // When signed in, the link and logout buttons get listeners and the login button reads
        // switch account. For a guest, both are hidden and left without listeners, so their
        // branches in onClick are never reached.
        if (loggedIn) {
            linkAccountButton.setVisibility(View.VISIBLE);
            linkAccountButton.setOnClickListener(this);
            loginButton.setText(getString(StringIds.switch_account));
            logoutButton.setOnClickListener(this);
        } else {
            linkAccountButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            loginButton.setText(getString(StringIds.login));
        }
        // Wired in both states, so btn_profile_login opens the login page whether it is labelled
        // login or switch account.
        loginButton.setOnClickListener(this);
        return page;
    }

    private View createSupportPage(ViewPager pager) {
        View page = getLayoutInflater().inflate(LayoutRes.user_center_support_page, pager, false);
        View userLogin = page.findViewById(IdRes.btn_support_login);
        View userReport = page.findViewById(IdRes.btn_report);
        View userFeedback = page.findViewById(IdRes.btn_feedback);
        // The login entry on the support page is shown and clickable only for guests.
        if (loggedIn) {
            userLogin.setVisibility(View.GONE);
        } else {
            userLogin.setVisibility(View.VISIBLE);
            userLogin.setOnClickListener(this);
        }
        InitConfig.CommunityLinks mode = SdkSession.getInstance().getCommunityLinks();
        // The report button is hidden and gets no listener when there is no community links config
        // or it is disabled.
        if (mode == null || !mode.isEnabled()) {
            userReport.setVisibility(View.GONE);
        } else {
            userReport.setOnClickListener(this);
        }
        userFeedback.setOnClickListener(this);
        return page;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // The throttle key is the view id, so each button is throttled separately. A throttled
        // click is dropped before dispatch.
        if (CallThrottle.shouldThrottle(resId)) {
            return;
        }
        // btn_close belongs to the content layout and is wired in onCreate, not in either page.
        if (resId == IdRes.btn_close) {
            finish();
        } else if (resId == IdRes.btn_support_login) {
            AccountNavigator.openLogin(this);
        } else if (resId == IdRes.btn_report) {
            SdkManager.getInstance2().onResume(this);
        } else if (resId == IdRes.btn_feedback) {
            SdkManager.getInstance2().showInterstitialAd(this);
        } else if (resId == IdRes.btn_link_account) {
            AccountNavigator.openLinkPage(this);
        } else if (resId == IdRes.btn_profile_login) {
            AccountNavigator.openLogin(this);
        } else if (resId == IdRes.btn_logout) {
            SdkManager.getInstance2().onPause(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before inflation and page building, because createSupportPage and
        // createProfilePage read it.
        loggedIn = SdkManager.getInstance2().getAccount() != null;
        getLayoutInflater().inflate(LayoutRes.user_center_content, contentLayout, true);
        findViewById(IdRes.btn_close).setOnClickListener(this);
        ViewPager viewPager = findViewById(IdRes.view_pager);
        TabPageIndicator tabPageIndicator = findViewById(IdRes.tab_indicator);
        List<String> titles = new ArrayList<>();
        List<View> pages = new ArrayList<>();
        // titles and pages are paired by position in the adapter, so they must be added in the
        // same order. Signed in, position 0 is support and position 1 is account.
        if (loggedIn) {
            titles.add(getString(StringIds.title_support));
            titles.add(getString(StringIds.title_account));
            pages.add(createSupportPage(viewPager));
            pages.add(createProfilePage(viewPager));
        } else {
            titles.add(getString(StringIds.title_support_guest));
            pages.add(createSupportPage(viewPager));
            // With a single page, there is no tab strip to show.
            tabPageIndicator.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new UserCenterPagerAdapter(titles, pages));
        tabPageIndicator.setViewPager(viewPager);
        getResultListener().addListener(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Close once one of these follow-up screens reports success
                if (resultCode == Activity.RESULT_OK && (requestCode == 8003 || requestCode == 8002 || requestCode == 8005)) {
                    UserCenter1Activity.this.finish();
                }
            }
        });
    }

    /**
     * Serves a fixed list of views built in advance. The item object for each position is the View
     * itself, which is why isViewFromObject compares identity.
     */
    private static class UserCenterPagerAdapter extends PagerAdapter {
        private final List<String> titles;
        private final List<View> views;

        public UserCenterPagerAdapter(List<String> titles, List<View> views) {
            this.titles = titles;
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Only detaches the view. It stays in the list, so instantiateItem can add the same
            // instance again later.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views == null ? 0 : views.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? null : titles.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
            return v == obj;
        }
    }
}

/*
 * Shows a panel of community link buttons and an ad button, using values from the session.
 * initViews reads the links once. A button whose link is empty, or every link button when there
 * are no links, is hidden and never wired, so clicks only arrive from buttons with a link. The ad
 * button appears only when the session has a backup host. Clicks pass a per-id throttle, then open
 * the matching link, show an interstitial ad, or report completion to the inherited listener.
 */
package app.account2;

import android.text.TextUtils;
import android.view.View;

import app.result.ClickableDialogFragment;
import config.InitConfig;
import app.session.SdkManager;
import app.fragment.AppInfo;
import app.res.IdRes;
import app.res.LayoutRes;
import session.SdkSession;
import app.util.CallThrottle;

public class SocialLinksFragment2 extends ClickableDialogFragment {

    private InitConfig.CommunityLinks links;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentSocialLinks;
    }

    @Override
    protected void initViews(View convertView) {
        // Stored in a field because onClick reads it later; for a null value every link button
        // below is hidden.
        links = SdkSession.getInstance().getCommunityLinks();

        View facebookView = convertView.findViewById(IdRes.facebookButton);
        if (links != null && !TextUtils.isEmpty(links.getFacebook())) {
            facebookView.setOnClickListener(this);
        } else {
            facebookView.setVisibility(View.GONE);
        }

        View discordView = convertView.findViewById(IdRes.discordButton);
        if (links != null && !TextUtils.isEmpty(links.getDiscord())) {
            discordView.setOnClickListener(this);
        } else {
            discordView.setVisibility(View.GONE);
        }

        View instagramView = convertView.findViewById(IdRes.instagramButton);
        if (links != null && !TextUtils.isEmpty(links.getInstagram())) {
            instagramView.setOnClickListener(this);
        } else {
            instagramView.setVisibility(View.GONE);
        }

        View twitterView = convertView.findViewById(IdRes.twitterButton);
        if (links != null && !TextUtils.isEmpty(links.getTwitter())) {
            twitterView.setOnClickListener(this);
        } else {
            twitterView.setVisibility(View.GONE);
        }

        View lineView = convertView.findViewById(IdRes.lineButton);
        if (links != null && !TextUtils.isEmpty(links.getLine())) {
            lineView.setOnClickListener(this);
        } else {
            lineView.setVisibility(View.GONE);
        }

        // The ad button depends on the backup host, not on the links, so it can show while every
        // link button is hidden.
        String backupHost = SdkSession.getInstance().getBackupHost();
        View adView = convertView.findViewById(IdRes.adButton);
        if (TextUtils.isEmpty(backupHost)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        // listener is inherited from ClickableDialogFragment; this view is not wired here.
        if (viewId == IdRes.title_left_button) {
            if (listener != null) {
                listener.onFinished();
            }
        } else if (viewId == IdRes.facebookButton) {
            // links is read without a null check; this branch is reached only from a wired button,
            // and a button is wired only when links was non-null. The URL comes from getUrl with a
            // key, not from the getter checked in initViews.
            openLink(links.getUrl("facebook"));
        } else if (viewId == IdRes.discordButton) {
            openLink(links.getUrl("discord"));
        } else if (viewId == IdRes.instagramButton) {
            openLink(links.getUrl("instagram"));
        } else if (viewId == IdRes.twitterButton) {
            openLink(links.getUrl("twitter"));
        } else if (viewId == IdRes.lineButton) {
            openLink(links.getUrl("line"));
        } else if (viewId == IdRes.adButton) {
            SdkManager.getInstance2().showInterstitialAd(activity);
        }
    }

    private void openLink(String link) {
        // Passes the application, not the activity, to AppInfo.openUrl.
        AppInfo.openUrl(activity.getApplication(), link);
    }
}

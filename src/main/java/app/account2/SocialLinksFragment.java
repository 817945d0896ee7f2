/*
 * Shows a dialog of five social links read from SdkSession's community links. initViews keeps each
 * link visible and clickable only when the config is present and that link's value is non-empty,
 * and it hides the rest. onClick opens the chosen link's address from getUrl through
 * AppInfo.openUrl with the application context, and the close button reports onFinished.
 */
package app.account2;

import android.text.TextUtils;
import android.view.View;
import app.fragment.AppInfo;
import app.result.BaseDialogFragment;
import app.util.CallThrottle;
import config.InitConfig;
import app.res.IdRes;
import app.res.LayoutRes;
import session.SdkSession;

public class SocialLinksFragment extends BaseDialogFragment implements View.OnClickListener {

    private InitConfig.CommunityLinks socialLinks;

    @Override
    protected int getLayoutId() {
        return LayoutRes.socialLinks;
    }

    @Override
    protected void initViews(View view) {
        // Read once, when the views are built, and kept for the click handler.
        socialLinks = SdkSession.getInstance().getCommunityLinks();
        final View linkFacebook = view.findViewById(IdRes.facebookLink);
        // A hidden link never gets a listener, so onClick reaches the link branches only when
        // socialLinks is non-null.
        if (socialLinks != null && !TextUtils.isEmpty(socialLinks.getFacebook())) {
            linkFacebook.setOnClickListener(this);
        } else {
            linkFacebook.setVisibility(View.GONE);
        }
        final View linkDiscord = view.findViewById(IdRes.discordLink);
        if (socialLinks != null && !TextUtils.isEmpty(socialLinks.getDiscord())) {
            linkDiscord.setOnClickListener(this);
        } else {
            linkDiscord.setVisibility(View.GONE);
        }
        final View linkInstagram = view.findViewById(IdRes.instagramLink);
        if (socialLinks != null && !TextUtils.isEmpty(socialLinks.getInstagram())) {
            linkInstagram.setOnClickListener(this);
        } else {
            linkInstagram.setVisibility(View.GONE);
        }
        final View linkTwitter = view.findViewById(IdRes.twitterLink);
        if (socialLinks != null && !TextUtils.isEmpty(socialLinks.getTwitter())) {
            linkTwitter.setOnClickListener(this);
        } else {
            linkTwitter.setVisibility(View.GONE);
        }
        final View linkLine = view.findViewById(IdRes.lineLink);
        if (socialLinks != null && !TextUtils.isEmpty(socialLinks.getLine())) {
            linkLine.setOnClickListener(this);
        } else {
            linkLine.setVisibility(View.GONE);
        }
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == IdRes.closeButton) {
            // listener is the field inherited from the base class; without one, close does
            // nothing.
            if (listener == null) {
                return;
            }
            listener.onFinished();
            return;
        }
        if (id == IdRes.facebookLink) {
            // Visibility is decided by the named getter, while the address opened comes from
            // getUrl with a key string.
            openSocialLink(socialLinks.getUrl("facebook"));
            return;
        }
        if (id == IdRes.discordLink) {
            openSocialLink(socialLinks.getUrl("discord"));
            return;
        }
        if (id == IdRes.instagramLink) {
            openSocialLink(socialLinks.getUrl("instagram"));
            return;
        }
        if (id == IdRes.twitterLink) {
            openSocialLink(socialLinks.getUrl("twitter"));
            return;
        }
        if (id == IdRes.lineLink) {
            openSocialLink(socialLinks.getUrl("line"));
        }
    }

    private void openSocialLink(String url) {
        // The link is opened with the application context rather than with the activity.
        AppInfo.openUrl(activity.getApplication(), url);
    }

}

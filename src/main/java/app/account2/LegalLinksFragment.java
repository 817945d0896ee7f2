/*
 * Shows a small dialog with two buttons that open fixed terms-of-service and privacy-policy web
 * pages through AppInfo.openUrl, and a close button that reports onFinished to the listener
 * inherited from BaseDialogFragment.
 */
package app.account2;

import android.view.View;
import app.fragment.AppInfo;
import app.result.BaseDialogFragment;
import app.util.CallThrottle;
import app.res.IdRes;
import app.res.LayoutRes;

public class LegalLinksFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return LayoutRes.legalLinks;
    }

    @Override
    protected void initViews(View view) {
        final View termsButton = view.findViewById(IdRes.termsButton);
        final View privacyButton = view.findViewById(IdRes.privacyButton);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Clicks that CallThrottle reports for this view id are dropped.
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == IdRes.closeButton) {
            // The listener is the base class field and may be null, in which case closing does
            // nothing here.
            if (listener == null) {
                return;
            }
            listener.onFinished();
            return;
        }
        if (id == IdRes.termsButton) {
            final String termsUrl = "https://www.vendor.example/terms-of-service.html";
            AppInfo.openUrl(getActivity(), termsUrl);
            return;
        }
        if (id == IdRes.privacyButton) {
            final String privacyUrl = "https://www.vendor.example/privacy-policy.html";
            AppInfo.openUrl(getActivity(), privacyUrl);
        }
    }

}

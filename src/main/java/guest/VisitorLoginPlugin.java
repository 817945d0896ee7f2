package guest;

import sdk.login.AbstractLoginPage;
import sdk.model.PlatformAccount;
import app.result.FragmentHolder;
import app.util.DeviceInfo;

/**
 * Visitor (guest) login channel. It only hands the stored visitor uid back as the login result;
 * the caller then logs in through the SDK's own visitor flow (performLogin / platformLogin), the
 * same one the silent visitor login uses.
 */
public class VisitorLoginPlugin extends AbstractLoginPage {

    public VisitorLoginPlugin() {
        loginType = 1;
    }

    @Override
    public void start() {
        if (null != this.activityRef) {
            this.activityRef.clear();
        }
    }

    @Override
    public void login(FragmentHolder holder) {
        attach(holder);
        PlatformAccount info = new PlatformAccount();
        info.setLoginType(this.loginType);
        // performLogin replaces it with a new visitor uid when a session account already exists.
        info.setAccountId(DeviceInfo.getVisitorUid());
        reportSuccess(info);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isInstalled() {
        return true;
    }
}

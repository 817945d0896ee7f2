/*
 * Runs a Facebook read-permission login from a FragmentHolder and turns its outcome into either a
 * PlatformAccount or a failure code with a message. login() creates the CallbackManager once,
 * registers loginCallback with the LoginManager singleton, and adds activityListener to the
 * holder's dispatcher. That listener hands activity results to the CallbackManager, which then
 * calls loginCallback. start() removes the listener and clears the held activity reference, and it
 * runs again when the holder is destroyed. cancel() logs out of Facebook.
 */
package social;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

import app.res.StringIds;
import app.result.ActivityCallbackAdapter;
import app.result.FragmentHolder;
import app.result.LifecycleListener;
import logging.Logger2;
import sdk.login.AbstractLoginPage;
import sdk.model.PlatformAccount;

/**
 * Login flow: Facebook login with the public profile permission, started from the holder's
 * fragment; the result comes back through onActivityResult to the CallbackManager.
 */
public class FacebookLoginPlugin extends AbstractLoginPage {
    /**
     * Only the basic profile permission is requested, and this one list goes to both
     * logInWithReadPermissions branches.
     */
    private static final List<String> PERMISSIONS = Collections.singletonList("public_profile");

    /**
     * Created on the first login and then kept, so loginCallback is registered with LoginManager
     * only once per plugin instance.
     */
    private CallbackManager callbackManager;

    /**
     * The value is copied into each PlatformAccount that onSuccess builds.
     */
    public FacebookLoginPlugin() {
        loginType = 4;
    }

    /**
     * Registered on each login and removed in start(), like the Google login page.
     */
    private final LifecycleListener activityListener = new ActivityCallbackAdapter() {
        @Override
        public void onDestroy() {
            super.onDestroy();
            // When the holder goes away, this detaches the listener and drops the activity
            // reference.
            FacebookLoginPlugin.this.start();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results that arrive before the first login() has created the manager are ignored.
            // After that, every result is passed on, and the manager routes the Facebook one to
            // loginCallback.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    private final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            AccessToken token = result.getAccessToken();
            Logger2.i("SFSDK", "Facebook login result. userId: " + token.getUserId());
            PlatformAccount info = new PlatformAccount();
            info.setLoginType(loginType);
            // The Facebook user id becomes the account id, and the access token string becomes the
            // token.
            info.setAccountId(token.getUserId());
            // The profile may not be loaded yet, so the name can be null.
            Profile profile = Profile.getCurrentProfile();
            info.setDisplayName(profile == null ? null : profile.getName());
            info.setToken(token.getToken());
            reportSuccess(info);
        }

        @Override
        public void onCancel() {
            // No failure is reported while the plugin has no activity, because the message text
            // comes from a string resource that needs one.
            Activity activity = getActivity();
            if (activity != null) {
                // Same cancel code as the Google login.
                reportFailure(1018, activity.getString(StringIds.userCancelled));
            }
        }

        @Override
        public void onError(FacebookException error) {
            Logger2.e("SFSDK", "Facebook login failed.", error);
            Activity activity = getActivity();
            if (activity != null) {
                // The SDK's message is appended directly to the localized prefix, with nothing
                // between them.
                reportFailure(1006, activity.getString(StringIds.loginFailed) + error.getMessage());
            }
        }
    };

    @Override
    public void start() {
        FragmentHolder holder;
        // activityRef is null before any attach. The listener is removed only while the holder is
        // still attached, but the reference is cleared either way.
        if (null != this.activityRef) {
            holder = (FragmentHolder) this.activityRef.get();
            if (holder != null && holder.isAttached()) {
                holder.getDispatcher().removeListener(activityListener);
            }
            this.activityRef.clear();
        }
    }

    @Override
    public void login(FragmentHolder holder) {
        Activity activity = holder.getActivity();
        try {
            // Creation and registration sit inside the try, so a failure in either is reported
            // like a failed login.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
                com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
            }
            // The listener must be in place before logInWithReadPermissions, because the result
            // comes back through the holder's onActivityResult.
            holder.getDispatcher().addListener(activityListener);
            attach(holder);
            showLoading();
            // The support fragment is preferred, and the platform fragment is used when the holder
            // has none.
            if (holder.getSupportFragment() != null) {
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(holder.getSupportFragment(), PERMISSIONS);
            } else {
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(holder.getFragment(), PERMISSIONS);
            }
        } catch (Exception ex) {
            Logger2.e("SFSDK", "Facebook login failed with exception.", ex);
            // Any exception from setup or from the launch ends the attempt with the same code as
            // onError, with the exception message appended.
            reportFailure(1006, activity.getString(StringIds.loginFailed) + ex.getMessage());
        }
    }

    @Override
    public void cancel() {
        try {
            // Errors from logging out are only logged, so cancel() never throws.
            com.facebook.login.LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            Logger2.e("SFSDK", "Facebook logout failed with exception.", ex);
        }
    }

    @Override
    public boolean isInstalled() {
        try {
            // touching the class fails when the Facebook login library is missing
            Class<?> probe = com.facebook.login.LoginManager.class;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

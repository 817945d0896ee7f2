/*
 * Signs a user in with a Google account as a login page. initSdk builds a GoogleSignInClient that
 * asks for email and an ID token for the web client id from SdkSession. login checks Play
 * services, retries init if needed, registers activityListener, signs out and launches the sign-in
 * intent with request code 100001. The result comes back through activityListener to
 * handleSignInResult, which either reports a PlatformAccount or reports a failure code and
 * message. start removes the listener and clears the activity reference, and it also runs when the
 * activity is destroyed.
 */
package sdk.google.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

import app.res.StringIds;
import logging.Logger2;
import sdk.login.AbstractLoginPage;
import sdk.login.LoginManager;
import sdk.model.PlatformAccount;
import app.playservices.PlayServices;
import app.result.ActivityCallbackAdapter;
import app.result.FragmentHolder;
import app.result.LifecycleListener;
import session.SdkSession;

public class GoogleLogin extends AbstractLoginPage {
    /**
     * Null until buildClient succeeds, and stays null while the web client id is empty.
     */
    private GoogleSignInClient signInClient;

    public GoogleLogin() {
        // Stamped on each reported account and passed to LoginManager.notifyFailure.
        loginType = 3;
    }

    /**
     * Registered on the holder's dispatcher in login; on destroy it calls start, which unregisters
     * it and clears activityRef.
     */
    private final LifecycleListener activityListener = new ActivityCallbackAdapter() {
        @Override
        public void onDestroy() {
            super.onDestroy();
            GoogleLogin.this.start();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // request code of the Google sign-in intent
            if (requestCode == 100001) {
                // Results for any other request code are ignored here.
                handleSignInResult(data);
            }
        }
    };
    /**
     * The Google ID token becomes the account token.
     */
    private void reportAccount(GoogleSignInAccount account) {
        PlatformAccount info = new PlatformAccount();
        info.setLoginType(this.loginType);
        info.setAccountId(account.getId());
        info.setDisplayName(account.getDisplayName());
        info.setToken(account.getIdToken());
        info.setEmail(account.getEmail());
        Uri uri = account.getPhotoUrl();
        // An account may have no photo, so photoUrl can be null.
        info.setPhotoUrl(uri == null ? null : uri.toString());

        reportSuccess(info);
    }


    /**
     * Builds the client once; with an empty web client id it returns with the client still null,
     * so a later call tries again.
     */
    private void buildClient() {
        if (signInClient == null) {
            String webClientId = SdkSession.getInstance().getGoogleWebClientId();
            if(TextUtils.isEmpty(webClientId)){
                Logger2.e("SFSDK", "Google login init failed. Google web client id is not set in manager console.");
                return;
            }
            Logger2.i("SFSDK", "The GoogleSignIn web client id:" + webClientId);
            // Email and an ID token are requested so that reportAccount can fill both fields.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
            signInClient = GoogleSignIn.getClient(context, options);
        }
    }

    private void handleSignInResult(Intent data) {
        // Hides the loading indicator before any outcome is reported.
        dismissLoading();
        Context context = this.getActivity();
        // Default failure code; only status 12501 replaces it with 1018.
        int errCode = 1006;
        String errMsg;
        GoogleSignInAccount account;
        try {
            account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            // A null or expired account is a failure; if the activity is gone, nothing is
            // reported.
            if (account == null || account.isExpired()) {
                if (context != null) {
                    reportFailure(1006, context.getString(StringIds.loginFailed));
                }
            } else {
                Logger2.i("SFSDK", "Google login result. accountId: "
                        + (account.getId()) + "; displayName:" + account.getDisplayName());
                reportAccount(account);
            }
        } catch (ApiException e) {
            int code = e.getStatusCode();
            errMsg = GoogleSignInStatusCodes.getStatusCodeString(code);
            Logger2.e("SFSDK", "Google signIn failed. code = " + code + ", message = " + errMsg, e);
            if (context != null) {
                // Status 12501 is reported as 1018 with the cancelled text; the message is
                // formatted as "[12501]" followed by that text, and other codes use the library's
                // status string.
                if (code == 12501) {
                    errCode = 1018;
                    errMsg = context.getString(StringIds.userCancelled);
                }
                reportFailure(errCode, String.format(Locale.getDefault(), "[%d]%s", code, errMsg));
            }
        }
    }

    /**
     * Does nothing once initialized; any exception leaves initialized false so login retries.
     */
    public void initSdk() {
        try {
            if (this.initialized) {
                Logger2.d("SFSDK", "GoogleLogin init already. just ignore.");
                return;
            }
            buildClient();
            // Without a client, initialized stays false and login reports failure.
            if(this.signInClient == null){
                return;
            }
            Logger2.i("SFSDK", "Google login initialized.");
            this.initialized = true;
        } catch (Exception ex) {
            Logger2.e("SFSDK", "Google login init failed with exception.", ex);
            this.initialized = false;
            ex.printStackTrace();
        }

    }

    @Override
    public void start() {
        FragmentHolder holder;
        // activityRef is null before the first attach; a detached holder skips listener removal,
        // but the reference is still cleared.
        if (null != this.activityRef) {
            holder = (FragmentHolder) this.activityRef.get();
            if (holder != null && holder.isAttached()) {
                holder.getDispatcher().removeListener(activityListener);
            }
            this.activityRef.clear();
        }
    }

    @Override
    public void cancel() {
        // Nothing to sign out of if the client was never built; signOut runs asynchronously and
        // only its completion is logged.
        if(this.signInClient == null){
            return;
        }
        try{
            this.signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Logger2.i("SFSDK", "Google logout complete.");
                }
            });
        }catch (Exception ex){
            Logger2.e("SFSDK", "Google logout failed with exception.", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void login(FragmentHolder holder) {
        Activity activity = holder.getActivity();
        try {

            //check play services
            if(!PlayServices.checkPlayServices(activity)){
                return;
            }
            Logger2.i("SFSDK", "Google login called.");
            // Init is retried here, for example after the web client id was missing at startup.
            if (!this.initialized) {
                Logger2.i("SFSDK", "Google not initialized, just call init to retry.");
                initSdk();
            }
            // Still not initialized, so the failure goes straight to LoginManager with code 1006.
            if (!this.initialized) {
                Logger2.e("SFSDK", "Google login init failed.");
                LoginManager.getInstance().notifyFailure(this.loginType, 1006, activity.getString(StringIds.loginFailed));
                return;
            }
            // The listener and the holder are attached before launching, so the activity result
            // reaches handleSignInResult.
            holder.getDispatcher().addListener(activityListener);
            attach(holder);
            showLoading();
            buildClient();
            // Clears any cached signed-in account before the sign-in intent is requested.
            signInClient.signOut();
            holder.launchActivityForResult(signInClient.getSignInIntent(), 100001);
        } catch (Exception ex) {
            Logger2.e("SFSDK", "Google login failed with exception.", ex);
            ex.printStackTrace();
            // The exception message is appended to the loginFailed text.
            reportFailure(1006, activity.getString(StringIds.loginFailed) + ex.getMessage());
        }
    }

    @Override
    public boolean isInstalled() {
        // Stays true unless loading GoogleSignInClient throws.
        boolean installed = true;
        try {
            // touching the class fails when the Google sign-in library is missing
            Class<?> probe = GoogleSignInClient.class;
        } catch (Throwable e) {
            installed = false;
        }
        return installed;
    }
}

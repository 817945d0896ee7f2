/*
 * Signs a user in through Google Play Games using a chain of asynchronous Task callbacks. login
 * checks Play services, initializes PlayGamesSdk if needed, creates a GamesSignInClient and checks
 * whether the player is authenticated. If not, it calls signIn. Once authenticated, it fetches the
 * current Player and then requests a server auth code for the web client id from SdkSession.
 * Success reports the player as a PlatformAccount, and any failed step reports 1006 with the
 * loginFailed text.
 */
package sdk.google.login;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.res.StringIds;
import logging.Logger2;
import sdk.login.AbstractLoginPage;
import sdk.login.LoginManager;
import sdk.model.PlatformAccount;
import app.playservices.PlayServices;
import app.result.FragmentHolder;
import session.SdkSession;

public class GooglePlayGamesLogin extends AbstractLoginPage {
    /**
     * Replaced on each login and used by every later step of that login's callback chain.
     */
    private GamesSignInClient signInClient;

    public GooglePlayGamesLogin() {
        // Stamped on each reported account and failure.
        loginType = 8;
    }

    /**
     * The account id is the player id, the token the server code and the photo URL the icon URL.
     */
    private void reportPlayerInfo(Player player, String serverAuthToken) {
        PlatformAccount info = new PlatformAccount();
        info.setLoginType(this.loginType);
        info.setAccountId(player.getPlayerId());
        info.setDisplayName(player.getDisplayName());
        info.setToken(serverAuthToken);
        info.setPhotoUrl(player.getIconImageUrl());
        reportSuccess(info);
    }

    /**
     * Runs only after authentication; success passes the player on to the token request, and
     * failure ends the chain.
     */
    private void fetchCurrentPlayer(final Activity activity) {
        PlayersClient playersClient = PlayGames.getPlayersClient(activity);
        playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    Player player = task.getResult();
                    requestServerAuthToken(activity, player);
                } else {
                    Logger2.e("SFSDK", "The Google Games get current player failed." + task.getException());
                    reportError(activity);
                }
            }
        });
    }

    private void checkAuthentication(final Activity activity) {
        signInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // isSuccessful is checked first, so getResult is read only from a successful task.
                boolean authenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                //if already authenticated, just fetch the player info
                if (authenticated) {
                    fetchCurrentPlayer(activity);
                } else {
                    //else try to sign in again
                    Logger2.i("SFSDK", "Google Play Games failed authentication, start to sign-in.");
                    // Both a failed check and an unauthenticated result lead to an interactive
                    // sign-in.
                    startSignIn(activity);
                }
            }
        });
    }

    /**
     * Unlike the authentication check, a failure here ends the chain with reportError.
     */
    private void startSignIn(final Activity activity) {
        // User is signed-out, call signIn()
        signInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                boolean authenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                if (authenticated) {
                    fetchCurrentPlayer(activity);
                } else {
                    Logger2.e("SFSDK", "The Google Games SignIn failed." + task.getException());
                    reportError(activity);
                }
            }
        });
    }

    private void requestServerAuthToken(final Activity activity, final Player player) {
        String webClientId = SdkSession.getInstance().getGoogleWebClientId();
        Logger2.i("SFSDK", "The Google Games SignIn web client id:" + webClientId);
        // forceRefreshToken is false; the returned string becomes the account token, and an empty
        // web client id is not checked here.
        Task<String> getServerTokenTask = signInClient.requestServerSideAccess(webClientId, false);
        getServerTokenTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String serverAuthToken = task.getResult();
                    Logger2.i("SFSDK", "Google Games SignIn result. playerId: "
                            + player.getPlayerId() + "; displayName"
                            + player.getDisplayName());
                    reportPlayerInfo(player, serverAuthToken);
                } else {
                    Logger2.e("SFSDK", "The Google Games request server side access failed." + task.getException());
                    reportError(activity);
                }
            }
        });
    }

    public void initSdk() {
        try {
            // Repeated calls do nothing once initialized.
            if (this.initialized) {
                Logger2.d("SFSDK", "Google Play Games sign-in init already. just ignore.");
                return;
            }
            // A missing appId is only logged; initialization still goes ahead.
            String appId = context.getString(StringIds.googleAppId);
            if(TextUtils.isEmpty(appId)){
                Logger2.e("SFSDK", "Google Play Games appId is null or empty.");
            }
            PlayGamesSdk.initialize(context);
            Logger2.i("SFSDK", "Google Play Games sign-in initialized.");
            this.initialized = true;
        } catch (Exception ex) {
            Logger2.e("SFSDK", "Google Play Games sign-in init failed with exception.", ex);
            // After an exception initialized stays false, so the next login retries init.
            this.initialized = false;
            ex.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Only clears the activity reference, since the results arrive through Task callbacks
        // rather than a dispatcher listener.
        if (null != this.activityRef) {
            this.activityRef.clear();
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
            Logger2.i("SFSDK", "Google Play Games sign-in called.");
            // Init is retried lazily on each login until it succeeds.
            if (!this.initialized) {
                Logger2.i("SFSDK", "Google Play Games sign-in not initialized, just call init to retry.");
                initSdk();
            }
            if (!this.initialized) {
                Logger2.e("SFSDK", "Google Play Games sign-in init failed.");
                reportError(activity);
                return;
            }
            // The holder is attached before the loading indicator and the asynchronous chain
            // start.
            attach(holder);

            showLoading();
            // A fresh client is taken from the current activity on each login.
            signInClient = PlayGames.getGamesSignInClient(activity);
            checkAuthentication(activity);
        } catch (Exception ex) {
            // The loading indicator may already be showing, so it is dismissed before failure is
            // notified.
            dismissLoading();
            Logger2.e("SFSDK", "Google Play Games sign-in failed with exception.", ex);
            ex.printStackTrace();
            LoginManager.getInstance().notifyFailure(this.loginType, 1006, activity.getString(StringIds.loginFailed) + ex.getMessage());
        }
    }

    private void reportError(Activity activity) {
        // Every failure in the chain shares code 1006 and the same text; task exceptions are only
        // logged.
        reportFailure(1006, activity.getString(StringIds.loginFailed));
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isInstalled() {
        // Reports true without probing for the Play Games library.
        return true;
    }
}

package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Play Games Services v2 (play-services-games-v2 is not served by Maven Central),
 * not the real SDK: only the members this project calls. No player is signed in at first;
 * signIn() signs in with the device's first Google account (none: not authenticated), and the
 * signed-in player then has an id and name made from that account and gets a fresh server auth
 * code on each request.
 */
public final class PlayGames {
    /** The player signed in on this device, or null. */
    private static Player signedIn;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(final Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(signedIn != null));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    signedIn = playerOf(accounts[0]);
                }
                return isAuthenticated();
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                if (signedIn == null) {
                    return Tasks.forException(new IllegalStateException("Play Games: not authenticated"));
                }
                return Tasks.forResult("4/" + UUID.randomUUID().toString().replace("-", ""));
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient() {
            @Override
            public Task<Player> getCurrentPlayer() {
                if (signedIn == null) {
                    return Tasks.forException(new IllegalStateException("Play Games: not authenticated"));
                }
                return Tasks.forResult(signedIn);
            }
        };
    }

    private static Player playerOf(final Account account) {
        return new Player() {
            @Override
            public String getPlayerId() {
                return "g" + (account.name.toLowerCase().hashCode() & 0x7fffffffL);
            }

            @Override
            public String getDisplayName() {
                return account.name.split("@")[0];
            }

            @Override
            public String getIconImageUrl() {
                return null;
            }
        };
    }
}

package com.google.android.gms.games;

/**
 * Stand-in for Play Games Services v2 (play-services-games-v2 is not served by Maven Central),
 * not the real SDK: only the members this project calls.
 */
public class AuthenticationResult {
    private final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}

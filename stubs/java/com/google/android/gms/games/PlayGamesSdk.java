package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games Services v2 (play-services-games-v2 is not served by Maven Central),
 * not the real SDK: only the members this project calls. Initializing does nothing.
 */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}

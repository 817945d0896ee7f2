package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games Services v2 (play-services-games-v2 is not served by Maven Central),
 * not the real SDK: only the members this project calls.
 */
public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}

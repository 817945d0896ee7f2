package com.unity3d.scar.adapter.common;

/**
 * Stand-in (the ad SDK that names this obfuscated type is not served): the collection callback
 * that QueryInfoGenerator's caller hands in, told once each requested signal is done, whether it
 * came or failed.
 */
public interface a_2 {
    void onSignalDone();
}

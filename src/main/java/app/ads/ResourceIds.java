package app.ads;

/**
 * Static and not final, so the id can be replaced before any ad view reads it.
 */
public abstract class ResourceIds {

    // Color resource id used as the ad view background
    public static int backgroundColorRes = 2131099778;
}

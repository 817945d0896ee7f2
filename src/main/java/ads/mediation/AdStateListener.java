package ads.mediation;

/**
 * Listener handed to AdHelper.createAdView; AdWrapper does not keep it.
 */
public interface AdStateListener {
}

package ads.mediation;

/**
 * A reward granted by a rewarded ad, passed to AdListener.
 */
public interface AdReward {
}

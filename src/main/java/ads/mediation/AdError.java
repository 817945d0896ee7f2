package ads.mediation;

/**
 * An ad load or display error, passed to AdListener.
 */
public interface AdError {
}

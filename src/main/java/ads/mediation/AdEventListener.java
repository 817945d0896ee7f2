/*
 * Receives an AdInfo each time onAdInfoChanged is invoked.
 */
package ads.mediation;

public interface AdEventListener {
    void onAdInfoChanged(AdInfo info);
}

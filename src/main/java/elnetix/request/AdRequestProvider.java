package elnetix.request;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the Google Mobile Ads request a bidding signal is generated for.
 */
public interface AdRequestProvider {
    AdRequest createRequest();
}

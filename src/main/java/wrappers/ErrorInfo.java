/*
 * Adapts an AppLovin MaxError to the AdError type by holding it in a final field set at
 * construction.
 */
package wrappers;

import com.applovin.mediation.MaxError;

import ads.mediation.AdError;

public class ErrorInfo implements AdError {

    private final MaxError error;

    public ErrorInfo(MaxError error) {
        this.error = error;
    }
}

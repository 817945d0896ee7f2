/*
 * Maps an AppLovin MAX error code to a label that combines its constant name and number, falling
 * back to the bare number. It is a pure static lookup with no state.
 */
package errors;

import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxErrorCodes;

/**
 * Readable names for AppLovin MAX error codes, used in error logs and ad events.
 */
public abstract class ErrorCodes {

    // e.g. 204 gives "NO_FILL(204)"; a code not listed gives just the number.
    public static String getErrorName(int code) {
        String name;
        // Case labels come from both MaxErrorCode and MaxErrorCodes. They must be compile-time
        // constants and all distinct, or the switch does not compile.
        switch (code) {
            case MaxErrorCode.UNSPECIFIED: name = "UNSPECIFIED"; break;
            case MaxErrorCode.NO_FILL: name = "NO_FILL"; break;
            case MaxErrorCode.AD_LOAD_FAILED: name = "AD_LOAD_FAILED"; break;
            case MaxErrorCode.NETWORK_ERROR: name = "NETWORK_ERROR"; break;
            case MaxErrorCode.NETWORK_TIMEOUT: name = "NETWORK_TIMEOUT"; break;
            case MaxErrorCode.NO_NETWORK: name = "NO_NETWORK"; break;
            case MaxErrorCode.FULLSCREEN_AD_ALREADY_SHOWING: name = "FULLSCREEN_AD_ALREADY_SHOWING"; break;
            case MaxErrorCode.FULLSCREEN_AD_NOT_READY: name = "FULLSCREEN_AD_NOT_READY"; break;
            case MaxErrorCodes.INVALID_INTERNAL_STATE: name = "INVALID_INTERNAL_STATE"; break;
            case MaxErrorCodes.NO_ACTIVITY: name = "NO_ACTIVITY"; break;
            case MaxErrorCode.DONT_KEEP_ACTIVITIES_ENABLED: name = "DONT_KEEP_ACTIVITIES_ENABLED"; break;
            case MaxErrorCode.INVALID_AD_UNIT_ID: name = "INVALID_AD_UNIT_ID"; break;
            // Returning here skips the name-and-number format, so an unlisted code shows only its
            // digits.
            default: return String.valueOf(code);
        }
        return name + "(" + code + ")";
    }
}

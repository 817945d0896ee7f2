/*
 * Turns on the Facebook SDK's crash, error and ANR reporting handlers when automatic app event
 * logging is enabled. Each report type is checked through FeatureManager.checkFeature, whose
 * callback enables the matching handler only when the feature is on. Crash reporting also enables
 * the crash shield and thread check handlers when those features are enabled. The class holds no
 * state and cannot be constructed from outside.
 */
package app.crash;

import com.facebook.internal.instrument.anrreport.ANRHandler;

import com.facebook.internal.FeatureManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.ExceptionAnalyzer;

import com.facebook.internal.instrument.crashreport.CrashHandler;

import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

public final class CrashReportSetup {
    public static final CrashReportSetup instance = new CrashReportSetup();

    public static final void registerReportCallbacks() {
        // With automatic app event logging off, no feature is checked and no handler is enabled.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return;
        }

        FeatureManager.checkFeature(
                FeatureManager.Feature.CrashReport, enabled -> handleCrashReport(enabled)
        );

        FeatureManager.checkFeature(
                FeatureManager.Feature.ErrorReport, enabled -> handleErrorReport(enabled)
        );
        FeatureManager.checkFeature(
                FeatureManager.Feature.AnrReport, enabled -> handleAnrReport(enabled)
        );
    }

    /**
     * Crash shield and thread checking are enabled only together with crash reporting, never on
     * their own, and each still needs its own feature flag.
     */
    private static final void handleCrashReport(boolean crashEnabled) {
        if (crashEnabled) {
            CrashHandler.Companion.enable();

            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                ExceptionAnalyzer.enable();
                CrashShieldHandler.enable();
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                ThreadCheckHandler.enable();
            }
        }
    }

    private static final void handleAnrReport(boolean anrEnabled) {
        if (anrEnabled) {
            ANRHandler.enable();
        }
    }

    private static final void handleErrorReport(boolean errorEnabled) {
        if (errorEnabled) {
            ErrorReportHandler.enable();
        }
    }

    private CrashReportSetup() {}
}

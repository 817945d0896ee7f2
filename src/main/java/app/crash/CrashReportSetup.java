package app.crash;

import anr.AnrReports;

import com.facebook.internal.FeatureManager;
import com.facebook.z_2;

import crashreport.CrashReporter;

import errorreport.ErrorReports;

import shield.ErrorGuard;

import threadcheck.ThreadCheck;

public final class CrashReportSetup {
    public static final CrashReportSetup instance = new CrashReportSetup();

    public static final void registerReportCallbacks() {
        if (!z_2.p()) {
            return;
        }

        FeatureManager reporter = FeatureManager.INSTANCE;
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

    private static final void handleCrashReport(boolean crashEnabled) {
        if (crashEnabled) {
            CrashReporter.instance.enable();

            FeatureManager reporter2 = FeatureManager.INSTANCE;
            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                CrashShield.enable();
                ErrorGuard.enable();
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                ThreadCheck.enable();
            }
        }
    }

    private static final void handleAnrReport(boolean anrEnabled) {
        if (anrEnabled) {
            AnrReports.enable();
        }
    }

    private static final void handleErrorReport(boolean errorEnabled) {
        if (errorEnabled) {
            ErrorReports.enable();
        }
    }

    private CrashReportSetup() {}
}

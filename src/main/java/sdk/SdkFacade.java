/*
 * Static shortcuts that forward to session and analytics singletons: the AppLovin key from the
 * session settings, pending session metrics from SdkManager, and event tracking through
 * AnalyticsManager with null as the third argument.
 */
package sdk;

import app.analytics3.AnalyticsManager;
import app.model.SessionMetrics;
import app.session.SdkManager;
import java.util.Map;
import session.SdkSession;

public class SdkFacade {

    public static String getAppLovinKey() {
        return SdkSession.getInstance().getSettings().getAppLovinKey();
    }

    public static SessionMetrics getSessionMetrics() {
        return SdkManager.getInstance2().getPendingSubmitData();
    }

    public  static void trackEvent(String event, Map parameters) {
        AnalyticsManager.getInstance().trackEvent(event, parameters, null);
    }
}

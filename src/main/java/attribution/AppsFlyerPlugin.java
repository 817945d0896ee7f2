package attribution;

import app.analytics3.AbstractAnalyticsPlugin;

/**
 * AppsFlyer attribution plugin. The AppsFlyer SDK is not part of this build (it is not served by
 * Maven Central), so the plugin reports itself not installed and PluginManager skips it.
 */
public class AppsFlyerPlugin extends AbstractAnalyticsPlugin {

    @Override
    public boolean isInstalled() {
        return false;
    }
}

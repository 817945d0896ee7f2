/*
 * Keeps three lists of plugin descriptors, for login, payment and analytics, filled when the
 * singleton is built: built-in login and analytics entries first, then entries from the session's
 * login service. Each initXxxPlugins method runs its list once. For each entry it creates the
 * class by reflection and skips entries that give no instance or are not installed. It registers
 * the rest with the matching manager and then initializes them. Analytics plugins are initialized
 * off the caller's thread; login and payment plugins run inline.
 */
package plugins;

import android.content.Context;

import app.analytics.ThinkingAnalyticsPlugin;
import app.analytics3.AnalyticsManager;
import app.analytics3.AnalyticsPlugin;
import app.session.SdkManager;
import app.session.SdkPlatform;
import app.util.ReflectUtils;
import attribution.AppsFlyerPlugin;
import guest.VisitorLoginPlugin;
import logging.Logger2;
import sdk.google.login.GoogleLogin;
import sdk.google.login.GooglePlayGamesLogin;
import sdk.login.LoginManager;
import sdk.payment.PaymentManager;
import sdk.threads.ThreadUtils;
import social.FacebookLoginPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {

    // 各类插件是否已完成初始化
    private boolean loginInitialized = false;
    private boolean paymentInitialized = false;
    private boolean analyticsInitialized = false;

    /**
     * CopyOnWriteArrayList: the loop in initPlugins iterates over a snapshot, so entries added
     * during a pass do not disturb it.
     */
    private final List loginPlugins = new CopyOnWriteArrayList();

    private final List paymentPlugins = new CopyOnWriteArrayList();

    private final List analyticsPlugins = new CopyOnWriteArrayList();

    private static abstract class InstanceHolder {
        private static final PluginManager instance = new PluginManager();
    }

    public static PluginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Registration runs inside the constructor, so the remote list is read once, on the first
     * getInstance call. If the login service is null at that moment, only the built-in entries are
     * kept.
     */
    private PluginManager() {
        registerBuiltInPlugins();
    }

    private AnalyticsManager analyticsManager;
    private LoginManager loginManager;
    private PaymentManager paymentManager;

    // 从配置中加载额外的插件
    private void loadRemotePlugins() {
        SdkPlatform platform = SdkManager.getInstance2().getLoginService();
        List plugins = platform == null ? null : platform.getServices();
        if (plugins != null && !plugins.isEmpty()) {
            // Entries whose type is not one of the three strings are dropped. An entry that shares
            // a name with a built-in one is added as a separate entry, not merged.
            for (final PluginInfo info : (List<PluginInfo>) plugins) {
                String type = info.getType();
                // 按类型归类
                if ("login".equals(type)) {
                    loginPlugins.add(info);
                } else if ("payment".equals(type)) {
                    paymentPlugins.add(info);
                } else if ("analytics".equals(type)) {
                    analyticsPlugins.add(info);
                }
            }
        }
    }

    private void registerBuiltInPlugins() {
        // 注册内置的登录插件
        loginPlugins.add(PluginInfo.createLogin("Google", GoogleLogin.class));
        loginPlugins.add(PluginInfo.createLogin("PlayGames", GooglePlayGamesLogin.class));
        loginPlugins.add(PluginInfo.createLogin("Facebook", FacebookLoginPlugin.class));
        loginPlugins.add(PluginInfo.createLogin("Visitor", VisitorLoginPlugin.class));

        // 数据分析插件，本地自带
        analyticsPlugins.add(PluginInfo.createAnalytics("ThinkingData", ThinkingAnalyticsPlugin.class));
        analyticsPlugins.add(PluginInfo.createAnalytics("AppsFlyer", AppsFlyerPlugin.class));
        // Runs after the built-ins, so remote entries follow them in each list and are initialized
        // after them.
        loadRemotePlugins();
    }

    private void initPlugins(final Context context, List plugins) {
        if (plugins != null && !plugins.isEmpty()) {
            for (PluginInfo plugin : (List<PluginInfo>) plugins) {
                // The try wraps one plugin, so its exception does not stop the rest of the list.
                try {
                    // 实例化插件
                    if (plugin.getPluginClass() != null && plugin.getPlugin() == null) {
                        // An existing instance is kept, so a descriptor is instantiated at most
                        // once.
                        plugin.setPlugin((Plugin) ReflectUtils.newInstance(plugin.getPluginClass()));
                    }
                    // 检查插件和安装情况
                    if (plugin.getPlugin() == null) {
                        // Failed entries are only logged; they are neither registered nor
                        // initialized.
                        Logger2.error("SFSDK", plugin.getName() + " " + plugin.getType() + " initialization failed. The plugin is null.");
                    } else if (!plugin.getPlugin().isInstalled()) {
                        Logger2.error("SFSDK", plugin.getName() + " " + plugin.getType() + " initialization failed. The plugin is not installed.");
                    } else {
                        // Registration comes before init. A disabled analytics plugin is therefore
                        // registered here and then unregistered again by initPlugin.
                        this.registerPlugin(plugin);
                        initPlugin(context, plugin);
                    }
                } catch (Exception e) {
                    // An exception thrown inline by one plugin is printed and the loop moves on to
                    // the next. Errors inside the Runnables that initPlugin posts happen later,
                    // outside this try.
                    e.printStackTrace();
                }
            }
        }
    }
    private void initPlugin(final Context context, final PluginInfo plugin) {
        // Analytics plugins take a separate path. Disabled ones are removed from AnalyticsManager,
        // the one named HuaWei is initialized on the main thread and the others on a background
        // thread. Non-analytics plugins call init inline on the caller's thread.
        if (plugin.getPlugin() instanceof AnalyticsPlugin) {
            if (!plugin.getPlugin().isEnabled()) {
                AnalyticsManager.getInstance().unregisterPlugin(plugin);
                return;
            }

            // HuaWei 插件单独在主线程中初始化
            if ("HuaWei".equals(plugin.getName())) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         plugin.getPlugin().init(context, plugin.getName());
                    }
                });
                return;
            }

            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    plugin.getPlugin().init(context, plugin.getName());
                }
            });
        } else {
            plugin.getPlugin().init(context, plugin.getName());
        }
    }

    public AnalyticsManager getAnalyticsManager() {
        // Created on the first call and reused afterwards; the login and payment getters follow
        // the same pattern.
        if (analyticsManager == null) {
            this.analyticsManager = new AnalyticsManager();
        }
        return analyticsManager;
    }

    // 初始化数据分析插件，只执行一次
    public void initAnalyticsPlugins(final Context context) {
        // The flag is set after the pass even if every plugin failed, so later calls do nothing.
        // The login and payment variants behave the same way.
        if (!analyticsInitialized) {
            Logger2.info("SFSDK", "Start initializing the analytics plugins.");
            this.initPlugins(context, analyticsPlugins);
            this.analyticsInitialized = true;
        }
    }

    public void registerPlugin(final PluginInfo plugin) {
        Logger2.info("SFSDK", "Start registering new " + plugin.getType() + " type plugin: " + plugin.getName());
        String type = plugin.getType();
        // A switch on a String, so a null type throws NullPointerException. Types other than the
        // three produce only the log line above.
        switch (type) {
            case "analytics":
                AnalyticsManager.getInstance().registerPlugin(plugin);
                break;
            case "login":
                LoginManager.getInstance().registerLoginPage(plugin);
                break;
            case "payment":
                PaymentManager.getInstance().registerPlugin(plugin);
                break;
            default:
        }
    }

    // 初始化登录插件，只执行一次
    public void initLoginPlugins(final Context context) {
        if (!loginInitialized) {
            Logger2.info("SFSDK", "Start initializing the login plugins.");
            this.initPlugins(context, loginPlugins);
            this.loginInitialized = true;
        }
    }

    public LoginManager getLoginManager() {
        if (loginManager == null) {
            this.loginManager = new LoginManager();
        }
        return loginManager;
    }

    // 初始化支付插件，只执行一次
    public void initPaymentPlugins(final Context context) {
        if (!paymentInitialized) {
            Logger2.info("SFSDK", "Start initializing the payment plugins.");
            this.initPlugins(context, paymentPlugins);
            this.paymentInitialized = true;
        }
    }

    public PaymentManager getPaymentManager() {
        if (paymentManager == null) {
            this.paymentManager = new PaymentManager();
        }
        return paymentManager;
    }
}

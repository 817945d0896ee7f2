/*
 * Describes one plugin: a type string (login, payment or analytics) that PluginManager routes on,
 * a display name, the class to instantiate and, once created, the instance. The factory methods
 * fix the type string so that it matches the values PluginManager compares against.
 */
package plugins;

/**
 * 描述：用于保存插件信息
 */
public class PluginInfo {

    /**
     * Null until PluginManager instantiates pluginClass and stores the result through setPlugin.
     */
    private Plugin plugin;

    // 插件名称
    private String name;

    // 服务类型(login、payment、analytics)
    private String type;

    private Class pluginClass;

    public PluginInfo() {

    }

    public PluginInfo(final String type, final String name, final Class pluginClass) {
        this.type = type;
        this.name = name;
        this.pluginClass = pluginClass;
    }

    public static PluginInfo createAnalytics(String name, Class pluginClass) {
        return new PluginInfo("analytics", name, pluginClass);
    }

    public static PluginInfo createLogin(String name, Class pluginClass) {
        return new PluginInfo("login", name, pluginClass);
    }

    public static PluginInfo createPayment(String name, Class pluginClass) {
        return new PluginInfo("payment", name, pluginClass);
    }

    public Class getPluginClass() {
        return pluginClass;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public String getType() {
        return type;
    }
}

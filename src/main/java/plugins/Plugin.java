package plugins;

import android.content.Context;

/**
 * 插件接口，所有插件都需要实现该接口来完成初始化和配置。
 */
public interface Plugin {

    /**
     * Checked only for analytics plugins, where a disabled plugin is unregistered instead of
     * initialized.
     */
    boolean isEnabled();

    /**
     * 检查插件是否已安装。
     *
     * @return 如果插件已安装，则返回 true；否则返回 false。
     */
    boolean isInstalled();

    /**
     * The name passed in is the PluginInfo name.
     */
    void init(Context context, String name);

    String getName();
}

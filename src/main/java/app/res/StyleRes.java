/*
 * Aliases of the SDK's style resource ids; theme_landscape and theme_portrait are two distinct
 * style ids.
 */
package app.res;

import com.sf.sdk.R;

/**
 * Styles and themes (R.style).
 */
public final class StyleRes {

    public static final int dialog = R.style.dialog;
    public static final int dialog_translucent = R.style.dialog_translucent;
    public static final int popupAnimation = R.style.popupAnimation;
    public static final int theme_landscape = R.style.theme_landscape;
    public static final int theme_portrait = R.style.theme_portrait;
    public static final int tree_node_container = R.style.tree_node_container;

    private StyleRes() {
    }
}

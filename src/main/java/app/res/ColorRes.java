/*
 * Aliases of the SDK's colour resource ids under the same names, so other code reads them through
 * this class.
 */
package app.res;

import com.sf.sdk.R;

/**
 * Colours (R.color).
 */
public final class ColorRes {

    public static final int highlight = R.color.highlight;
    public static final int link = R.color.link;
    public static final int text_default = R.color.text_default;
    public static final int text_primary = R.color.text_primary;

    private ColorRes() {
    }
}

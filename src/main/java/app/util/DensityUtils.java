package app.util;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}

package app.res;

import com.sf.sdk.R;

/**
 * Fragment animations (R.anim); file names are lower case.
 */
public final class AnimIds {

    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int popEnter = R.anim.pop_enter;
    public static final int popExit = R.anim.pop_exit;

    private AnimIds() {
    }
}

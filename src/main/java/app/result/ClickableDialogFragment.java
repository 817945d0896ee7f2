/*
 * Adds a title bar to BaseDialogFragment screens. The left and right title buttons, when present,
 * send clicks to the subclass's onClick, and the bar height is set from the screen size before
 * initViews runs.
 */
package app.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.AppInfo;
import app.util.DensityUtils;
import app.res.IdRes;

public abstract class ClickableDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    protected boolean compact;

    public ClickableDialogFragment() {
    }

    protected void bindViews(View view) {
        View content = view.findViewById(IdRes.title_left_button);
        if (content != null) {
            content.setOnClickListener(this);
        }

        content = view.findViewById(IdRes.title_right_button);
        if (content != null) {
            content.setOnClickListener(this);
        }

        // Small screens get a 46 dp bar and others get 52 dp; compact stays readable by
        // subclasses. The layout must contain title_bar, or getLayoutParams is called on null.
        this.compact = AppInfo.isSmallScreen(this.activity);
        View header = view.findViewById(IdRes.title_bar);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = DensityUtils.dpToPx(this.getResources(), this.compact ? 46.0F : 52.0F);
        header.setLayoutParams(lp);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayoutId(), container, false);
        // bindViews runs first so that compact and the click wiring are ready when initViews runs.
        this.bindViews(view);
        this.initViews(view);
        return view;
    }
}

/*
 * Base for fragment screens hosted by a BaseActivity. onCreateView inflates the subclass layout
 * and hands the view to initViews. The class also tracks at most one SimpleDialog and holds a
 * CompletionListener that subclasses call. The host activity is captured in onAttach, so
 * showDialog and anything else that uses activity only works after attachment. onDestroy clears
 * the listener and dismisses any dialog still tracked.
 */
package app.result;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.SimpleDialog;
import com.sf.sdk.ui.base.BaseActivity;

public abstract class BaseDialogFragment extends Fragment {
    /**
     * Set from outside through setListener and read by subclasses; it is null again after
     * onDestroy.
     */
    protected CompletionListener listener;
    public BaseActivity activity;
    private SimpleDialog dialog;

    public BaseDialogFragment() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    protected void underlineText(TextView tv) {
        Paint tp = tv.getPaint();
        // setFlags replaces all flags, so anti-aliasing is turned back on next.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
    }

    /**
     * Any previous dialog is dismissed and forgotten first, so only one is tracked at a time.
     * Exceptions from creating or showing are printed and swallowed, and the caller gets no
     * signal.
     */
    protected void showDialog(boolean cancelable) {
        try {
            if (this.dialog != null) {
                this.dismissDialog();
            }

            this.dialog = new SimpleDialog(this.activity, cancelable);
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showDefaultDialog() {
        this.showDialog(true);
    }

    /**
     * Does nothing when no dialog is tracked, so repeated calls have no effect. The reference is
     * cleared even when the dialog had already been closed by the user.
     */
    public void dismissDialog() {
        try {
            if (this.dialog != null) {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity, so every host of these
        // fragments must extend it.
        this.activity = (BaseActivity)context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(this.getLayoutId(), container, false);
        this.initViews(view);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so it cannot fire after the fragment is destroyed, and closes a
        // progress dialog still showing so its window does not outlive the host.
        this.listener = null;
        this.dismissDialog();
    }
}

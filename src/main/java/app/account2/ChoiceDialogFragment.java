/*
 * Shows a choice dialog in one of two layouts, picked by the alternate flag, and forwards button
 * clicks to a ChoiceListener. initViews reads the flag once, makes the chosen layout visible and
 * wires its buttons. The dismiss button is wired in both modes. Clicks pass a per-id throttle and
 * then map to a listener call: dismiss and alternate-finish go to onFinished, either close button
 * to onCloseClicked, and either secondary button to onSecondary.
 */
package app.account2;

import android.view.View;

import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.res.IdRes;
import app.res.LayoutRes;
import app.util.CallThrottle;

public class ChoiceDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ChoiceListener choiceListener;
    private boolean alternate;

    @Override
    protected void initViews(View convertView) {
        // Only the chosen layout is made visible here; the other keeps whatever visibility the
        // layout file gives it.
        if (alternate) {
            convertView.findViewById(IdRes.alternateLayout)
                    .setVisibility(View.VISIBLE);

            convertView.findViewById(IdRes.alternateCloseButton)
                    .setOnClickListener(this);
            convertView.findViewById(IdRes.alternateSecondaryButton)
                    .setOnClickListener(this);

            // The finish button is wired only in alternate mode, so the default layout has just
            // close, secondary and the shared dismiss button.
            convertView.findViewById(IdRes.alternateFinishButton)
                    .setOnClickListener(this);
        } else {
            convertView.findViewById(IdRes.defaultLayout)
                    .setVisibility(View.VISIBLE);

            convertView.findViewById(IdRes.defaultCloseButton)
                    .setOnClickListener(this);
            convertView.findViewById(IdRes.defaultSecondaryButton)
                    .setOnClickListener(this);
        }
        convertView.findViewById(IdRes.dismissButton)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click that CallThrottle reports for this id is dropped before any listener call.
        if (CallThrottle.shouldThrottle(viewId)) {
            return;
        }

        if (viewId == IdRes.dismissButton) {
            if (choiceListener != null) {
                choiceListener.onFinished();
            }
        } else if (viewId == IdRes.alternateFinishButton) {
            if (choiceListener != null) {
                choiceListener.onFinished();
            }
        } else if (viewId == IdRes.alternateCloseButton || viewId == IdRes.defaultCloseButton) {
            if (choiceListener != null) {
                choiceListener.onCloseClicked();
            }
        } else if (viewId == IdRes.alternateSecondaryButton || viewId == IdRes.defaultSecondaryButton) {
            if (choiceListener != null) {
                choiceListener.onSecondary();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With the listener gone, every branch of onClick becomes a no-op after destroy.
        choiceListener = null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentChoice;
    }

    public void setListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Read only in initViews, so it must be set before the views are built to take effect.
     */
    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    public interface ChoiceListener extends CompletionListener {
        void onCloseClicked();

        void onSecondary();
    }
}

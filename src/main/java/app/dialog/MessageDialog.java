/*
 * Shows a title, a message whose area is capped in height, and two buttons, and reports button
 * presses and cancellation to an optional ButtonCallback. showDialog records whether the dialog
 * can be cancelled and whether the buttons dismiss it, then shows it. onCreate reads those flags
 * when it builds the content, so they must be set before the first show; plain show uses true for
 * both. The close button always dismisses and reports onCancel. The two buttons report onCancel
 * and onConfirm, and dismiss only when dismissOnClick is set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import app.fragment.StatusBarHelper;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.util.DensityUtils;

public class MessageDialog extends Dialog {
    private ButtonCallback callback;

    private final CharSequence title;
    private final CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;

    /**
     * Applied in onCreate as the dialog's cancelable flag, and also used there to show or hide the
     * cancel button.
     */
    private boolean cancelable;
    /**
     * When false, the buttons only call the callback and the dialog stays open.
     */
    private boolean dismissOnClick;

    public interface ButtonCallback {
        void onCancel();

        void onConfirm();
    }

    /**
     * The title is null here, so the layout's own title text stays.
     */
    public MessageDialog(final Context context, final CharSequence message) {
        this(context, null, message);
    }

    public MessageDialog(final Context context, final CharSequence title, final CharSequence message) {
        super(context, StyleRes.dialog);

        this.title = title;
        this.message = message;
    }

    public void setConfirmText(final CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setCallback(final ButtonCallback callback) {
        this.callback = callback;
    }

    public void showDialog(final boolean cancelable, final boolean dismissOnClick) {
        // A call made while the dialog is already showing is ignored, so the flags cannot change
        // under a visible dialog.
        if (isShowing()) {
            return;
        }

        this.cancelable = cancelable;
        this.dismissOnClick = dismissOnClick;
        // The flags are stored before super.show because onCreate, which runs on the first show,
        // reads them.
        super.show();
    }

    @Override
    public void show() {
        showDialog(true, true);
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is printed and swallowed, so callers can dismiss
        // without guarding.
        try {
            super.dismiss();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        if (window == null) {
            return;
        }

        StatusBarHelper.setup(window);

        setContentView(LayoutRes.dialog_message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // Fires on a back-key cancel. dismiss alone does not cancel, so each button path reports
        // its callback only once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        final TextView titleTextView = window.findViewById(IdRes.message_title);
        // An empty title keeps the layout's default.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        final TextView msgTextView = window.findViewById(IdRes.message_content);
        msgTextView.setText(message);
        final ViewGroup parent = (ViewGroup) msgTextView.getParent();

        // Caps the message area at 90% of the screen height minus the dialog chrome.
        final ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Resources resources = getContext().getResources();
                final int height = msgTextView.getMeasuredHeight();
                final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // Example: if heightPixels is 2000 and dpToPx returns 360 for 120 dp, the cap is
                // 1800 − 360 = 1440 px. A 1600 px message is cut to 1440. A 900 px message in a
                // container measured at 700 raises it to 900.
                final int maxHeight = (int) (displayMetrics.heightPixels * 0.9f - DensityUtils.dpToPx(resources, 120.0f));
                final ViewGroup.LayoutParams params = parent.getLayoutParams();
                if (height > maxHeight) {
                    params.height = maxHeight;
                } else {
                    if (parent.getMeasuredHeight() < height) {
                        params.height = height;
                    }
                }
                parent.setLayoutParams(params);
                // Removing the listener makes the sizing run only once.
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        window.findViewById(IdRes.message_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close dismisses regardless of dismissOnClick and still reports onCancel.
                dismiss();

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // cancelButton is the message_positive view and confirmButton is the message_negative
        // view; each keeps its layout text when no custom text is set.
        final TextView cancelButton = window.findViewById(IdRes.message_positive);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        final TextView confirmButton = window.findViewById(IdRes.message_negative);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        // The cancel button is hidden when the dialog is not cancelable.
        if (cancelable) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (dismissOnClick) {
                    dismiss();
                }

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (dismissOnClick) {
                    dismiss();
                }

                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}

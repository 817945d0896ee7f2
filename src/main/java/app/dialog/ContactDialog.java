/*
 * Shows a prompt that cannot be cancelled, built from an UpdatePrompt. It has a message whose
 * wording depends on whether the prompt is required, an optional cancel button, and a button that
 * passes the contact value to AppInfo.openContact. bindViews fills in the message, caps its
 * container's height after the first layout pass, and wires the buttons. When the prompt is
 * required, the cancel and close buttons are both hidden, and none of the shown handlers dismiss
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.fragment.AppInfo;
import app.fragment.StatusBarHelper;
import config.InitConfig.UpdatePrompt;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.util.DensityUtils;
import app.util.ToastUtils;

public class ContactDialog extends Dialog {
    /**
     * Read by bindViews and copyContact, which both dereference it, so it must be non-null.
     */
    private final UpdatePrompt info;

    public ContactDialog(final Context context, final UpdatePrompt info) {
        super(context, StyleRes.dialog);

        this.info = info;
    }

    private void copyContact() {
        final Context context = getContext();

        // An empty or null contact shows a toast instead of opening anything.
        if (TextUtils.isEmpty(info.getContact())) {
            ToastUtils.show(context, context.getString(StringIds.contact_empty));
        } else {
            AppInfo.openContact(context, info.getContact());
        }
    }

    public static void show(final Context context, final UpdatePrompt info) {
        new ContactDialog(context, info).show();
    }

    private void bindViews(final Window window) {
        if (window == null) {
            return;
        }

        final Context context = getContext();

        StatusBarHelper.setup(window);

        final TextView contact = findViewById(IdRes.contact_message);
        // Required prompts use their own format string; both formats take the display text as
        // their argument.
        contact.setText(info.isRequired()
                ? String.format(context.getString(StringIds.contact_message_required), info.getDisplayText())
                : String.format(context.getString(StringIds.contact_message), info.getDisplayText()));
        final ViewGroup parent = (ViewGroup) contact.getParent();

        // Caps the message area at 90% of the screen height minus the dialog chrome.
        final ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Resources resources = getContext().getResources();
                final int height = contact.getMeasuredHeight();
                final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // Example: if heightPixels is 2000 and dpToPx returns 456 for 152 dp, the cap is
                // 1800 − 456 = 1344 px. A message measuring 1500 px caps the container at 1344. A
                // message of 800 px in a container measured at 600 raises it to 800. Otherwise the
                // height is left unchanged.
                final int maxHeight = (int) (displayMetrics.heightPixels * 0.9f - DensityUtils.dpToPx(resources, 152.0f));
                final ViewGroup.LayoutParams params = parent.getLayoutParams();
                if (height > maxHeight) {
                    params.height = maxHeight;
                } else {
                    if (parent.getMeasuredHeight() < height) {
                        params.height = height;
                    }
                }
                parent.setLayoutParams(params);
                // Removing the listener makes the sizing run only once, after the first layout.
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        final TextView cancel = findViewById(IdRes.contact_cancel);
        final TextView copy = findViewById(IdRes.contact_copy);

        // Only optional prompts can be cancelled.
        if (!info.isRequired()) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                copyContact();
            }
        });

        findViewById(IdRes.close).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialog_contact);
        // The back key and outside touches do nothing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        bindViews(getWindow());
    }
}

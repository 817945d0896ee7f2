/*
 * Shows an exit prompt that cannot be cancelled. Its confirm button dismisses it and calls the
 * ExitListener, its quit button finishes the owner activity and ends the process, and two optional
 * link buttons open web views. The static show sets the listener and both link values before
 * showing, because onCreate reads them when it binds the views.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.AccountNavigator;
import app.fragment.StatusBarHelper;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;

public class AppExitDialog extends Dialog {
    private ExitListener listener;

    private String firstText;

    private String secondText;

    public interface ExitListener {
        void onConfirm();
    }

    /**
     * Dismisses first, then tells the listener.
     */
    private void dismissAndNotify() {
        dismiss();

        if (listener != null) {
            listener.onConfirm();
        }
    }

    public static void show(final Activity activity, final String first, final String second, final ExitListener listener) {
        final AppExitDialog dialog = new AppExitDialog(activity);
        dialog.listener = listener;
        dialog.firstText = first;
        dialog.secondText = second;

        // Without a listener the dialog is built but never shown.
        if (listener == null) {
            return;
        }

        dialog.show();
    }

    public AppExitDialog(@NonNull final Context context) {
        super(context, StyleRes.dialog);
    }

    private void bindViews(final Window window) {
        if (window == null) {
            return;
        }

        final Context context = getContext();

        StatusBarHelper.setup(window);

        final TextView confirm = findViewById(IdRes.exit_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissAndNotify();
            }
        });

        final TextView exit = findViewById(IdRes.exit_quit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The owner activity can be null; then only System.exit runs.
                final Activity activity = getOwnerActivity();

                if (activity != null) {
                    activity.finish();
                }

                // System.exit(0) ends the whole process, not just this screen.
                System.exit(0);
            }
        });

        final TextView first = window.findViewById(IdRes.exit_first_link);
        first.setClickable(true);
        // An empty or null link value hides its button; the click listener is still attached but
        // cannot be reached while the button is hidden.
        if (TextUtils.isEmpty(firstText)) {
            first.setVisibility(View.GONE);
        }
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the first link value in a web view titled from a string resource.
                AccountNavigator.openWebView(context, context.getString(StringIds.exit_first_link_title), firstText);
            }
        });

        final TextView second = window.findViewById(IdRes.exit_second_link);
        second.setClickable(true);
        if (TextUtils.isEmpty(secondText)) {
            second.setVisibility(View.GONE);
        }
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AccountNavigator.openWebView(context, context.getString(StringIds.exit_second_link_title), secondText);
            }
        });

        findViewById(IdRes.close).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialog_app_exit);
        // The back key and outside touches are ignored, so only confirm or quit closes the prompt.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        bindViews(getWindow());
    }
}

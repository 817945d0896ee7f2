/*
 * Shows a gift code's name, description and formatted code. The close button dismisses the dialog,
 * and the copy button puts the code on the clipboard and confirms with a toast. onCreate sets up
 * the window and content before bindInfo looks up the views.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.fragment.AppInfo;
import app.fragment.StatusBarHelper;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.util.ToastUtils;

import sdk.model.GiftCode;

public class InfoDialog extends Dialog {
    private final GiftCode info;

    public InfoDialog(final Context context, final GiftCode info) {
        super(context, StyleRes.dialog);
        this.info = info;
    }

    private void bindInfo() {
        // The close button is wired before the null check, so a dialog without info can still be
        // closed.
        findViewById(IdRes.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        // With no info the texts keep their layout defaults and the copy button has no handler.
        if (info == null) {
            return;
        }

        final TextView title = findViewById(IdRes.info_title);
        final TextView desc = findViewById(IdRes.info_desc);
        final TextView content = findViewById(IdRes.info_content);

        title.setText(info.getGiftName());
        desc.setText(info.getDescription());
        content.setText(String.format(getContext().getString(StringIds.info_code_format), info.getCode()));

        findViewById(IdRes.info_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The toast appears only when copyToClipboard reports success.
                if (AppInfo.copyToClipboard(getContext(), info.getCode())) {
                    ToastUtils.show(getContext(), getContext().getString(StringIds.info_copied));
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        // Without a window no content is set and nothing is bound.
        if (window == null) {
            return;
        }

        StatusBarHelper.setup(window);

        setContentView(LayoutRes.dialog_info);
        // The back key dismisses; outside touches do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        bindInfo();
    }
}

/*
 * Walks the user through a three-page agreement in a dialog that cannot be cancelled, and reports
 * the outcome to an AgreementListener. show resets to page 1. onCreate binds the views once and
 * marks the dialog ready. updateViews then redraws the title, message, link row and buttons for
 * the current page. On pages 1 and 2 the confirm button is enabled only while the checkbox is
 * ticked, and it advances the page; on page 3 it ends the flow with true. The close and negative
 * buttons end it with false, and finishWithResult dismisses before telling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.fragment.StatusBarHelper;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import app.result.CompletionListener;
import app.util.ToastUtils;

public class AgreementDialog extends Dialog {
    private TextView titleView;

    private TextView messageView;

    private TextView linkView;

    private CheckBox agreeCheckBox;

    private TextView negativeButton;

    private TextView confirmButton;

    /**
     * May be null; each place that calls it checks for null first.
     */
    private AgreementListener listener;

    /**
     * Current page, from 1 to 3; only the confirm button advances it, and show puts it back to 1.
     */
    private int page = 1;

    /**
     * Set once bindViews has found the views; until then the view fields are null, so show must
     * not call updateViews.
     */
    private boolean ready = false;

    public interface AgreementListener extends CompletionListener {
        void onFinished(boolean agreed);

        void onLinkClicked();
    }

    public AgreementDialog(@NonNull final Context context) {
        super(context, StyleRes.dialog);
    }

    // Pages 1 and 2 need the checkbox before confirming, page 3 asks for the final decision.
    private void updateViews() {
        final Context context = getContext();
        // Unticking the box fires the checkbox listener, which disables confirm on pages 1 and 2
        // and does nothing on page 3, so every page starts unticked.
        agreeCheckBox.setChecked(false);

        switch (page) {
            case 1: {
                confirmButton.setEnabled(false);

                titleView.setText(context.getString(StringIds.agreement_step1_title));
                messageView.setText(context.getString(StringIds.agreement_step1_message));
                linkView.setText(context.getString(StringIds.agreement_agree_label));
                confirmButton.setText(context.getString(StringIds.agreement_next));

                negativeButton.setVisibility(View.GONE);
                ((ViewGroup) linkView.getParent()).setVisibility(View.VISIBLE);

                break;
            }
            case 2: {
                confirmButton.setEnabled(false);

                titleView.setText(context.getString(StringIds.agreement_step2_title));
                messageView.setText(context.getString(StringIds.agreement_step2_message));
                linkView.setText(context.getString(StringIds.agreement_agree_label));
                final String rawLinkText = context.getString(StringIds.agreement_link_format);
                final String linkTag = context.getString(StringIds.agreement_link_text);
                confirmButton.setText(context.getString(StringIds.agreement_next));

                // The formatted text must contain linkTag. indexOf gives where the clickable part
                // starts, and the span runs from there to the end of the text: for a 20-character
                // text with the tag at index 14, characters 14 to 19 become the link.
                final String linkText = String.format(rawLinkText, linkTag);
                final int linkIndex = linkText.indexOf(linkTag);
                final SpannableString linkSpannable = new SpannableString(linkText);

                linkSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (listener != null) {
                            listener.onLinkClicked();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // linkColor is set before the base call, which draws the span using it.
                        ds.linkColor = ToastUtils.getColor(context, ColorRes.link);
                        super.updateDrawState(ds);
                    }
                }, linkIndex, linkSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                linkView.setText(linkSpannable);
                // Zero is transparent, so pressing the link leaves no highlight behind it.
                linkView.setHighlightColor(0);
                // Without LinkMovementMethod the ClickableSpan would never receive the tap.
                linkView.setMovementMethod(LinkMovementMethod.getInstance());

                negativeButton.setVisibility(View.GONE);
                ((ViewGroup) linkView.getParent()).setVisibility(View.VISIBLE);

                break;
            }
            case 3: {
                // The last page needs no tick, so confirm starts enabled here.
                confirmButton.setEnabled(true);

                titleView.setText(context.getString(StringIds.agreement_step3_title));
                messageView.setText(context.getString(StringIds.agreement_step3_message));
                negativeButton.setText(context.getString(StringIds.agreement_step3_negative));
                confirmButton.setText(context.getString(StringIds.agreement_step3_confirm));

                negativeButton.setVisibility(View.VISIBLE);
                ((ViewGroup) linkView.getParent()).setVisibility(View.GONE);

                break;
            }
        }
    }

    private void bindViews(final Window window) {
        // With no window nothing is bound and ready stays false, so show never redraws pages.
        if (window == null) {
            return;
        }

        StatusBarHelper.setup(window);

        findViewById(IdRes.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishWithResult(false);
            }
        });

        titleView = findViewById(IdRes.agreement_title);
        messageView = findViewById(IdRes.agreement_message);
        agreeCheckBox = findViewById(IdRes.agreement_check);
        linkView = findViewById(IdRes.agreement_link);
        negativeButton = findViewById(IdRes.agreement_negative);
        confirmButton = findViewById(IdRes.agreement_confirm);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Page 3 ignores the checkbox, so the reset in updateViews cannot disable its
                // confirm button.
                if (page != 3) {
                    confirmButton.setEnabled(isChecked);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishWithResult(false);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (page) {
                    case 1: {
                        page = 2;
                        updateViews();

                        break;
                    }
                    case 2: {
                        page = 3;
                        updateViews();

                        break;
                    }
                    default: {
                        // Reached on page 3, the only page left, so confirming there ends the flow
                        // with agreement.
                        finishWithResult(true);

                        break;
                    }
                }
            }
        });

        // ready is set before the first updateViews, so later show calls redraw directly.
        ready = true;
        updateViews();
    }

    public void finishWithResult(final boolean result) {
        // Uses the base dismiss and hides the dialog before the listener runs.
        super.dismiss();

        if (listener != null) {
            listener.onFinished(result);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dialog_agreement);
        bindViews(getWindow());
        // The back key and outside touches do not end the flow; the close button, the negative
        // button and the confirm button on page 3 do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Every show starts again at page 1. On the first show, onCreate runs inside super.show
        // and bindViews draws page 1; on later shows ready is true and the views are redrawn here.
        page = 1;

        if (ready) {
            updateViews();
        }

        super.show();
    }

    public void setListener(final AgreementListener listener) {
        this.listener = listener;
    }
}

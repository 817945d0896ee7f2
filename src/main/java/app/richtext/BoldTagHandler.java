/*
 * Turns a bold tag into a bold StyleSpan over its text, plus any color, background or decoration
 * from its style attribute. Inline style spans are closed before the bold span.
 */
package app.richtext;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.style.StyleSpan;

import app.html.BaseTagHandler;

import org.xml.sax.Attributes;

public class BoldTagHandler extends StyleTagHandler {

    public BoldTagHandler(final Context context) {
        super(context);
    }

    @Override
    public void handleEndTag(String tag, Editable output) {
        StyleTagHandler.closeInlineSpans(output);
        // The two-argument StyleSpan constructor that takes a font weight adjustment exists only
        // from API 33 (TIRAMISU), so it is reached through SpanCompat behind this check. Older
        // versions get a plain bold span.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU)
        {
            final Configuration configuration = context.getResources().getConfiguration();
            // The system font weight setting, passed on to the bold span.
            final int fontWeightAdjustment = configuration.fontWeightAdjustment;
            StyleSpanCompat.prepare();
            BaseTagHandler.end(output, BaseTagHandler.Bold.class,
                    SpanCompat.createStyleSpan(
                            Typeface.BOLD,
                            fontWeightAdjustment));
        } else  {
            BaseTagHandler.end(output, BaseTagHandler.Bold.class, new StyleSpan(Typeface.BOLD));
        }

    }

    @Override
    public void handleStartTag(String tag, Editable output, Attributes attributes) {
        BaseTagHandler.start(output, new BaseTagHandler.Bold());
        applyStyle(output, attributes);
    }

}

/*
 * Turns an italic tag into an italic StyleSpan over its text, together with any color, background
 * or decoration from its style attribute.
 */
package app.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.StyleSpan;

import app.html.BaseTagHandler;

import org.xml.sax.Attributes;

public class ItalicTagHandler extends StyleTagHandler {

    public ItalicTagHandler(final Context context) {
        super(context);
    }

    @Override
    public void handleEndTag(String tag, Editable output) {
        // Inline style spans are closed before the italic span, in the same order BoldTagHandler
        // uses.
        StyleTagHandler.closeInlineSpans(output);
        BaseTagHandler.end(output, BaseTagHandler.Italic.class, new StyleSpan(Typeface.ITALIC));
    }

    @Override
    public void handleStartTag(String tag, Editable output, Attributes attributes) {
        BaseTagHandler.start(output, new BaseTagHandler.Italic());
        applyStyle(output, attributes);
    }

}

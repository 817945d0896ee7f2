/*
 * Handles a block-level tag. The start tag applies block style (newlines and text-align) and then
 * inline color and decoration style. The end tag closes inline spans first, then the block ones.
 */
package app.richtext;

import android.content.Context;
import android.text.Editable;

import org.xml.sax.Attributes;

public class AlignmentTagHandler extends StyleTagHandler {

    public AlignmentTagHandler(final Context context) {
        super(context);
    }

    @Override
    public void handleEndTag(String tag, Editable output) {
        StyleTagHandler.closeInlineSpans(output);
        StyleTagHandler.closeBlockSpans(output);
    }

    @Override
    public void handleStartTag(String tag, Editable output, Attributes attributes) {
        StyleTagHandler.applyBlockStyle(output, attributes, getNewlineCount());
        applyStyle(output, attributes);
    }

}

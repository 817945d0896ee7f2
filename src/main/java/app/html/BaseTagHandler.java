package app.html;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;

import org.xml.sax.Attributes;

/**
 * Base of the rich text tag handlers: a start tag opens a mark (an empty span object) at the end of
 * the text, and the end tag turns the text written since into real spans.
 */
public abstract class BaseTagHandler {

    public abstract void handleStartTag(String tag, Editable output, Attributes attributes);

    public abstract void handleEndTag(String tag, Editable output);

    /**
     * Newlines around a block (the paragraph margin of FROM_HTML_MODE_LEGACY).
     */
    protected int getNewlineCount() {
        return 2;
    }

    public static void start(Editable text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void end(Editable text, Class<?> kind, Object repl) {
        Object obj = getLast(text, kind);
        if (obj != null) {
            setSpanFromMark(text, obj, repl);
        }
    }

    public static <T> T getLast(Spanned text, Class<T> kind) {
        T[] objs = text.getSpans(0, text.length(), kind);
        return objs.length == 0 ? null : objs[objs.length - 1];
    }

    /**
     * Replaces the mark with spans from where it was opened to the end; an empty range gets none.
     */
    public static void setSpanFromMark(Spannable text, Object mark, Object... spans) {
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();
        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Appends newlines until the text ends with at least minNewline of them; empty text gets none.
     */
    public static void appendNewlines(Editable text, int minNewline) {
        int len = text.length();
        if (len == 0) {
            return;
        }
        int existing = 0;
        for (int i = len - 1; i >= 0 && text.charAt(i) == '\n'; i--) {
            existing++;
        }
        for (int j = existing; j < minNewline; j++) {
            text.append("\n");
        }
    }

    public static class Bold {
    }

    public static class Italic {
    }

    public static class Underline {
    }

    public static class Strikethrough {
    }

    public static class Foreground {
        public final int color;

        public Foreground(int color) {
            this.color = color;
        }
    }

    public static class Background {
        public final int color;

        public Background(int color) {
            this.color = color;
        }
    }

    public static class Alignment {
        public final Layout.Alignment alignment;

        public Alignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }
    }

    public static class Newline {
        public final int count;

        public Newline(int count) {
            this.count = count;
        }
    }
}

package app.richtext;

/**
 * Called before SpanCompat builds a weight-adjusted StyleSpan (API 33). Nothing needs setting up
 * on the platform the SDK runs on, so it does nothing.
 */
public final class StyleSpanCompat {

    public static void prepare() {
    }
}

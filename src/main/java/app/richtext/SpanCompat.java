/*
 * Keeps the API 33 two-argument StyleSpan constructor in one place, called only behind a version
 * check.
 */
package app.richtext;

import android.text.style.StyleSpan;

public abstract class SpanCompat {

  public static StyleSpan createStyleSpan(int style, int fontWeightAdjustment) {
    return new StyleSpan(style, fontWeightAdjustment);
  }
}

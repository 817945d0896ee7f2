/*
 * Replaces an image tag with one object replacement character carrying an ImageSpan. The drawable
 * comes from the supplied ImageGetter, which is given a width hint parsed from the tag's style.
 * The placeholder drawable is used when there is no getter or it returns null. End tags add
 * nothing.
 */
package app.richtext;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.html.BaseTagHandler;
import app.res.DrawableIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class ImageTagHandler extends BaseTagHandler {
  public interface ImageGetter {
    Drawable getDrawable(TextView textView, String name, int maxWidth);
  }

  /**
   * May be null; every image then uses the placeholder.
   */
  private final ImageGetter imageGetter;
  private final TextView textView;
  private static Pattern WIDTH_PATTERN;

  public ImageTagHandler(TextView textView, ImageGetter imageGetter) {
    this.textView = textView;
    this.imageGetter = imageGetter;
  }

  @Override public void handleEndTag(String tag, Editable output) {
  }

  @Override public void handleStartTag(String tag, Editable output, Attributes attributes) {
    appendImage(output, attributes);
  }

  private Drawable loadDrawable(Attributes attributes, String src) {
    Drawable image = null;

    if (imageGetter != null) {
      // -1 means no usable width, and the int cast passes it on to the getter as -1.
      final float width = parseWidth(attributes);
      image = imageGetter.getDrawable(textView, src, (int) width);
    }

    if (image == null) {
      image = ContextCompat.getDrawable(textView.getContext(), DrawableIds.imagePlaceholder);

      if (image != null) {
        // ImageSpan draws within the drawable's bounds, which are empty until set, so the
        // placeholder gets its intrinsic size here.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
      }
    }

    return image;
  }

  /**
   * Examples with a measured view width of 800: "width: 50%;" gives 0.5 × 800 = 400,
   * "width:120px;" gives 120, "width: 3em;" gives -1, and no style gives -1.
   */
  private float parseWidth(final Attributes attributes) {
    final String style = attributes.getValue("", "style");

    float width;
    if (style == null) {
      width = -1f;
    } else {
      final Matcher widthMatcher = getWidthPattern().matcher(style);

      if (widthMatcher.find()) {
        final String widthStr = widthMatcher.group(1);

        if (widthStr == null) {
          width = -1f;
        } else {
          // The greedy group can keep spaces before the ';', e.g. "50% " from "width: 50% ;", so
          // spaces are stripped before the suffix checks.
          final String cleanWidthStr = widthStr.replaceAll(" ", "");

          if (cleanWidthStr.endsWith("%")) {
            // A value such as "ab%" makes Float.parseFloat throw NumberFormatException, which is
            // not caught here.
            final float widthPercent = Float.parseFloat(cleanWidthStr.replace("%", "")) / 100;

            width = widthPercent * textView.getMeasuredWidth();
          } else if (cleanWidthStr.endsWith("px")) {
            width = Float.parseFloat(cleanWidthStr.replace("px", ""));
          } else {
            width = -1f;
          }
        }
      } else {
        width = -1f;
      }
    }

    return width;
  }

  private void appendImage(Editable output, Attributes attributes) {
    final int start = output.length();
    final String src = attributes.getValue("", "src");
    final Drawable image = loadDrawable(attributes, src);
    final ImageSpan span = new ImageSpan(image, src);

    output.append("\uFFFC");
    output.setSpan(span, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private Pattern getWidthPattern() {
    if (WIDTH_PATTERN == null) {
      // A declaration with no closing ';', such as a bare "width:50%", does not match and gives
      // -1.
      WIDTH_PATTERN = Pattern.compile("(?:\\s+|\\A|;)width\\s*:\\s*([^;]+)\\s*;");
    }

    return WIDTH_PATTERN;
  }


}

/*
 * Reads a tag's style attribute and maps color, background, text-decoration and text-align to
 * Android spans. Start handlers place BaseTagHandler marks, and closeInlineSpans and
 * closeBlockSpans turn the latest marks into spans at the end tag, so each subclass pairs its
 * start calls with the matching close calls. parseColor accepts named colors, hex, rgb() and
 * rgba(). Regex patterns are compiled on first use and kept in static fields.
 */
package app.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.ArrayMap;

import app.html.BaseTagHandler;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class StyleTagHandler extends BaseTagHandler {

    /**
     * Kept for subclasses; BoldTagHandler reads the font weight setting from it.
     */
    protected final Context context;
    private static Pattern textAlignPattern;
    private static Pattern backgroundPattern;
    private static Pattern colorPattern;
    private static Pattern hexColorPattern;
    private static Pattern rgbColorPattern;
    private static Pattern rgbaColorPattern;
    private static Pattern textDecorationPattern;
    /**
     * Keys are lowercase because parseColor lowercases its input before the lookup. "transparent"
     * is the one entry with zero alpha.
     */
    private static final Map<String, Integer> NAMED_COLORS;

    static {
        NAMED_COLORS = new ArrayMap<>();
        NAMED_COLORS.put("black", 0xFF000000);
        NAMED_COLORS.put("white", 0xFFFFFFFF);
        NAMED_COLORS.put("gray", 0xFF888888);
        NAMED_COLORS.put("darkgray", 0xFF444444);
        NAMED_COLORS.put("lightgray", 0xFFCCCCCC);
        NAMED_COLORS.put("grey", 0xFF888888);
        NAMED_COLORS.put("darkgrey", 0xFF444444);
        NAMED_COLORS.put("lightgrey", 0xFFCCCCCC);
        NAMED_COLORS.put("red", 0xFFFF0000);
        NAMED_COLORS.put("green", 0xFF00FF00);
        NAMED_COLORS.put("blue", 0xFF0000FF);
        NAMED_COLORS.put("yellow", 0xFFFFFF00);
        NAMED_COLORS.put("cyan", 0xFF00FFFF);
        NAMED_COLORS.put("magenta", 0xFFFF00FF);
        NAMED_COLORS.put("aqua", 0xFF00FFFF);
        NAMED_COLORS.put("fuchsia", 0xFFFF00FF);
        NAMED_COLORS.put("lime", 0xFF00FF00);
        NAMED_COLORS.put("maroon", 0xFF800000);
        NAMED_COLORS.put("navy", 0xFF000080);
        NAMED_COLORS.put("olive", 0xFF808000);
        NAMED_COLORS.put("purple", 0xFF800080);
        NAMED_COLORS.put("silver", 0xFFC0C0C0);
        NAMED_COLORS.put("teal", 0xFF008080);
        NAMED_COLORS.put("transparent", 0x00000000);
    }

    public StyleTagHandler(final Context context) {
        this.context = context;
    }

    @Override
    public void handleEndTag(String tag, Editable output) {
        closeInlineSpans(output);
    }

    @Override
    public void handleStartTag(String tag, Editable output, Attributes attributes) {
        applyStyle(output, attributes);
    }

    protected void applyStyle(Editable output, Attributes attributes) {

        final String style = attributes.getValue("", "style");

        if (style != null) {
            // Requiring start-of-text, whitespace or ';' before "color" stops "background-color"
            // from being read as the text color.
            Matcher matcher = getColorPattern().matcher(style);

            Integer color;
            if (matcher.find()) {
                // The group is greedy up to ';' and then backs off to the last word boundary.
                // "color: red ;" gives "red", while "color: rgb(1,2,3);" gives "rgb(1,2,3" without
                // the ')', which the rgb pattern still accepts because it ends in \b.
                color = parseColor(matcher.group(1));
                if (color != null) {
                    // The parsed alpha is kept, so "transparent" and rgba() colors stay see-through.
                    BaseTagHandler.start(output, new BaseTagHandler.Foreground(color));
                }
            }

            // Matches both "background" and "background-color".
            matcher = getBackgroundPattern().matcher(style);

            if (matcher.find()) {
                color = parseColor(matcher.group(1));
                if (color != null) {
                    // Same rule for the background.
                    BaseTagHandler.start(output, new BaseTagHandler.Background(color));
                }
            }

            matcher = getTextDecorationPattern().matcher(style);

            if (matcher.find()) {
                // Whitespace ends the value, so "underline line-through" yields only "underline".
                // Other values, such as "none", add no mark.
                final String textDecoration = matcher.group(1);

                if (textDecoration != null) {
                    if (textDecoration.equalsIgnoreCase("line-through")) {
                        BaseTagHandler.start(output, new BaseTagHandler.Strikethrough());
                    } else if (textDecoration.equalsIgnoreCase("underline")) {
                        BaseTagHandler.start(output, new BaseTagHandler.Underline());
                    }
                }
            }
        }
    }

    protected static void closeInlineSpans(Editable output) {
        // Closes the most recent open mark of each kind: strikethrough first, then underline,
        // background and foreground. A missing mark is skipped.
        BaseTagHandler.Strikethrough s = BaseTagHandler.getLast(output, BaseTagHandler.Strikethrough.class);
        if (s != null) {
            BaseTagHandler.setSpanFromMark(output, s, new StrikethroughSpan());
        }

        BaseTagHandler.Underline u = BaseTagHandler.getLast(output, BaseTagHandler.Underline.class);
        if (u != null) {
            BaseTagHandler.setSpanFromMark(output, u, new UnderlineSpan());
        }

        BaseTagHandler.Background b = BaseTagHandler.getLast(output, BaseTagHandler.Background.class);
        if (b != null) {
            BaseTagHandler.setSpanFromMark(output, b, new BackgroundColorSpan(b.color));
        }

        BaseTagHandler.Foreground f = BaseTagHandler.getLast(output, BaseTagHandler.Foreground.class);
        if (f != null) {
            BaseTagHandler.setSpanFromMark(output, f, new ForegroundColorSpan(f.color));
        }
    }

    /**
     * The Newline mark only carries a count: its newlines are appended and the mark is removed,
     * leaving no span. An Alignment mark becomes an AlignmentSpan over the tag's text.
     */
    protected static void closeBlockSpans(Editable output) {
        BaseTagHandler.Newline l = BaseTagHandler.getLast(output, BaseTagHandler.Newline.class);
        if (l != null) {
            BaseTagHandler.appendNewlines(output, l.count);
            output.removeSpan(l);
        }

        BaseTagHandler.Alignment a = BaseTagHandler.getLast(output, BaseTagHandler.Alignment.class);
        if (a != null) {
            BaseTagHandler.setSpanFromMark(output, a, new AlignmentSpan.Standard(a.alignment));
        }
    }

    /**
     * Returns null for null or for text that matches nothing. Spaces are removed and case is
     * ignored, so "rgb( 1, 2, 3 )" is read as "rgb(1,2,3)".
     */
    public static Integer parseColor(String colorString) {
        if (colorString == null) {
            return null;
        }

        // For example, " Red " becomes "Red", is looked up as "red" and returns 0xFFFF0000.
        final String cleanColor = colorString.replaceAll(" ", "");
        if (NAMED_COLORS.containsKey(cleanColor.toLowerCase())) {
            Integer color = NAMED_COLORS.get(cleanColor.toLowerCase());
            if (color != null) {
                return color;
            }
        }
        // Anything not named goes on lowercased, e.g. "#ABC" as "#abc".
        return parseColorValue(cleanColor.toLowerCase());
    }

    /**
     * Tries hex, then rgb(), then rgba(). Each attempt swallows its exceptions and falls through
     * to the next; null is returned if none matches.
     */
    public static Integer parseColorValue(String colorString) {
        try {
            Matcher matcher = getHexPattern().matcher(colorString);

            if (matcher.find()) {
                String hex = matcher.group(1);
                if (hex != null) {
                    // Three-digit shorthand: "#abc" (length 4 with the '#') becomes "#aabbcc".
                    if (hex.length() == 4) {
                        final StringBuilder buf = new StringBuilder("#");
                        for (int i = 1; i < hex.length(); ++i) {
                            final char ch = hex.charAt(i);
                            buf.append(ch).append(ch);
                        }
                        hex = buf.toString();
                    }
                    // Color.parseColor takes #RRGGBB or #AARRGGBB. Four, five or seven digits or
                    // letters outside a–f make it throw, and the catch then moves on to the rgb forms.
                    return Color.parseColor(hex);
                }
            }
        } catch (Exception e) {
        }

        try {
            Matcher matcher = getRgbPattern().matcher(colorString);

            if (matcher.find()) {
                // Each group holds one to three digits. "rgba(" does not match here, because "rgb"
                // must be followed directly by '('.
                return Color.rgb(Integer.parseInt(matcher.group(1)),
                        Integer.parseInt(matcher.group(2)),
                        Integer.parseInt(matcher.group(3)));
            }
        } catch (Exception e) {
        }

        try {
            Matcher matcher = getRgbaPattern().matcher(colorString);

            if (matcher.find()) {
                // Alpha is scaled by 255 and truncated, so rgba(255,0,0,0.5) gets alpha (int)
                // 127.5 = 127. Color.argb takes alpha first, hence group 4 before groups 1 to 3.
                return Color.argb((int) (Float.parseFloat(matcher.group(4)) * 255),
                        Integer.parseInt(matcher.group(1)),
                        Integer.parseInt(matcher.group(2)),
                        Integer.parseInt(matcher.group(3)));
            }
        } catch (Exception e) {
        }

        // Reached when no form matched or every matching attempt threw.
        return null;
    }

    /**
     * Accepts any letters and digits; Color.parseColor decides which strings are valid.
     */
    private static Pattern getHexPattern() {
        if (hexColorPattern == null) {
            // ^\\s*(#[A-Za-z0-9]{3,8})
            hexColorPattern = Pattern.compile("^\\s*(#[A-Za-z0-9]{3,8})");
        }

        return hexColorPattern;
    }

    private static Pattern getRgbPattern() {
        if (rgbColorPattern == null) {
            // ^\\s*rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\b
            rgbColorPattern = Pattern.compile("^\\s*rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\b");
        }

        return rgbColorPattern;
    }

    private static Pattern getRgbaPattern() {
        if (rgbaColorPattern == null) {
            rgbaColorPattern = Pattern.compile("^\\s*rgba\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*([\\d.]+)\\b");
        }

        return rgbaColorPattern;
    }

    /**
     * The value stops at ';' or whitespace, so "text-align: center;" gives "center".
     */
    private static Pattern getTextAlignPattern() {
        if (textAlignPattern == null) {
            // (?:\\s+|\\A|;)text-align\\s*:\\s*([^;\\s]*)\\b
            textAlignPattern = Pattern.compile("(?:\\s+|\\A|;)text-align\\s*:\\s*([^;\\s]*)\\b");
        }

        return textAlignPattern;
    }

    private static Pattern getBackgroundPattern() {
        if (backgroundPattern == null) {
            // (?:\\s+|\\A|;)background(?:-color)?\\s*:\\s*([^;]*)\\b
            backgroundPattern = Pattern.compile("(?:\\s+|\\A|;)background(?:-color)?\\s*:\\s*([^;]*)\\b");
        }

        return backgroundPattern;
    }

    private static Pattern getColorPattern() {
        if (colorPattern == null) {
            // (?:\\s+|\\A|;)color\\s*:\\s*([^;]*)\\b
            colorPattern = Pattern.compile("(?:\\s+|\\A|;)color\\s*:\\s*([^;]*)\\b");
        }

        return colorPattern;
    }

    private static Pattern getTextDecorationPattern() {
        if (textDecorationPattern == null) {
            // (?:\\s+|\\A|;)text-decoration\\s*:\\s*([^;\\s]*)\\b
            textDecorationPattern = Pattern.compile("(?:\\s+|\\A|;)text-decoration\\s*:\\s*([^;\\s]*)\\b");
        }

        return textDecorationPattern;
    }

    /**
     * newlineCount newlines are appended now. The Newline mark records the same count, so
     * closeBlockSpans appends as many again at the end tag.
     */
    protected static void applyBlockStyle(Editable output, Attributes attributes,
                                          int newlineCount) {
        // A count of zero or less adds neither newlines nor a Newline mark.
        if (newlineCount > 0) {
            BaseTagHandler.appendNewlines(output, newlineCount);
            BaseTagHandler.start(output, new BaseTagHandler.Newline(newlineCount));
        }

        final String alignStyle = attributes.getValue("", "style");
        String alignValue = null;

        if (alignStyle != null) {
            Matcher textAlignMatcher = getTextAlignPattern().matcher(alignStyle);

            if (textAlignMatcher.find()) {
                alignValue = textAlignMatcher.group(1);
            }
        }

        if (alignValue != null) {
            // Only start, center and end are recognised; left, right and justify add no Alignment
            // mark. end maps to ALIGN_OPPOSITE, the trailing side for the text direction.
            if (alignValue.equalsIgnoreCase("start")) {
                BaseTagHandler.start(output, new BaseTagHandler.Alignment(Layout.Alignment.ALIGN_NORMAL));
            } else if (alignValue.equalsIgnoreCase("center")) {
                BaseTagHandler.start(output, new BaseTagHandler.Alignment(Layout.Alignment.ALIGN_CENTER));
            } else if (alignValue.equalsIgnoreCase("end")) {
                BaseTagHandler.start(output, new BaseTagHandler.Alignment(Layout.Alignment.ALIGN_OPPOSITE));
            }
        }
    }
}

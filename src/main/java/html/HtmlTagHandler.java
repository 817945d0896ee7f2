/*
 * Installs itself between the XML reader that Html.fromHtml uses and the converter that builds the
 * Editable, then splits the SAX event stream between the two. The first handleTag call saves the
 * output Editable and the reader's current ContentHandler, then registers this object as the new
 * ContentHandler. From then on, startElement pushes either a mapped handler or the NONE marker,
 * and endElement pops that entry so each element's end goes to the same side as its start. All
 * other events are forwarded unchanged, and they only arrive after the swap, so wrapped is already
 * set.
 */
package html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.html.BaseTagHandler;
import app.richtext.AlignmentTagHandler;
import app.richtext.BoldTagHandler;
import app.richtext.ImageTagHandler;
import app.richtext.ItalicTagHandler;
import app.richtext.StyleTagHandler;

/**
 * Html.TagHandler for a TextView that hands p/div, span, b/strong, i/em/cite/dfn and img,
 * with their style attributes, to app.richtext's handlers. On the first tag it is called for (the
 * parser's html element) it puts itself in front of the converter's ContentHandler: those tags go
 * to the handlers, every other event goes on to the converter.
 */
public class HtmlTagHandler implements Html.TagHandler, ContentHandler {
    /**
     * Keys are lower-case tag names, and several keys share one handler instance, so p and div, or
     * b and strong, reach the same object.
     */
    private final Map<String, BaseTagHandler> handlers = new HashMap<>();
    /**
     * The handler of each open element, null for the ones the converter handles.
     */
    private final Deque<Object> openTags = new ArrayDeque<>();
    /**
     * ArrayDeque rejects null elements, so this marker is what gets pushed for each element that
     * was forwarded to the converter.
     */
    private static final Object NONE = new Object();
    /**
     * Null until the first handleTag call; once it is set it doubles as the flag that keeps the
     * swap from happening a second time.
     */
    private ContentHandler wrapped;
    /**
     * Captured together with wrapped and passed to every handler; the converter keeps appending
     * text to this same Editable.
     */
    private Editable output;

    /**
     * Builds one instance of each handler kind from the TextView's context; the image handler is
     * the only one given the TextView itself.
     */
    public HtmlTagHandler(TextView textView) {
        Context context = textView.getContext();
        BaseTagHandler alignment = new AlignmentTagHandler(context);
        BaseTagHandler style = new StyleTagHandler(context);
        BaseTagHandler bold = new BoldTagHandler(context);
        BaseTagHandler italic = new ItalicTagHandler(context);
        handlers.put("p", alignment);
        handlers.put("div", alignment);
        handlers.put("span", style);
        handlers.put("b", bold);
        handlers.put("strong", bold);
        handlers.put("i", italic);
        handlers.put("em", italic);
        handlers.put("cite", italic);
        handlers.put("dfn", italic);
        handlers.put("img", new ImageTagHandler(textView, null));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Later calls do nothing: they come from the converter for forwarded tags it does not
        // recognise, and their ends already reach it through endElement.
        if (wrapped == null) {
            this.output = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // This element already reached the converter, so its end goes there too.
            openTags.push(NONE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Locale.ROOT makes the lower-casing independent of the device language, so "IMG" always
        // maps to "img".
        BaseTagHandler handler = handlers.get(localName.toLowerCase(Locale.ROOT));
        if (handler != null) {
            // The pushed entry lets endElement pick the right handler without a second lookup; for
            // nested tags such as b inside span, the inner entry is popped first.
            openTags.push(handler);
            handler.handleStartTag(localName, output, atts);
        } else {
            openTags.push(NONE);
            wrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // An end tag with no recorded start, which leaves the stack empty, is treated as the
        // converter's element instead of letting pop throw.
        Object handler = openTags.isEmpty() ? NONE : openTags.pop();
        // Compares by identity with the marker, since any other entry is a handler pushed by
        // startElement.
        if (handler != NONE) {
            ((BaseTagHandler) handler).handleEndTag(localName, output);
        } else {
            wrapped.endElement(uri, localName, qName);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text inside elements taken by the handlers is still appended to output by the converter,
        // between that handler's start and end calls.
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}

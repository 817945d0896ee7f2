/*
 * Base HttpBody for a fixed string. The constructor resolves the charset and builds the
 * Content-Type value once, and each writeTo call re-encodes the content with that charset.
 */
package http.body;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public abstract class TextBody implements HttpBody {

    private String content;
    private Charset charset;
    private String contentType;

    public TextBody(String content, String mimeType, String charsetName) {
        if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        this.content = content;
        // Charset.forName throws for unknown or unsupported names, so a bad charset fails here at
        // construction rather than on write.
        this.charset = Charset.forName(charsetName == null ? "UTF-8" : charsetName);
        // Charset.name() gives the canonical name, so a null mimeType with the charset "utf-8"
        // produces "text/plain; charset=UTF-8".
        this.contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + this.charset.name();
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(content.getBytes(charset));
        // The stream is flushed but not closed, so the caller keeps ownership of it.
        outputStream.flush();
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}

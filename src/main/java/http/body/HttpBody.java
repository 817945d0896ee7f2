package http.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Request body. getContentType gives the Content-Type value and writeTo writes the encoded bytes.
 */
public interface HttpBody {

    void writeTo(OutputStream outputStream) throws IOException;

    String getContentType();

    String getContent();
}

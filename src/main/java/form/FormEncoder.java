/*
 * Converts maps to and from form-encoded strings and drains an input stream into a UTF-8 string.
 * encode takes its charset from the caller, while decode always assumes UTF-8, so the two
 * round-trip only when encode is given UTF-8.
 */
package form;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * application/x-www-form-urlencoded helpers, and reading a response stream as text.
 */
public class FormEncoder {

    /**
     * "k=v" pairs joined with "&", keys and values URL-encoded; a null value is sent empty.
     */
    public static String encode(Map params, String charset) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // A null key is dropped entirely instead of being written as "null". The '&' goes
                // before every pair except the first.
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = e.getValue();
                // URLEncoder writes spaces as '+', so {a="x y", b=null} gives "a=x+y&b=".
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), charset)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), charset));
            }
        } catch (UnsupportedEncodingException ex) {
            // An unknown charset name surfaces as an unchecked exception.
            throw new IllegalArgumentException(ex);
        }
        return sb.toString();
    }

    /**
     * Reverse of encode (UTF-8), used to log a request body.
     */
    public static Map decode(String content) {
        Map map = new LinkedHashMap();
        if (content == null || content.isEmpty()) {
            return map;
        }
        try {
            for (String pair : content.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                // Splits at the first '=' only, and a pair with no '=' becomes a key with an empty
                // value. A repeated key keeps its last value but stays in the position where it
                // was first seen.
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
        return map;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream gives null.
     */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so the stream is released even when a read fails.
            in.close();
        }
    }
}

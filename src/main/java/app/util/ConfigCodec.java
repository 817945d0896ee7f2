package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Storage format of saved config and order strings: Base64 of the UTF-8 text.
 */
public class ConfigCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}

package app.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signature: every param except "sign", keys sorted, "k=v" joined with "&", then
 * "&key=" + secret; the sign is the lowercase hex MD5 of that string.
 */
public class SignHelper {

    /**
     * Returns (sign, signed string).
     */
    public static Pair<String, String> sign(Map params, String secret) {
        List<String> keys = new ArrayList<>();
        for (Object key : params.keySet()) {
            if (!"sign".equals(key)) {
                keys.add(String.valueOf(key));
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append("key=").append(secret);
        String signed = sb.toString();
        return new Pair<>(Hasher.hash(signed), signed);
    }
}

/*
 * Encodes the params as a form body or query string, ending with the signature made by
 * ParamSigner.
 */
package app.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    /**
     * Form string of the params in name order, null values left out, each name and value
     * URL-encoded as UTF-8, with the signature last: a=1&b=2&sign=....
     */
    public static String build(Map<String, String> params, String sign) {
        StringBuilder sb = new StringBuilder();
        // Example: a=1, b="x y", c=null and sign "ab" give a=1&b=x+y&sign=ab. The last param's
        // trailing '&' is why sign needs no separator.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
            }
        }
        return sb.append("sign=").append(encode(sign)).toString();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the catch is not expected to run; a null value throws
            // NullPointerException.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds the request signature from the api path and params. It walks the params in the same name
 * order and skips the same null values as QueryBuilder, but signs the values unencoded.
 */
package app.http.util;

import app.bridge.SignUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class ParamSigner {
    private ParamSigner() {
    }

    /**
     * SHA-256, as 64 lowercase hex characters, of the api path followed by the non-null params in
     * name order, each closed by '&': "path?a=1&b=2&". A null path counts as empty.
     */
    public static String sign(Map<String, String> params, String apiPath) {
        // Example: path /api with b=2, a=1 and c=null signs "/api?a=1&b=2&".
        StringBuilder sb = new StringBuilder(apiPath == null ? "" : apiPath).append('?');
        // The TreeMap copy sorts the names; a null name throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return SignUtils.toHex(digest.digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

package app.security.cipher;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a map as its JSON text with AES/CBC. The key is the first 16 bytes of the SHA-256 of
 * the package name followed by the given key; each result starts with its random 16-byte IV.
 */
public class MapCipher {

    public enum Encoding {
        /** URL-safe Base64 without padding or line breaks. */
        MODIFIED_BASE64
    }

    private static final Map<String, MapCipher> INSTANCES = new HashMap<>();

    private final SecretKeySpec key;

    private MapCipher(String keyText) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /**
     * A null context counts as an empty package name. With shared set, one instance is kept per
     * key; otherwise a new one is made.
     */
    public static synchronized MapCipher getInstance(Context context, String key, boolean shared) {
        String keyText = (context == null ? "" : context.getPackageName()) + key;
        MapCipher cipher = shared ? INSTANCES.get(keyText) : null;
        if (cipher == null) {
            try {
                cipher = new MapCipher(keyText);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            if (shared) {
                INSTANCES.put(keyText, cipher);
            }
        }
        return cipher;
    }

    public String encrypt(Map<String, String> source, Encoding encoding) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(new JSONObject(source).toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

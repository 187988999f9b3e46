/*
 * A signer that signs the clear parameters first, then moves sensitive values into encrypted
 * fields. The body parameter is encrypted on its own and flagged with bef=1. Keys in encryptedKeys
 * are gathered into one ep blob flagged with ef=1, and all other keys stay in clear text. The
 * signature computed over the original params is attached to the resulting form.
 */
package dalrarix.sign;

import app.http.DalraRix;
import app.http.util.ParamSigner;
import app.http.util.QueryBuilder;

import app.security.cipher.MapCipher;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnvelopeSigner implements Signer {

    private final Collection<String> encryptedKeys;

    public EnvelopeSigner(Collection<String> encryptedKeys) {
        this.encryptedKeys = encryptedKeys;
    }

    /**
     * Encrypts a whole map into one modified-Base64 string through MapCipher, using the
     * application context.
     */
    private static String encryptMap(Map<String, String> source) {
        return MapCipher.getInstance(DalraRix.getContext(),"",true).encrypt(source, MapCipher.Encoding.MODIFIED_BASE64);
    }

    @Override
    public final String sign(HashMap<String, String> params, String apiPath) {
        // Signed before encryption, so the signature covers the clear values, not what is sent.
        String sig = ParamSigner.sign(params, apiPath);

        HashMap<String, String> payload = new HashMap<>();
        HashMap<String, String> encrypted = new HashMap<>();

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // body is checked before encryptedKeys, so it never goes into ep, even though the
            // default key set contains it.
            if ("body".equals(entry.getKey())) {
                //单独对请求中的body做加密和编码
                HashMap<String, String> body = new HashMap<>();
                body.put("body", entry.getValue());
                payload.put("body", encryptMap(body));
                payload.put("bef", "1");
            } else if (encryptedKeys.contains(entry.getKey())) {
                //只对敏感 key 做加密
                encrypted.put(entry.getKey(), entry.getValue());
            } else {
                payload.put(entry.getKey(), entry.getValue());
            }
        }

        // ep and ef are always added; when no sensitive key was present, an empty map is
        // encrypted.
        payload.put("ep", encryptMap(encrypted));
        payload.put("ef", "1");

        return QueryBuilder.build(payload, sig);
    }

    @Override
    public final boolean isRejected(String response) {
        int code;
        try {
            code = new JSONObject(response).optInt("code", 0);
        } catch (JSONException ignore) {
            code = 0;
        }
        return code == 604;
    }

}

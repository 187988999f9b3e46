/*
 * A signer that replaces each sensitive parameter value with a transformed, Base64-encoded form,
 * leaves the rest as is, then signs the result. Unlike the envelope signer, the signature covers
 * the transformed values. sdkVersion is overwritten from the config.
 */
package dalrarix.sign;

import android.text.TextUtils;

import app.http.util.Base64Codec;
import app.http.util.ParamSigner;
import app.http.util.QueryBuilder;

import dalrarix.request.RequestConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FieldEncryptSigner implements Signer {

    private final RequestConfig request;

    public FieldEncryptSigner(RequestConfig requestConfig) {
        this.request = requestConfig;
    }

    @Override
    public final String sign(HashMap<String, String> params, String apiPath) {
        HashMap<String, String> encrypted = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (request.getEncryptedKeys().contains(entry.getKey())) {
                //只对敏感 key 做加密
                encrypted.put(entry.getKey(), Base64Codec.encode(Base64Codec.transform(entry.getValue().getBytes())));
            } else {
                encrypted.put(entry.getKey(), entry.getValue());
            }
        }
        // Set after the loop, so any sdkVersion passed in params is replaced by the configured one
        // and never transformed.
        encrypted.put("sdkVersion", request.getSdkVersion());
        String sig = ParamSigner.sign(encrypted, apiPath);
        return QueryBuilder.build(encrypted, sig);
    }

    @Override
    public final boolean isRejected(String response) {
        int code;
        String message = "";
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code", 0);
            message = json.optString("message");
        } catch (JSONException ignore) {
            code = 0;
        }
        return code == 403 && !TextUtils.isEmpty(message) && message.contains("解密");
    }

}

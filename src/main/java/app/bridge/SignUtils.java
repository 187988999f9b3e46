/*
 * Computes a request signature: a lowercase-hex HMAC-SHA256 over a URL's query values and the
 * request body, appended to the URL as a sign parameter. appendSign picks and orders the values,
 * hmacSha256 applies the secret key, and toHex and toBytes convert between text and bytes.
 */
package app.bridge;

import android.net.Uri;
import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    public static final String TAG = "c";

    private static String hmacSha256(byte[] body, byte[] key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            String res = SignUtils.toHex(mac.doFinal(body));
            return res;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] value) {
        StringBuilder buf = new StringBuilder();
        if (value != null) {
            for (int i = 0; i < value.length; ++i) {
                // Masking with 255 makes the byte unsigned and single digits get a leading zero:
                // -1 gives "ff", 10 gives "0a".
                String str = Integer.toHexString(value[i] & 255);
                if (str.length() == 1) {
                    buf.append('0');
                }
                buf.append(str);
            }
        }
        return buf.toString().toLowerCase();
    }

    public static String appendSign(String url, String body, String sk) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Set<String> nameSet = uri.getQueryParameterNames();
            LinkedHashSet<String> linkedSet = new LinkedHashSet<String>();
            linkedSet.addAll(nameSet);
            // The body takes part unless it is exactly "{}"; a null body still adds the name, but
            // its empty value is skipped below.
            if (!TextUtils.equals("{}", body)) {
                if (!nameSet.contains("body")) {
                    linkedSet.add("body");
                }
            }
            if (linkedSet.size() > 0) {
                // 按参数名排序后拼接参数值
                TreeSet<String> set = new TreeSet<String>();
                // E.g. for ?t=5&appid=a with body {"k":1}, names sort to appid, body, t and the
                // signed text is a&{"k":1}&5; only values are signed, not names.
                for (String string : linkedSet) {
                    set.add(string);
                }
                StringBuffer paramsValue = new StringBuffer();
                for (Object name : set) {
                    String nameStr = name.toString();
                    // A body parameter already in the URL is used as it stands instead of the body
                    // argument.
                    String v = uri.getQueryParameter(nameStr);
                    if (TextUtils.equals(nameStr, "body") && TextUtils.isEmpty(v)) {
                        if (!TextUtils.isEmpty(body) && !TextUtils.equals("{}", body)) {
                            v = body;
                        }
                    }
                    if (!TextUtils.isEmpty(v)) {
                        paramsValue.append(v);
                        paramsValue.append("&");
                    }
                }
                String signStr = paramsValue.toString();
                // Drops the separator left after the last value.
                if (signStr.endsWith("&") && signStr.length() > 1) {
                    signStr = signStr.substring(0, signStr.length() - 1);
                }
                byte[] srcBytes = SignUtils.toBytes(signStr);
                byte[] srcKey = SignUtils.toBytes(sk);
                String signature = SignUtils.hmacSha256(srcBytes, srcKey);
                url = url + String.format("&sign=%s", new Object[]{signature});
            }
        }
        return url;
    }

    public static byte[] toBytes(String value) {
        if (value == null) {
            return null;
        }
        // getBytes uses the platform's default charset, which on Android is UTF-8.
        return value.getBytes();
    }
}

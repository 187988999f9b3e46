/*
 * The contract for turning parameters into a signed form string and recognising responses that
 * reject it, plus a default set of sensitive keys.
 */
package dalrarix.sign;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public interface Signer {

    Set<String> DEFAULT_ENCRYPTED_KEYS = new HashSet<>(Arrays.asList("uuid", "aid", "openudid", "wifiBssid", "d_brand", "d_model", "osVersion", "screen", "networkType", "body"));

    String sign(HashMap<String, String> params, String apiPath);

    boolean isRejected(String response);

}

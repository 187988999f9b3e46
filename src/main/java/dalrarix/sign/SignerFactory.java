/*
 * Chooses the signer from the sign mode. MODE_FIELD_ENCRYPT gives the field signer; every other
 * value, including 0 or an unknown one, gives the envelope signer with the configured keys.
 */
package dalrarix.sign;

import dalrarix.request.RequestConfig;

public class SignerFactory {

    public static final int MODE_ENVELOPE = 1;
    public static final int MODE_FIELD_ENCRYPT = 2;

    public static Signer create(RequestConfig requestConfig) {
        if (requestConfig.getSignMode() == MODE_FIELD_ENCRYPT) {
            return new FieldEncryptSigner(requestConfig);
        } else {
            return new EnvelopeSigner(requestConfig.getEncryptedKeys());
        }
    }

}

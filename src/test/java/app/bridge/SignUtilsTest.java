/*
 * Checks SignUtils.appendSign against a reference HMAC-SHA256 computed here. The expected result
 * is the input URL with a sign parameter appended, whose value is the hex MAC of the query's
 * non-empty values joined by '&' in parameter-name order, where the body joins as a parameter
 * named body unless the query already has one.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    /**
     * Reference sign: HMAC-SHA256 of the UTF-8 text under the UTF-8 key, hex-encoded with
     * SignUtils.toHex.
     */
    private static String hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return SignUtils.toHex(mac.doFinal(text.getBytes("UTF-8")));
    }

    @Test
    public void signsNonEmptyValuesInNameOrderWithTheBody() throws Exception {
        // Sorted names are body, client, empty and t; empty has no value and is left out, giving
        // {"a":1}&android&2.
        String url = "https://api.example/x?t=2&client=android&empty=";
        String signed = SignUtils.appendSign(url, "{\"a\":1}", "secret");
        assertEquals(url + "&sign=" + hmac("{\"a\":1}&android&2", "secret"), signed);
    }

    @Test
    public void bodyInTheQueryWinsAndAnEmptyObjectBodyIsNotSigned() throws Exception {
        String url = "https://api.example/x?body=q&b=1";
        // The query's body=q is signed and the passed body is dropped: names b then body give 1&q.
        assertEquals(url + "&sign=" + hmac("1&q", "k"), SignUtils.appendSign(url, "ignored", "k"));
        String plain = "https://api.example/x?b=1";
        // An empty JSON object counts as no body, so only b's value 1 is signed.
        assertEquals(plain + "&sign=" + hmac("1", "k"), SignUtils.appendSign(plain, "{}", "k"));
    }
}

/*
 * Checks that JDGlobalLoginWithPassword answers through onError alone, with code -104 and a fixed
 * message. The errors list is read right after the call returns, so the callback must run
 * synchronously inside the call.
 */
package jd.wjlogin_sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.global.WJLoginInternational;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class WJLoginInternationalTest {

    @Test
    public void retiredEntryPointAnswersItsError() {
        List<ErrorResult> errors = new ArrayList<>();
        new WJLoginInternational().JDGlobalLoginWithPassword("a", "p", "86", "", new OnLoginCallback(null) {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorResult errorResult) {
                errors.add(errorResult);
            }

            @Override
            public void onFail(FailResult failResult) {
            }
        });
        assertEquals(1, errors.size());
        assertEquals(-104, errors.get(0).getErrorCode());
        // The expected message is written as Unicode escapes and compared exactly.
        assertEquals("\u529f\u80fd\u5df2\u4e0b\u7ebf", errors.get(0).getErrorMsg());
    }
}

/*
 * Single-method callback interface that hands an ErrorResult to its implementer.
 */
package jd.wjlogin_sdk.callback;

import jd.wjlogin_sdk.model.ErrorResult;

public interface ErrorCallback {
	void onError(ErrorResult errorResult);
}

/*
 * Single-method callback interface that delivers one String result to its implementer.
 */
package jd.wjlogin_sdk.callback;

public interface StringCallback {
	void onResult(String result);
}

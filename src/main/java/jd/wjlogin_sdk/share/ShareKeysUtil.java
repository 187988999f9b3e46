/*
 * Collects shared keys by walking the URIs from KeyUriRegistry and asking ShareKeyReader for the
 * key at each one, using the context from AppContext. getKeys reads every non-empty URI, and
 * getOtherAppKeys also skips a URI equal to the running app's package name. Both return a new list
 * in registry order that holds only non-empty keys.
 */
package jd.wjlogin_sdk.share;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.AppContext;
import jd.wjlogin_sdk.config.KeyUriRegistry;
import jd.wjlogin_sdk.packet.Logger2;

public class ShareKeysUtil {

	private static final String TAG = "WJLogin.ShareKeysUtil";

	public static List<String> getKeys() {
		List<String> list = new ArrayList<String>();
		String[] uris = KeyUriRegistry.getInstance().getKeyUris();
		// A null or empty URI array gives an empty list, never null.
		if (uris != null && uris.length > 0) {
			for (int i = 0; i < uris.length; i++) {
				String uri = uris[i];
				Logger2.debug(TAG, "uri = " + uri);
				if (!TextUtils.isEmpty(uri)) {
					String key = ShareKeyReader.readKey(AppContext.getContext(), uri);
					Logger2.debug(TAG, "key found = " + !TextUtils.isEmpty(key));
					if (!TextUtils.isEmpty(key)) {
						// Keys are not deduplicated, so the same key read from two URIs is added
						// twice.
						list.add(key);
					}
				}
			}
		}
		return list;
	}

	public static List<String> getOtherAppKeys() {
		String currentPkgName = AppContext.getContext().getPackageName();
		List<String> list = new ArrayList<String>();
		String[] uris = KeyUriRegistry.getInstance().getKeyUris();
		if (uris != null && uris.length > 0) {
			for (int i = 0; i < uris.length; i++) {
				String uri = uris[i];
				Logger2.debug(TAG, "uri = " + uri);
				// Only a URI that matches the package name exactly as a string is skipped.
				if (!TextUtils.isEmpty(uri) && !currentPkgName.equals(uri)) {
					String key = ShareKeyReader.readKey(AppContext.getContext(), uri);
					Logger2.debug(TAG, "key found = " + !TextUtils.isEmpty(key));
					if (!TextUtils.isEmpty(key)) {
						list.add(key);
					}
				}
			}
		}
		return list;
	}
}

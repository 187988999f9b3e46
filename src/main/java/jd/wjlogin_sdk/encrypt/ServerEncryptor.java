/*
 * Static helpers for hex and Base64 conversion that log their input when debug logging is on and
 * catch any Throwable, so a caller gets a default value instead of an exception. Hex work goes
 * through one shared HexCodecImpl, Base64 through Base64Util, and text is converted to and from
 * bytes with Utf8Codec. encryptServerData hex-encodes the UTF-8 bytes of its text, and
 * decryptServerData reads Base64 back into text.
 */
package jd.wjlogin_sdk.encrypt;

import jd.wjlogin_sdk.codec.Utf8Codec;
import jd.wjlogin_sdk.packet.Base64Util;
import jd.wjlogin_sdk.packet.Logger2;

public class ServerEncryptor {

	private static final String TAG = "WJLogin.AESEncryptor";

	private static final HexCodec codec = new HexCodecImpl();

	public static String encode2Hex(byte[] src) {
		String data = "";
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("encodeServerData.content = " + src);
			}
			data = codec.encode(src);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	public static byte[] decodeHex(String src) {
		// A failure, such as null or non-hex input, yields an empty array, not null.
		byte[] data = new byte[0];
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("decodeServerData.encodeStr = " + src);
			}
			data = codec.decode(src);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String encryptServerData(String content) {
		String data = "";
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("encryptServerData.content = " + content);
			}
			// The text is only converted to UTF-8 bytes and hex-encoded, so "A" returns "41".
			byte[] src = Utf8Codec.encode(content);
			data = codec.encode(src);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String decryptServerData(String content) {
		String data = "";
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("decryptServerData.encrypted = " + content);
			}
			byte[] decode64 = Base64Util.decode(content);
			Logger2.debug("decryptServerData decode64=" + decode64);
			// The bytes are hex-encoded and then decoded straight back, so Utf8Codec receives the
			// same bytes that came out of Base64.
			String hex = encode2Hex(decode64);
			Logger2.debug("decryptServerData decode64=" + hex);
			byte[] bytes = codec.decode(hex);
			data = Utf8Codec.decode(bytes);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	public static byte[] decode64(String str) {
		// Unlike the other helpers, this one returns null, not an empty value, if decoding throws.
		byte[] data = null;
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("encodeServerData.content = " + str);
			}
			data = Base64Util.decode(str);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String encode64(byte[] src) {
		String data = "";
		try {
			if (Logger2.debugEnabled) {
				Logger2.debug("encode64.content = " + src);
			}
			data = Base64Util.encode(src);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}
}

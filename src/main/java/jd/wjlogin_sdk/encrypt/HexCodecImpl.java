/*
 * Turns each byte into two uppercase hex characters and parses such text back into bytes, two
 * characters per byte.
 */
package jd.wjlogin_sdk.encrypt;

/*
 * hex 编解码算法
 * 适用于服务器
 */
public class HexCodecImpl implements HexCodec {

	private static final String HEX_DIGITS = "0123456789ABCDEF";

	@Override
	public String encode(byte[] src) {
		if (src == null)
			return "";
		StringBuffer sb = new StringBuffer(src.length * 2);
		for (int i = 0; i < src.length; i++) {
			appendByte(sb, src[i]);
		}
		return sb.toString();
	}

	@Override
	public byte[] decode(String encode) {
		// Integer division means an odd-length string loses its last character; a null string
		// throws, unlike encode, which returns an empty string.
		byte[] result = new byte[encode.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Each pair is parsed as 0 to 255 and narrowed to a byte, so "FF" gives 255 and then
			// -1.
			result[i] = Integer.valueOf(
					encode.substring(i * 2, (i + 1) * 2), 16).byteValue();
		}
		return result;
	}

	private void appendByte(StringBuffer sb, byte b) {
		// The mask removes sign extension, so byte -1 gives nibbles 15 and 15 and appends "FF".
		sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f)).append(
				HEX_DIGITS.charAt(b & 0x0f));
	}

}

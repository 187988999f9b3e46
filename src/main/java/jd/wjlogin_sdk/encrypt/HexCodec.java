/*
 * Declares a two-way conversion between byte arrays and hexadecimal text.
 */
package jd.wjlogin_sdk.encrypt;

public interface HexCodec {

	/*
	 * 处理结果 hex编码的字符串
	 */
	public String encode(byte[] src);
	
	/*
	 * 解码之后的数组
	 */
	public byte[] decode(String encode);
}

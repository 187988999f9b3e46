package jd.wjlogin_sdk.packet;

import java.nio.charset.StandardCharsets;

import jd.wjlogin_sdk.util.ByteUtil;

public class PacketBuffer {

	private int readOffset = 0;
	/**
	 * Holds chars; a number is stored as its big-endian bytes, one char (0-255) each, so it reads
	 * back at its fixed width.
	 */
	private StringBuffer buffer = new StringBuffer();

	public void writeByte(byte b) {
		writeBytes(b, 1);
	}

	private void writeBytes(long value, int size) {
		for (int i = size - 1; i >= 0; i--) {
			buffer.append((char) ((value >> (8 * i)) & 0xff));
		}
	}

	public int readInt() {
		char[] chars = new char[4];
		// Throws StringIndexOutOfBoundsException when fewer than four unread chars are buffered.
		buffer.getChars(readOffset, readOffset + 4, chars, 0);
		readOffset += 4;
		String str = new String(chars);
		int i = ByteUtil.byteToInt(str.getBytes(StandardCharsets.ISO_8859_1));
		return i;
	}
	
	public long readLong() {
		char[] chars = new char[8];
		buffer.getChars(readOffset, readOffset + 8, chars, 0);
		readOffset += 8;
		String str = new String(chars);
		long l = ByteUtil.byteToLong(str.getBytes(StandardCharsets.ISO_8859_1));
		return l;
	}


	public short readShort() {
		char[] chars = new char[2];
		buffer.getChars(readOffset, readOffset + 2, chars, 0);
		readOffset += 2;
		String str = new String(chars);
		short s = ByteUtil.byteToShort(str.getBytes(StandardCharsets.ISO_8859_1));
		return s;
	}

	public String readString() {
		short length = readShort();
		// A negative length throws NegativeArraySizeException.
		char[] chars = new char[length];
		buffer.getChars(readOffset, readOffset + length, chars, 0);
		readOffset += length;
		String str = new String(chars);
		return str;
	}

	public void writeShort(short s) {
		writeBytes(s, 2);
	}
	public void writeInt(int i) {
		writeBytes(i, 4);
	}
	
	public void writeLong(long l) {
		writeBytes(l, 8);
	}

	public void writeString(String s) {
		// The char count that readString takes back, cast to short, so 40000 chars becomes -25536.
		short size = (short) s.length();
		writeShort(size);
		buffer.append(s);
	}

	public byte readByte() {
		char[] chars = new char[1];
		buffer.getChars(readOffset, readOffset + 1, chars, 0);
		readOffset += 1;
		String str = new String(chars);
		return str.getBytes(StandardCharsets.ISO_8859_1)[0];
	}

}

package jd.wjlogin_sdk.packet;

import jd.wjlogin_sdk.util.ByteUtil;

public class PacketBuffer {

	private int readOffset = 0;
	/**
	 * Holds chars; appending a number stores its decimal digits, so the written width varies with
	 * the value.
	 */
	private StringBuffer buffer = new StringBuffer();

	public void writeByte(byte b) {
		buffer.append(b);
	}

	public int readInt() {
		char[] chars = new char[4];
		// Throws StringIndexOutOfBoundsException when fewer than four unread chars are buffered.
		buffer.getChars(readOffset, readOffset + 4, chars, 0);
		readOffset += 4;
		String str = new String(chars);
		int i = ByteUtil.byteToInt(str.getBytes());
		return i;
	}
	
	public long readLong() {
		char[] chars = new char[8];
		buffer.getChars(readOffset, readOffset + 8, chars, 0);
		readOffset += 8;
		String str = new String(chars);
		long l = ByteUtil.byteToLong(str.getBytes());
		return l;
	}


	public short readShort() {
		char[] chars = new char[2];
		buffer.getChars(readOffset, readOffset + 2, chars, 0);
		readOffset += 2;
		String str = new String(chars);
		short s = ByteUtil.byteToShort(str.getBytes());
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
		buffer.append(s);
	}
	public void writeInt(int i) {
		buffer.append(i);
	}
	
	public void writeLong(long l) {
		buffer.append(l);
	}

	public void writeString(String s) {
		// Default-charset byte count cast to short, so 40000 bytes becomes -25536.
		short size = (short) s.getBytes().length;
		writeShort(size);
		buffer.append(s);
	}

	public byte readByte() {
		char[] chars = new char[1];
		buffer.getChars(readOffset, readOffset + 1, chars, 0);
		readOffset += 1;
		String str = new String(chars);
		return str.getBytes()[0];
	}

}

/*
 * Writes a short, an int, a negative-spanning long, a string with non-ASCII characters and a
 * negative byte into one PacketBuffer, then reads them back from the same buffer in the same
 * order, expecting every value unchanged.
 */
package jd.wjlogin_sdk.packet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketBufferTest {

    @Test
    public void whatIsWrittenReadsBackInOrder() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeShort((short) 300);
        buffer.writeInt(-70000);
        buffer.writeLong(1L << 40);
        buffer.writeString("京东 id");
        buffer.writeByte((byte) -2);

        assertEquals(300, buffer.readShort());
        assertEquals(-70000, buffer.readInt());
        assertEquals(1L << 40, buffer.readLong());
        assertEquals("京东 id", buffer.readString());
        assertEquals(-2, buffer.readByte());
    }
}

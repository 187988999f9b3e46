/*
 * Encodes and decodes one frame on data streams, which use big-endian order. write sends a whole
 * frame, and the static read blocks until a whole frame has arrived.
 */
package com.weltetia.jdpush_new.entity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One frame of the long connection: a command and a JSON body. On the wire it is the command
 * (2 bytes), the body's UTF-8 length (4 bytes) and the body.
 */
public class MessagePage {

    private short command;
    private String msgBody;

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void write(DataOutputStream out) throws IOException {
        // A null body is sent with length 0, so it reads back as an empty string, not null.
        byte[] body = msgBody == null ? new byte[0] : msgBody.getBytes(StandardCharsets.UTF_8);
        out.writeShort(command);
        out.writeInt(body.length);
        out.write(body);
        // Flushing sends each frame at once rather than leaving it in a buffer.
        out.flush();
    }

    public static MessagePage read(DataInputStream in) throws IOException {
        MessagePage page = new MessagePage();
        page.command = in.readShort();
        // readFully blocks for exactly that many bytes and throws EOFException if the stream ends
        // first. A negative length throws NegativeArraySizeException.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        page.msgBody = new String(body, StandardCharsets.UTF_8);
        return page;
    }

    @Override
    public String toString() {
        return "MessagePage{command=" + command + ", msgBody=" + msgBody + "}";
    }
}

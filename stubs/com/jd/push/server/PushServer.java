package com.jd.push.server;

import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JD push server of the long connection, on loopback: it accepts one client at a
 * time, sends it the frames it is given and records every frame the client sends.
 */
public class PushServer implements Closeable {

    private final ServerSocket server;
    private final BlockingQueue<MessagePage> received = new LinkedBlockingQueue<>();
    private DataOutputStream client;

    public PushServer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "push-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                synchronized (this) {
                    client = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                    notifyAll();
                }
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    received.add(MessagePage.read(in));
                }
            } catch (IOException e) {
                synchronized (this) {
                    client = null;
                }
            }
        }
    }

    /**
     * Sends a frame to the connected client, waiting up to 5 s for one to connect.
     */
    public synchronized void send(short command, String body) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (client == null && System.currentTimeMillis() < end) {
            wait(100);
        }
        if (client == null) {
            throw new IOException("no client connected");
        }
        MessagePage page = new MessagePage();
        page.setCommand(command);
        page.setMsgBody(body);
        page.write(client);
    }

    /**
     * The next frame the client sent, or null after the given seconds.
     */
    public MessagePage take(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (this) {
            if (client != null) {
                client.close();
            }
        }
    }
}

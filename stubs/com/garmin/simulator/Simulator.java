// Stand-in for the Connect IQ simulator (TETHERED mode): a TCP server on 127.0.0.1, port the
// system property garmin.simulator.port (default 7381), that runs the watch (Watch). It listens
// while the watch is connected and closes when the watch disconnects; frames are a 4-byte length
// and the message. Its threads are daemons: it stops with the program.
package com.garmin.simulator;

import com.garmin.watch.Watch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class Simulator implements Watch.Link {
    private static Simulator instance;
    private ServerSocket server;
    private Socket client;

    /** Starts the simulator once; later calls only make it follow the watch's connection. */
    public static synchronized void start() {
        if (instance == null) {
            instance = new Simulator();
            Watch.simulator = instance;
        }
        instance.onConnected(Watch.connected);
    }

    @Override
    public synchronized void onConnected(boolean connected) {
        if (connected && server == null) {
            try {
                server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("garmin.simulator.port", 7381)));
            } catch (IOException e) {
                throw new IllegalStateException("simulator port in use", e);
            }
            ServerSocket listening = server;
            daemon(() -> accept(listening));
        } else if (!connected && server != null) {
            close(server);
            close(client);
            server = null;
            client = null;
        }
    }

    private void accept(ServerSocket listening) {
        try {
            while (true) {
                Socket next = listening.accept();
                synchronized (this) {
                    close(client);
                    client = next;
                }
                daemon(() -> read(next));
            }
        } catch (IOException e) {
            // closed: the watch went away
        }
    }

    private void read(Socket from) {
        try {
            DataInputStream in = new DataInputStream(from.getInputStream());
            while (true) {
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                Watch.receive(message);
            }
        } catch (IOException e) {
            close(from);
        }
    }

    @Override
    public synchronized void onMessage(byte[] message) {
        if (client == null) {
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(message.length);
            out.write(message);
            out.flush();
        } catch (IOException e) {
            close(client);
            client = null;
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "connectiq-simulator-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}

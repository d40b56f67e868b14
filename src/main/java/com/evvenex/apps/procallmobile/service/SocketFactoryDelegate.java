/*
 * Wraps an Apache HttpClient SocketFactory and records each socket it connects, so that
 * shutdownCurrentSockets can tear all of them down at once. The wrapped factory comes from the
 * constructor or setDocketFactory and must be set before any socket method runs.
 */
package com.evvenex.apps.procallmobile.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Stack;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

public class SocketFactoryDelegate implements SocketFactory {

    protected SocketFactory socketFactory = null;
    /**
     * Only sockets returned by connectSocket are pushed here; createSocket alone adds nothing.
     */
    private final Stack<Socket> connectedSockets = new Stack<Socket>();

    public SocketFactoryDelegate() {
        // Empty constructor
    }

    public SocketFactoryDelegate(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void setDocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    /**
     * Pops sockets newest first until the stack is empty, so each socket is handled once and then
     * dropped from tracking; every failure is swallowed so that one broken socket does not keep
     * the rest from being closed.
     */
    public void shutdownCurrentSockets() {
        for (; !connectedSockets.isEmpty();) {
            Socket socket = connectedSockets.pop();
            if (!socket.isInputShutdown())
                try {
                    socket.shutdownInput();
                } catch (Throwable ignored) {
                }
            if (!socket.isClosed())
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
        }
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        // Without a wrapped factory every socket method fails with a RuntimeException carrying
        // this message.
        if (socketFactory == null) {
            throw new RuntimeException("SocketFactory may not be null!");
        }
        Socket socket = socketFactory.connectSocket(sock, host, port, localAddress, localPort, params);
        connectedSockets.push(socket);
        return socket;
    }

    public Socket createSocket() throws IOException {
        if (socketFactory == null) {
            throw new RuntimeException("SocketFactory may not be null!");
        }
        return socketFactory.createSocket();
    }

    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        if (socketFactory == null) {
            throw new RuntimeException("SocketFactory may not be null!");
        }
        return socketFactory.isSecure(sock);
    }

}

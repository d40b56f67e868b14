/*
 * Adds the layered createSocket, which builds a socket on top of an existing one, to
 * SocketFactoryDelegate; the wrapped factory must be a LayeredSocketFactory or the cast throws
 * ClassCastException, and sockets made here are not tracked for shutdownCurrentSockets.
 */
package com.evvenex.apps.procallmobile.service;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;

public class SslSocketFactoryDelegate extends SocketFactoryDelegate implements LayeredSocketFactory {

    public SslSocketFactoryDelegate() {
        // empty
    }

    public SslSocketFactoryDelegate(SocketFactory socketFactory) {
        super(socketFactory);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
            UnknownHostException {
        return ((LayeredSocketFactory) socketFactory).createSocket(socket, host, port, autoClose);
    }

}

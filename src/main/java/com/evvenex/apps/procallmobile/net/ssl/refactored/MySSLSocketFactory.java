/*
 * Serves as Apache HttpClient's layered socket factory for https. connectSocket opens a plain TCP
 * socket with the timeouts from HttpParams, and createSocket then layers TLS over it, runs the
 * handshake and checks the host name. The host name check is skipped only when the server's
 * certificate is found in the accepted-certificates KeyStore.
 */
package com.evvenex.apps.procallmobile.net.ssl.refactored;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Socket factory for https over the given SSLContext (its trust manager decides which servers
 * are trusted). A failed handshake is thrown as it is, so the trust manager's exception stays in
 * its cause chain for the certificate dialogs.
 */
public final class MySSLSocketFactory implements LayeredSocketFactory {

	private final SSLContext sslContext;

	private final X509HostnameVerifier hostnameVerifier;

	/**
	 * Holds the certificates the user accepted. It may be null, in which case no certificate
	 * counts as accepted.
	 */
	private final KeyStore acceptedCertificates;

	public MySSLSocketFactory(SSLContext sslContext, X509HostnameVerifier hostnameVerifier, KeyStore acceptedCertificates) {
		this.sslContext = sslContext;
		this.hostnameVerifier = hostnameVerifier;
		this.acceptedCertificates = acceptedCertificates;
	}

	@Override
	public Socket createSocket() throws IOException {
		return new Socket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		// HttpClient may pass a socket it got from createSocket(). Otherwise a new, unconnected
		// socket is made here.
		Socket plain = (sock != null) ? sock : createSocket();
		// Binds only when a local address or port is requested. A negative port becomes 0, which
		// lets the system pick a free port.
		if (localAddress != null || localPort > 0) {
			plain.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// Both the connect timeout and the read timeout come from params. For java.net.Socket a
		// value of 0 means waiting without limit.
		plain.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return createSocket(plain, host, port, true);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// connectSocket passes autoClose as true, so closing the TLS socket also closes the plain
		// one beneath it.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The handshake runs before the host check so that the peer certificates exist. A
		// handshake that fails throws out of this method.
		sslSocket.startHandshake();
		// A server certificate that the user accepted is trusted whatever host name it names.
		if (!isAccepted(sslSocket.getSession().getPeerCertificates()[0])) {
			// Certificate index 0 is the server's own certificate, the first in its chain. verify
			// throws an IOException when the host does not match, and that aborts the connection.
			hostnameVerifier.verify(host, sslSocket);
		}
		return sslSocket;
	}

	private boolean isAccepted(Certificate cert) throws IOException {
		try {
			// getCertificateAlias returns the alias of a KeyStore entry whose certificate equals
			// cert, or null if there is none.
			return acceptedCertificates != null && acceptedCertificates.getCertificateAlias(cert) != null;
		} catch (KeyStoreException e) {
			// Wrapped so that the caller sees the IOException its socket methods declare.
			throw new IOException(e);
		}
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket;
	}
}

/*
 * Static helpers that copy a trust store stream into a file and parse one X.509 certificate from a
 * file or stream. Each method buffers the stream it is given, closes it when done, and rethrows
 * checked I/O or certificate failures as RuntimeException.
 */
package com.evvenex.apps.procallmobile.net.ssl.refactored;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CertificateUtils {
	public static void copyTrustSture(File localTrustStoreFile, InputStream in) {

		try {
			if (!(in instanceof BufferedInputStream)) {
				in = new  BufferedInputStream(in);
			}
			FileOutputStream out = new FileOutputStream(localTrustStoreFile);
            
			byte[] buff = new byte[1024];
			int read;
			try {
				// Copies in 1024-byte chunks until read reports end of stream; the target file is
				// created or overwritten.
				while ((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
			} finally {
				in.close();
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static X509Certificate readCertificate(File file) throws FileNotFoundException {
		final X509Certificate cert;
		// A missing path or a directory yields null rather than an exception; any stream opened
		// here is closed by the stream overload.
		if (!file.isFile()) {
			cert = null;
		} else {
			FileInputStream fis = new FileInputStream(file);
			InputStream bis = new BufferedInputStream(fis);
            cert = readCertificate(bis);
		}
		return cert;
	}

	public static X509Certificate readCertificate(InputStream is) {
		final X509Certificate cert;
		if (is != null) {
			if (!(is instanceof BufferedInputStream)) {
				is = new BufferedInputStream(is);
            }
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				// Parses only the first certificate in the stream.
				cert = (X509Certificate) cf.generateCertificate(is);
			} catch (CertificateException e) {
				throw new RuntimeException(e);
			} finally {
				CertificateUtils.safelyClose(is);
			}
		} else {
			cert = null;
		}
		return cert;
	}

	/**
	 * Close failures are printed and swallowed, so they never replace the parsed result or the
	 * parse exception.
	 */
	private static void safelyClose(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}
}

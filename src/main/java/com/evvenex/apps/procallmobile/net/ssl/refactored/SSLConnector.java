/*
 * Process-wide holder of the app's TLS setup: two on-disk BKS trust stores, seeded from a bundled
 * resource when missing, plus an optional PKCS12 client key store read from resources.
 * createInstance must run before instance() returns anything. A store must be loaded, by
 * listCertificates or createLayeredSocketFactory, before certificates are added or removed. Each
 * socket factory call builds a fresh SSLContext around a new MyTrustManager over the in-memory
 * stores, and every add or remove writes the changed store back to its file and refreshes the
 * latest trust manager.
 */
package com.evvenex.apps.procallmobile.net.ssl.refactored;

import android.content.Context;
import android.content.res.Resources;

import com.evvenex.apps.procallmobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public final class SSLConnector {
	/**
	 * Null until createInstance runs; each call replaces it with a fresh object holding no loaded
	 * stores.
	 */
	private static SSLConnector instance;

	private static final int keystoreResId = R.raw.mykeystore;
	private static final int truststoreResId = R.raw.mytruststore;

    private static final String KEYSTORE_PASSWORD =  "KEYSTORE_PASSWORD_PLACEHOLDER";

	private static final String TRUSTSTORE_PASSWORD = "TRUSTSTORE_PASSWORD_PLACEHOLDER";

	public static void createInstance(Context appContext) {
		instance = new SSLConnector(appContext);
    }
    
    public static SSLConnector instance() {
		return instance;
    }

    private KeyStore keyStore;

	private KeyStore trustStore;

	private MyTrustManager myTrustManager;

	/**
	 * Second store, saved as expired_certs.bks; MyTrustManager consults it only for leaf
	 * certificates outside their validity dates.
	 */
	private KeyStore trustStore2;

	private final Resources res;

	private File localTrustStoreFile;

	private File localTrustStore2File;

	private SSLConnector(Context context) {
		res = context.getResources();
		this.localTrustStoreFile = new File(context.getFilesDir(), "local_truststore.bks");
		this.localTrustStore2File = new File(context.getFilesDir(), "expired_certs.bks");
	}

	public void addCertificate(X509Certificate cert) throws Exception, GeneralSecurityException {
		addCertificates(cert);
	}

	public void addCertificate2(X509Certificate cert) throws Exception, GeneralSecurityException {
		addCertificates2(cert);
	}

	public void addCertificates(X509Certificate... certs)  throws Exception, GeneralSecurityException {
		addCertificates(this.trustStore, this.localTrustStoreFile, certs);
	}

	public void addCertificates2(X509Certificate... certs)  throws Exception, GeneralSecurityException {
		addCertificates(this.trustStore2, this.localTrustStore2File, certs);
	}

	/**
	 * Requires the target store to be loaded; the store fields stay null until listCertificates or
	 * createSslContext fills them.
	 */
	private void addCertificates(KeyStore trustStore, File localTrustStoreFile, X509Certificate... certs)  throws Exception, GeneralSecurityException {

		for (X509Certificate cert : certs) {
			// add entry to trust store
			String alias = hashName(cert.getSubjectX500Principal());
			trustStore.setCertificateEntry(alias, cert);
		}
		// store trust store to disk
		saveTrustStore(trustStore, localTrustStoreFile);
		// Only the trust manager from the latest createSslContext is refreshed; contexts built
		// earlier keep their own.
		if (this.myTrustManager != null) {
			this.myTrustManager.updateAcceptedIssuers();
		}
	}

	/**
	 * @param cert the certificate to be removed from the local trust stores.
	 * @throws IOException if an I/O error occurs while working on the local keystore file.
	 * @throws GeneralSecurityException if another error occurs while accessing the local keystore.
	 */
	public void removeCertificate(X509Certificate cert) throws IOException, GeneralSecurityException {
		// Uses the same subject-hash alias as addCertificates, so an entry whose subject hashes
		// alike is deleted from both stores too.
		final String alias = hashName(cert.getSubjectX500Principal());
		try {
			trustStore.deleteEntry(alias);
		} catch (KeyStoreException e) {
			// certificate is not present. That's alright with us.
		}

		try {
			trustStore2.deleteEntry(alias);
		} catch (KeyStoreException e) {
            // certificate is not present. That's alright with us.
		}

		this.saveTrustStore(trustStore, localTrustStoreFile);
		this.saveTrustStore(trustStore2, localTrustStore2File);
		// Before the first connection there is no trust manager; the first one reads the saved stores.
		if (this.myTrustManager != null) {
			this.myTrustManager.updateAcceptedIssuers();
		}
	}

	public X509Certificate[] listCertificates() throws KeyStoreException {
		// Seeds the files and loads both stores on first use, so listing works before any
		// connection and later add and remove calls have a store to change.
		if (this.trustStore == null) {
			assertLocalTrustStoreExists();
			assertLocalTrustStore2Exists();
			this.trustStore = loadTrustStore(this.res, truststoreResId);
			this.trustStore2 = loadTrustStore2(this.res, truststoreResId);
		}
		return listCertificates(this.trustStore);
    }
    
	public X509Certificate[] listCertificates2() throws KeyStoreException {
		// Does not load the second store itself: until listCertificates or a socket factory has
		// loaded it, this returns an empty array.
		return listCertificates(this.trustStore2);
	}

	private static X509Certificate[] listCertificates(KeyStore trustStore) throws KeyStoreException {
		if (trustStore == null) {
			return new X509Certificate[]{};
        }
        
		final List<X509Certificate> certs = new ArrayList<>();
		Enumeration<String> aliases = trustStore.aliases();
		while (aliases != null && aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			certs.add((X509Certificate) trustStore.getCertificate(alias));
		}
		return certs.toArray(new X509Certificate[certs.size()]);
	}

	/**
	 * Returns a hex string of the MD5 hash of the X500 name
	 */
	public static String hashName(X500Principal principal) {
		try {
			// Only the first four bytes of the MD5 digest of the encoded name matter. For example,
			// digest bytes starting 01 02 03 04 give leInt 0x04030201 and the string 4030201. A
			// fourth byte of 0x80 or above gives a negative int and a leading minus sign.
			byte[] digest = MessageDigest.getInstance("MD5").digest(principal.getEncoded());
			String result = Integer.toString(leInt(digest), 16);
			if (result.length() > 8) {
				StringBuffer buff = new StringBuffer();
				int padding = 8 - result.length();
				for (int i = 0; i < padding; i++) {
					buff.append("0");
				}
				buff.append(result);
				result = buff.toString();
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads the first four bytes as a little-endian int, with index 0 least significant; it needs
	 * at least four bytes, which a 16-byte MD5 digest always has.
	 */
	private static int leInt(byte[] bytes) {
		int offset = 0;
		return (bytes[offset++ /*+0*/] & 0xff) << 0
				| (bytes[offset++ /*+ 1*/] & 0xff) << 8
				| (bytes[offset++ /*+ 2*/] & 0xff) << 16
				| (bytes[offset++ /*+3*/] & 0xff) << 24;
	}


	protected void saveTrustStore(KeyStore localTrustStore) throws IOException, GeneralSecurityException {
		saveTrustStore(this.trustStore, this.localTrustStoreFile);
	}

	protected void saveTrustStore2(KeyStore localTrustStore) throws IOException, GeneralSecurityException {
		saveTrustStore(this.trustStore2, this.localTrustStore2File);
	}
	
	/**
	 * Writes the whole store over the file, protected with TRUSTSTORE_PASSWORD, which
	 * loadTrustStore must use to read it back; the stream is closed even if store fails.
	 */
	protected static void saveTrustStore(KeyStore localTrustStore, File localTrustStoreFile) throws IOException, GeneralSecurityException {
		FileOutputStream out = new FileOutputStream(localTrustStoreFile);
		try {
			localTrustStore.store(out, TRUSTSTORE_PASSWORD.toCharArray());
		} finally {
			out.close();
		}
	}

	public LayeredSocketFactory createLayeredSocketFactory(boolean useClientAuth) throws GeneralSecurityException {
		// The files must be seeded first because createSslContext loads the stores from them and
		// fails if either is absent.
		assertLocalTrustStoreExists();
		assertLocalTrustStore2Exists();
		SSLContext sslContext = createSslContext(useClientAuth);
		X509HostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier(); // chain trust is done by myTrustManager
		MySSLSocketFactory socketFactory = new MySSLSocketFactory(sslContext, hostnameVerifier, this.trustStore);
		return socketFactory;
	}

	private void assertLocalTrustStoreExists() {
		assertLocalTrustStoreExists(this.res, this.localTrustStoreFile);
	}

	private void assertLocalTrustStore2Exists() {
		assertLocalTrustStoreExists(this.res, this.localTrustStore2File);
	}

	private static void assertLocalTrustStoreExists(Resources res, File localTrustStoreFile) {
		// Copies only when the file is absent, so saved additions and removals survive restarts;
		// both files start from the same bundled resource.
		if (!localTrustStoreFile.exists()) {
			InputStream in = res.openRawResource(R.raw.mytruststore);
			CertificateUtils.copyTrustSture(localTrustStoreFile, in);
		}
	}

	private SSLContext createSslContext(boolean clientAuth) throws GeneralSecurityException {

		/* init trust manager */
		this.trustStore = loadTrustStore(this.res, truststoreResId);
		this.trustStore2 = loadTrustStore2(this.res, truststoreResId);

		this.myTrustManager = new MyTrustManager(this.trustStore, this.trustStore2);
		TrustManager[] tms = new TrustManager[1];
		tms[0] = this.myTrustManager;

        // Left null without client auth, which makes SSLContext fall back to the provider's
        // default key managers instead of the bundled PKCS12 store.
        KeyManager[] kms = null;

		/* init client auth key store */
		if(clientAuth) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			KeyStore keyStore = this.loadKeyStore(this.res, keystoreResId);
			kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
			kms = kmf.getKeyManagers();
		}

		/* init ssl context */
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kms, tms, null);
		return context;
	}

	private KeyStore loadTrustStore(Resources res, int mytruststore) {
		return loadTrustStore(this.trustStore, this.localTrustStoreFile, res, mytruststore);
    }

	private KeyStore loadTrustStore2(Resources res, int mytruststore) {
		return loadTrustStore(this.trustStore2, this.localTrustStore2File, res, mytruststore);
	}

	private static KeyStore loadTrustStore(KeyStore trustStore, File localTrustStoreFile, Resources res, int mytruststore) {
        // A store already in memory is returned as is; otherwise the BKS file is read, and a
        // missing file or wrong password surfaces as RuntimeException.
        if (trustStore == null) {
			try {

				KeyStore localTrustStore = KeyStore.getInstance("BKS");
				InputStream in = new FileInputStream(localTrustStoreFile);
				try {
					localTrustStore.load(in, TRUSTSTORE_PASSWORD.toCharArray());
				} finally {
					in.close();
				}

				trustStore = localTrustStore;
			} catch (Exception e) {
				throw new RuntimeException(e);
            }
        }
		return trustStore;
    }

	private KeyStore loadKeyStore(Resources res, int mkeystoreResId) {
		// The PKCS12 key store is read from resources once and then cached in the keyStore field.
		if (this.keyStore != null){
			return this.keyStore;
        }
		try {

			this.keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = res.openRawResource(mkeystoreResId);
			try {
				this.keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
			} finally {
				in.close();
            }
			return this.keyStore;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

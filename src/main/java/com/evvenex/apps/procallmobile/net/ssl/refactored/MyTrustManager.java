/*
 * Combines the platform's default trust with two app-supplied key stores: the first store accepts
 * chains the platform rejects, and the second accepts such certificates even when they are outside
 * their validity dates. The constructor locates the default X509TrustManager before building the
 * local managers, an order updateAcceptedIssuers depends on because it reads the default manager.
 * Server checks try the default manager, then the first local store with the leaf certificate
 * alone, then the leaf's validity dates with the second store as fallback. Rejections are reported
 * as UntrustedCertificateException or ExpiredCertificateException, each carrying the chain.
 */
package com.evvenex.apps.procallmobile.net.ssl.refactored;

import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyTrustManager implements X509TrustManager {
	private static final String TAG = "MyTrustManager";

	private X509TrustManager defaultTrustManager;
	private X509TrustManager trustManager = null;
	private X509TrustManager trustManager2 = null;

	private KeyStore localKeyStore;
	private KeyStore localKeyStore2;

	/** Accepted issuers that are the union of the accepted issuers for the default trust
	 * manager and all the local key stores. */
	private X509Certificate[] acceptedIssuers;

	/**
	 * Returns the first X509TrustManager the factory produced, or null when there is none; callers
	 * turn null into IllegalStateException.
	 */
	static X509TrustManager findX509TrustManager(TrustManagerFactory tmf) {
		TrustManager tms[] = tmf.getTrustManagers();
		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {
				return (X509TrustManager) tms[i];
			}
		}

		return null;
	}

	public MyTrustManager(KeyStore localKeyStore, KeyStore localKeyStore2) {
		this.localKeyStore = localKeyStore;
		this.localKeyStore2 = localKeyStore2;

		init();
		updateAcceptedIssuers();
	}

	/**
	 * Locates the X509TrustManager in the default TrustManagerFactory.
	 */
	private void init() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null); /* null ==> defaults for java trust store. */
            defaultTrustManager = findX509TrustManager(tmf);
			if (defaultTrustManager == null) {
				throw new IllegalStateException("Couldn't find X509TrustManager");
            }
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rebuilds both local managers from the current KeyStore objects, so entries SSLConnector has
	 * added or removed since the last build are used. It then concatenates the default, first and
	 * second issuers without removing duplicates.
	 */
	public void updateAcceptedIssuers() {
		trustManager = new LocalStoreX509TrustManager(localKeyStore);
		trustManager2 = new LocalStoreX509TrustManager(localKeyStore2);

		List<X509Certificate> allIssuers = new ArrayList<>();
        
		for (X509Certificate cert : defaultTrustManager.getAcceptedIssuers()) {
			allIssuers.add(cert);
        }
        
		for (X509Certificate cert : trustManager.getAcceptedIssuers()) {
			allIssuers.add(cert);
        }

		for (X509Certificate cert : trustManager2.getAcceptedIssuers()) {
			allIssuers.add(cert);
        }

		acceptedIssuers = allIssuers.toArray(new X509Certificate[allIssuers.size()]);
    }
    
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			XLog.d(TAG, "checkClientTrusted() with default trust manager...");
			defaultTrustManager.checkClientTrusted(chain,authType);
		} catch (CertificateException ce) {
			XLog.d(TAG, "checkClientTrusted() failed with default trust manager!");
			try {
				XLog.d(TAG, "checkClientTrusted() with local trust manager...");
				// Client chains get only the default manager and the first local store; the second
				// store is never consulted here.
				trustManager.checkClientTrusted(chain,authType);
			} catch (CertificateException ce2) {
				XLog.d(TAG, "checkClientTrusted() failed also with local trust manager!");
				throw ce2;
			}
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		try {
			XLog.d(TAG, "checkServerTrusted() with default trust manager...");
			defaultTrustManager.checkServerTrusted(chain,authType);
		} catch (CertificateException ce) {
			XLog.d(TAG, "checkServerTrusted() failed with default trust manager!");
			try {
				XLog.d(TAG, "checkServerTrusted() with local trust manager...");

				// Only the leaf is passed on, so the rest of the server's chain is ignored and the
				// first store must hold the leaf itself or the certificate that signed it.
				trustManager.checkServerTrusted(new X509Certificate[] { chain[0] },authType);

				try {
					// certificate is good, but might be expired ??
					chain[0].checkValidity();
				} catch (Exception e) {

					// checkValidity throws for a leaf that is expired or not yet valid; the second
					// store then decides, checking the same single leaf.
					try {
						trustManager2.checkServerTrusted(new X509Certificate[] { chain[0] }, authType);
					} catch (Exception e2) {

						// This is thrown inside the outer try, and as a CertificateException it is
						// caught by the handler below, which rethrows either it or a new
						// UntrustedCertificateException, depending on the causes found.
						throw new ExpiredCertificateException(chain);
                }
            }
			} catch (CertificateException ce2) {
				CertPathValidatorException cee = Utils.ExceptionUtils.getDeepestCause(ce2, CertPathValidatorException.class);
				InvalidAlgorithmParameterException iae = Utils.ExceptionUtils.getDeepestCause(ce2, InvalidAlgorithmParameterException.class);
				/*
                  path validation problems, or an invalid algorithm parameter with a non-empty
                  chain, are reported as an untrusted certificate
                  */
				if(cee != null || (iae != null && chain != null && chain.length > 0) ) {
					throw new UntrustedCertificateException(chain);
				} else {
					XLog.d(TAG, "checkServerTrusted() failed also with default trust manager!");
					// Failures matching neither case propagate unchanged, without the chain
					// attached.
					throw ce2;
		}
	}
}
}

	/**
	 * Returns the array from the last updateAcceptedIssuers call itself, not a copy, so a caller
	 * changing its elements changes what later calls see.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		// Return the modified list of accepted issuers.
		return acceptedIssuers;
			}

	/**
	 * A TrustManager that reads keys only from a local java keystore.
	 */
	static class LocalStoreX509TrustManager implements X509TrustManager {
		private X509TrustManager trustManager;

		LocalStoreX509TrustManager(KeyStore localTrustStore) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(localTrustStore);
				trustManager = findX509TrustManager(tmf);
				if (trustManager == null) {
					throw new IllegalStateException("Couldn't find X509TrustManager");
				}
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			trustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			trustManager.checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return trustManager.getAcceptedIssuers();
		}
	}

	/**
	 * Holds the chain array as received, not copied, in a public field so whoever catches the
	 * failure can read the certificates; the constructor is package-private, so only this package
	 * creates it.
	 */
	public static class UntrustedCertificateException extends CertificateException {
		private static final long serialVersionUID = 1L;

		public final X509Certificate[] certificates;

		UntrustedCertificateException(X509Certificate[] certs) {
			this.certificates = certs;
		}
	}

	/**
	 * A catch for UntrustedCertificateException also takes this subclass, so handlers that treat
	 * expiry differently must test for this type first.
	 */
	public static class ExpiredCertificateException extends UntrustedCertificateException {
		private static final long serialVersionUID = 1L;
		public ExpiredCertificateException(X509Certificate[] certs) {
			super(certs);
		}
	}


}

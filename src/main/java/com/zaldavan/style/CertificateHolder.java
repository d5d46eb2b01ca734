package com.zaldavan.style;

import imaging.CertificateUtil;
import imaging.CertificateWrapper;
import imaging.SignerCredentials;

/**
 * Holds the certificate and private key that a document is signed with.
 */
public class CertificateHolder {

  private final SignerCredentials credentials;

  CertificateHolder(SignerCredentials credentials) {
    this.credentials = credentials;
  }

  /**
   * The credentials of a certificate that carries its own private key and chain.
   */
  static CertificateHolder fromNative(CertificateWrapper certificate) {
    // The certificate must carry its private key. The key is read twice: once as the signing key
    // and once for the RSA parameters of the profile.
    SignerCredentials credentials = new SignerCredentials();
    credentials.setKeyStore(CertificateUtil.toCertificateHolder(certificate));
    credentials.setCertificateChain(certificate);
    credentials.setPrivateKey(certificate.getPrivateKey());
    credentials.setProfile(CertificateUtil.toRsaKeyParams(certificate.getPrivateKey()));
    return new CertificateHolder(credentials);
  }

  SignerCredentials getHandle() {
    return credentials;
  }
}

package com.zaldavan.style;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Represents the digital signature object.
 */
public class Signature
{
  private int type;
  private CertificateHolder holder;
  private imaging.SignerCredentials credentials;
  private imaging.DateTimeValue timestamp;
  private String name;
  private boolean valid;
  private ReferenceCollection references;
  private byte[] digest;
  private byte[] signature;
  private byte[] certificate;
  private String comment;
  private imaging.ByteEncoder encoder;

  private boolean flagged;
  private String signatureText;
  private boolean signatureLine;
  private byte[] signatureImage;
  private byte[] validImage;
  private byte[] invalidImage;

  /**
   * Initialize a new instance of the Signature class.
   *
   * @param credentials Signer credentials that matched to the signature.
   * @param comment     Signature text comment.
   * @param dateTime    Date and time when document has been signed.
   */
  Signature(imaging.SignerCredentials credentials, String comment, imaging.DateTimeValue dateTime)
  {
    // The comment argument becomes the name here; the comment field is left unset.
    this(credentials);
    this.timestamp = dateTime;
    this.name = comment;
  }

  /**
   * Initialize a new instance of the Signature class.
   *
   * @param type     Signature type.
   * @param resolver An interface for resolving externally referenced items.
   */
  Signature(int type, Resolver resolver)
  {
    // Fresh credentials are created, and the timestamp starts as UNSET so toString can print "?"
    // for it.
    this(imaging.SignerCredentials.create());
    this.type = type;
    this.references = new ReferenceCollection(resolver);
    this.timestamp = imaging.DateTimeValue.MIN_VALUE;
    this.name = "";
  }

  private Signature(imaging.SignerCredentials credentials)
  {
    this.credentials = credentials;
    // The holder wraps the same credentials object, so later key store changes are visible through
    // it.
    this.holder = new CertificateHolder(this.credentials);
  }

  /**
   * Gets the type of the signature.
   *
   * @return Returns the type of the signature.
   */
  public int getType()
  {
    return type;
  }

  /**
   * Gets the date and time when document has been signed.
   *
   * @return Returns the date and time when document has been signed.
   */
  imaging.DateTimeValue getTimestamp()
  {
    return timestamp;
  }

  /**
   * Gets the date and time when document has been signed.
   *
   * @return Returns the date and time when document has been signed.
   */
  public Date getDate()
  {
    return imaging.DateTimeValue.toDate(getTimestamp());
  }

  /**
   * Sets the date and time when document has been signed. See {@link Signature#getTimestamp()} for more information.
   *
   * @param value New value to set.
   */
  void setTimestamp(imaging.DateTimeValue value)
  {
    timestamp = value;
  }

  /**
   * Gets the signature text comment.
   *
   * @return Returns the signature comment.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the signature text comment.
   *
   * @param value New value to set.
   */
  void setName(String value)
  {
    name = value;
  }

  /**
   * Gets a value indicating whether this signature is valid.
   *
   * @return Returns true if the signature is valid; otherwise - false.
   */
  public boolean isValid()
  {
    return valid;
  }

  /**
   * Sets a value indicating whether this signature is valid.
   *
   * @param value Determines whether signature is valid or not.
   */
  void setValid(boolean value)
  {
    valid = value;
  }

  /**
   * Gets the certificate of the signer credentials. The result can be {@code null}.
   *
   * @return Returns the certificate of the signer credentials, or {@code null} if there is none.
   */
  @Deprecated imaging.CertificateWrapper getCertificate()
  {
    // May return null when the credentials have no certificate chain.
    return credentials.getCertificateChain();
  }

  /**
   * Gets the X509Certificate of the signer credentials. The result can be {@code null}.
   *
   * @return Returns a {@code java.security.cert.X509Certificate} object, or {@code null} if there is none.
   */
  public X509Certificate getX509Certificate()
  {
    // Decodes the certificate from getCertificate; if that returns null, the result may be null
    // too.
    return imaging.CertificateWrapper.decodeCertificate(getCertificate());
  }

  /**
   * Certificate holder information of the signature.
   *
   * @return Returns the certificate holder.
   */
  public CertificateHolder getHolder()
  {
    return this.holder;
  }

  /**
   * Sets the key store of the signer credentials.
   *
   * @param store Key store to set.
   */
  void setKeyStore(imaging.CertificateStore store)
  {
    credentials.setKeyStore(store);
  }

  /**
   * Gets an object that holds and performs certificate-related logic.
   */
  imaging.SignerCredentials getCredentials()
  {
    return this.credentials;
  }

  /**
   * Gets collection of references to various objects.
   *
   * @return Returns collection of references to various objects at the specified signature.
   */
  ReferenceCollection getReferences()
  {
    return references;
  }

  /**
   * Sets digest.
   *
   * @param value Digest to set.
   */
  void setDigest(byte[] value)
  {
    digest = value;
  }

  /**
   * Gets the signature value.
   *
   * @return Returns the signature value.
   */
  byte[] getSignature()
  {
    return signature;
  }

  /**
   * Sets the signature value.
   * @param value New value to set.
   */
  void setSignature(byte[] value)
  {
    signature = value;
  }

  /**
   * Gets the certificate.
   * @return Returns the certificate bytes.
   */
  byte[] getCertificateBytes()
  {
    return certificate;
  }

  /**
   * Sets the certificate.
   * @param value New value to set.
   */
  void setCertificateBytes(byte[] value)
  {
    certificate = value;
  }

  /**
   * Gets a value indicating whether this signature is flagged. The meaning can be different depending on the signature type.
   *
   * @return Returns the flag value.
   */
  boolean isFlagged()
  {
    return flagged;
  }

  /**
   * Sets a value indicating whether this signature is flagged. See {@link Signature#isFlagged()} for more details.
   *
   * @param value New value to set.
   */
  void setFlagged(boolean value)
  {
    flagged = value;
  }

  /**
   * Sets the comment.
   *
   * @param value New value to set.
   */
  void setComment(String value)
  {
    comment = value;
  }

  /**
   * Gets the current context encoder.
   *
   * @return Returns the current context encoder.
   */
  imaging.ByteEncoder getEncoder()
  {
    return encoder;
  }

  /**
   * Sets the current context encoder.
   *
   * @param value New value to set.
   */
  void setEncoder(imaging.ByteEncoder value)
  {
    encoder = value;
  }

  /**
   * True when the signature carries a setup id other than the empty one.
   */
  boolean hasName()
  {
    return encoder != null && !encoder.equals(imaging.ByteEncoder.EMPTY);
  }

  /**
   * Sets the text of the signature line, as read from the signature info.
   */
  void setSignatureText(String value)
  {
    signatureText = value;
  }

  /**
   * Sets whether the signature was made on a signature line.
   */
  void setSignatureLine(boolean value)
  {
    signatureLine = value;
  }

  /**
   * Sets the image shown on the signature line, or null when there is none.
   */
  void setSignatureImage(byte[] value)
  {
    signatureImage = value;
  }

  /**
   * Sets the image shown for the signature line while the signature is valid.
   */
  void setValidImage(byte[] value)
  {
    validImage = value;
  }

  /**
   * Sets the image shown for the signature line once the signature is invalid.
   */
  void setInvalidImage(byte[] value)
  {
    invalidImage = value;
  }

  /**
   * @return the signature profile.
   */
  imaging.SignatureProfile getProfile()
  {
    return this.credentials.getProfile();
  }

  private static String extractCommonName(String subject)
  {
    // Without "CN=" the whole subject is returned unchanged.
    int cnBegin = subject.indexOf("CN=");
    if (cnBegin == -1)
    {
      return subject;
    }
    // The name runs to the next comma or to the end; for example "CN=Bob, O=X" yields "Bob".
    int cnEnd = subject.indexOf(",", cnBegin);
    if (cnEnd == -1)
    {
      cnEnd = subject.length();
    }

    return subject.substring(cnBegin + 3, cnBegin + 3 + (cnEnd - cnBegin - 3)); // +/- "CN="
  }

  @Override
  public String toString()
  {
    // Without a store, the subject, issuer and signing time all print as "?".
    imaging.CertificateStore store = credentials.getKeyStore();
    return imaging.StringUtils2.format(
      "Signature [{0}, {1}, {2}/{3}, {4}/{5}]",
      this.type,
      this.valid ? "Valid" : "Not valid",
      store != null ? extractCommonName(store.getCertificate().getSubjectX500Principal().toString()) : "?",
      store != null ? extractCommonName(store.getCertificate().getIssuerX500Principal().toString()) : "?",
      !imaging.DateTimeValue.areEqual(this.timestamp, imaging.DateTimeValue.MIN_VALUE) ? this.timestamp.toString() : "?",
      store != null ? store.getCertificate().getNotAfter().toString() : "?");
  }
}

/*
 * Collects a certificate, reason, location, signing time, hash algorithm code and an optional
 * appearance, then packs them into a TextFormat through toSignatureDescriptor. Every constructor
 * funnels into the package-private CertificateHolder/DateTimeValue constructor, so the setters run
 * for each instance. The public Date-based API converts to and from DateTimeValue at the edges.
 */
package com.zaldavan.style;

import imaging.CertificateWrapper;
import imaging.DateFactory;
import imaging.DateTimeValue;
import imaging.TextFormat;
import java.util.Date;

public class DigitalSignature {

  private CertificateHolder certificate;
  private String reason;
  private String location;
  /**
   * Every constructor overwrites this value, since all of them chain to the one that calls
   * setSigningTimeValue.
   */
  private DateTimeValue signingTimeValue = DateFactory.now();
  /**
   * 3 is SHA_512 in DigitalSignatureHashAlgorithm; EnumConverter maps the int code when the
   * descriptor is built.
   */
  private int hashAlgorithm = 3;
  private CustomDocumentProperty appearance;

  public DigitalSignature() {
    this((CertificateHolder)null, null, null, DateFactory.now());
  }

  @Deprecated
  public DigitalSignature(String path, String password, String reason, String location, Date signingTime) throws Exception {
    this(new CertificateWrapper(path, password), reason, location, DateTimeValue.fromDate(signingTime));
  }

  @Deprecated
  DigitalSignature(CertificateWrapper certificate, String reason, String location, DateTimeValue signingTime) throws Exception {
    this(CertificateHolder.fromNative(certificate), reason, location, signingTime);
  }

  DigitalSignature(CertificateHolder certificate, String reason, String location, DateTimeValue signingTime) {
    this.certificate = certificate;
    setReason(reason);
    setLocation(location);
    setSigningTimeValue(signingTime);
  }

  public DigitalSignature(CertificateHolder certificate, String reason, String location, Date signingTime) {
    this(certificate, reason, location, DateTimeValue.fromDate(signingTime));
  }

  public CertificateHolder getCertificate() {
    return certificate;
  }
  public void setCertificate(CertificateHolder value) {
    certificate = value;
  }

  public String getReason() {
    return reason;
  }
  public void setReason(String value) {
    reason = value;
  }

  public String getLocation() {
    return location;
  }
  public void setLocation(String value) {
    location = value;
  }

  DateTimeValue getSigningTimeValue() {
    return signingTimeValue;
  }

  public Date getSigningTime() {
    return DateTimeValue.toDate(getSigningTimeValue());
  }

  void setSigningTimeValue(DateTimeValue value) {
    // A copy is stored, so later changes to the caller's DateTimeValue do not reach this
    // signature.
    signingTimeValue = value.copy();
  }

  public void setSigningTime(Date value) {
    this.setSigningTimeValue(DateTimeValue.fromDate(value));
  }

  public int getHashAlgorithm() {
    return hashAlgorithm;
  }
  public void setHashAlgorithm(int value) {
    hashAlgorithm = value;
  }

  public CustomDocumentProperty getAppearance() {
    return appearance;
  }
  public void setAppearance(CustomDocumentProperty value) {
    appearance = value;
  }

  TextFormat toSignatureDescriptor() {
    // Reads certificate.getHandle() directly, so a certificate must be set before this is called.
    // A null appearance, or one whose name is null, gives a null appearance descriptor.
    return new TextFormat(certificate.getHandle(), reason, location, signingTimeValue, EnumConverter.convert(hashAlgorithm), appearance != null ? appearance.toDescriptor() : null);
  }

}

package imaging;

/**
 * Defines values for the PDF encryption dictionary.
 */
public class EncryptionConfig {
  private int permissions; // Document permissions
  private String ownerPassword; // Owner password
  private String userPassword; // User password
  private int encryptionMode; // Encryption mode

  /**
   * Initializes a new instance of the EncryptionConfig class.
   *
   * @param ownerPassword  Owner password.
   * @param userPassword   User password.
   * @param permissions    Document permissions.
   * @param encryptionMode Encryption mode.
   */
  public EncryptionConfig(String ownerPassword, String userPassword, int permissions, int encryptionMode) {
    // Values are stored as given. StandardEncryption accepts only mode 0 (40-bit RC4) or 1
    // (128-bit RC4), forces the reserved permission bits, and substitutes for null or empty
    // passwords.
    this.ownerPassword = ownerPassword;
    this.userPassword = userPassword;
    this.permissions = permissions;
    this.encryptionMode = encryptionMode;
  }

  /**
   * Gets the owner password.
   */
  public String getOwnerPassword() {
    return (this.ownerPassword);
  }

  /**
   * Gets the user password.
   */
  public String getUserPassword() {
    return (this.userPassword);
  }

  /**
   * Gets the document permissions.
   */
  public int getPermissions() {
    return (this.permissions);
  }

  /**
   * Gets the encryption mode.
   */
  public int getEncryptionMode() {
    return (this.encryptionMode);
  }
}

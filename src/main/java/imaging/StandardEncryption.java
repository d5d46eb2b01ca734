/*
 * Builds a Standard security handler encryption dictionary for revision 2 (40-bit key) or 3
 * (128-bit key) and derives keys for each object. The constructor's steps depend on their order:
 * setEncryptionMode sets the revision used by the permission mask, computeKeys fills ownerKey,
 * computeEncryptionKey hashes ownerKey and the permissions, and computeUserPassword uses the
 * resulting encryption key. computeObjectKey hashes encryptionKey, so it needs a finished
 * constructor.
 */
package imaging;

public class StandardEncryption extends PdfDictionary {
  private byte[] ownerKey;
  private byte[] userKey;
  private byte[] encryptionKey;
  private byte[] objectKeySuffix;
  private int permissions;
  private int keyBits;
  private Rc4Cipher rc4;
  private int revision;

  // Mixed password for standard security handler
  private static byte[] padding; // Padding for padding passwords shorter 32
                                 // characters.
  private static byte[] salt;

  static {
    padding = new byte[] { 0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
        (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80,
        0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A };
    salt = new byte[] { 0x00, 0x00, 0x00, 0x00 };
  }

  public StandardEncryption(Document3 document, byte[] id) {
    super(document);
    this.objectKeySuffix = new byte[5];
    this.rc4 = new Rc4Cipher();

    EncryptionConfig config = document.getWriter().getEncryption();
    setEncryptionMode(config.getEncryptionMode());
    permissions = config.getPermissions();
    // Adds the fixed high bits for the revision and clears the two lowest bits; permissions 4 at
    // revision 3 give 0xfffff0c4, written as -3900.
    permissions |= (this.revision == 3 || revision == 4) ? 0xfffff0c0 : 0xffffffc0;
    permissions &= ~(1 | 2);

    byte[] ownerPassword = (Checks.hasText(config.getOwnerPassword()))
        ? ByteCodec.getUtf8().encode(config.getOwnerPassword())
        : Intent.EMPTY_BYTES;
    // Without a user password the document id bytes stand in for it when the owner key is
    // computed.
    byte[] userPassword = (Checks.hasText(config.getUserPassword()))
        ? ByteCodec.getUtf8().encode(config.getUserPassword())
        : id;

    // Compute values needed for encryption dictionary
    computeKeys(ownerPassword, userPassword);
    // The encryption key uses the user password when one is given and the owner password bytes
    // otherwise.
    computeEncryptionKey(id, Checks.hasText(config.getUserPassword()) ? userPassword : ownerPassword);
    computeUserPassword(id);
  }

  @Override
  public void write(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    serializer.writeRaw("/Filter /Standard");
    serializer.writeNameValue("/O", StringUtils2.format("<{0}>", Checks.toHexString(this.ownerKey)));
    serializer.writeNameValue("/U", StringUtils2.format("<{0}>", Checks.toHexString(this.userKey)));
    serializer.writeNameInt("/P", permissions);
    serializer.writeNameInt("/R", this.revision);
    // Revision 2 writes V 1, revision 3 writes V 2 with Length 128, and any other revision throws.
    switch (this.revision) {
    case 2:
      serializer.writeNameInt("/V", 1);
      break;
    case 3:
      serializer.writeNameInt("/V", 2);
      serializer.writeNameInt("/Length", 128);
      break;
    default:
      throw new IllegalStateException("Unexpected encryption method.");
    }
    serializer.endDict();
    serializer.endObject();
  }

  /**
   * Calculate key for each object and generation number to mask strings and
   * streams.
   */
  public EncryptionKey computeObjectKey(int objectId, int generation) {
    // The object number gives its three low bytes and the generation two, least significant first:
    // object 0x012345 generation 0 gives 45 23 01 00 00. The suffix array is a field reused by
    // every call.
    this.objectKeySuffix[0] = (byte) objectId;
    this.objectKeySuffix[1] = (byte) (objectId >> 8);
    this.objectKeySuffix[2] = (byte) (objectId >> 16);
    this.objectKeySuffix[3] = (byte) generation;
    this.objectKeySuffix[4] = (byte) (generation >> 8);

    ByteArrayDecoder digest = new ByteArrayDecoder();
    digest.write(this.encryptionKey, this.encryptionKey.length);
    digest.write(this.objectKeySuffix, this.objectKeySuffix.length);
    if (this.revision == 4)
      digest.write(salt, this.objectKeySuffix.length);
    digest.finish();
    byte[] keyHash = digest.getOutput();
    // A 5-byte key gives 10, and a 16-byte key is capped at 16.
    int keyLength = this.encryptionKey.length + 5;
    if (keyLength > 16)
      keyLength = 16;
    return (new EncryptionKey(keyHash, keyLength));
  }

  private void setEncryptionMode(int encryptionMode) {
    switch (encryptionMode) {
    case 0: // RC4 with a 40-bit key
      this.keyBits = 40;
      this.revision = 2;
      break;
    case 1: // RC4 with a 128-bit key
      this.keyBits = 128;
      this.revision = 3;
      break;
    default:
      throw new IllegalArgumentException("Invalid encryption mode.");
    }
  }

  private void computeKeys(byte[] ownerID, byte[] userID) {
    byte[] sourcePassword; // padded owner password

    // Pad passwords shorter than 32 characters.
    this.ownerKey = new byte[32];
    // The hash comes from the padded user bytes, or from the padded owner password when no user
    // bytes were passed.
    byte[] userPassword = padPassword(userID);
    if (userID == null || userID.length == 0)
      userPassword = padPassword(ownerID);

    // Hash padded password with MD5.
    byte[] hash = ByteArrayDecoder.decode(userPassword);

    // Encrypt padded owner password with padded user password using RC4.
    sourcePassword = padPassword(ownerID);
    // Revision 3 re-hashes the first keyBits / 8 bytes 50 times, then applies 20 RC4 passes over
    // the padded owner password, each keyed with those bytes XORed with the pass number 0 to 19.
    if (revision == 3 || revision == 4) {
      byte[] newKey = new byte[keyBits / 8];
      for (int i = 0; i < 50; i++) {
        System.arraycopy(ByteArrayDecoder.decode(hash, newKey.length), 0, hash, 0, newKey.length);
      }

      // Store key bytes.
      System.arraycopy(sourcePassword, 0, this.ownerKey, 0, 32);
      for (int i = 0; i < 20; i++) {
        for (int j = 0; j < newKey.length; j++)
          newKey[j] = (byte) (hash[j] &0xff ^ i);
        rc4.setKey(newKey);
        rc4.transform(this.ownerKey);
      }
    } // Standard revision 2 encryption:
    else {
      // Revision 2 uses one RC4 pass keyed with the first 5 hash bytes.
      rc4.setKey(hash, 0, 5);
      rc4.transform(sourcePassword, this.ownerKey);
    }
  }

  private void computeEncryptionKey(byte[] id, byte[] sourcePassword) {
    this.encryptionKey = new byte[this.keyBits / 8];
    ByteArrayDecoder digest = new ByteArrayDecoder();
    byte[] hash;

    // Pad passwords shorter than 32 characters.
    byte[] userPassword = sourcePassword;
    userPassword = padPassword(userPassword);

    // Add data to hash function.
    digest.write(userPassword, userPassword.length);
    digest.write(this.ownerKey, this.ownerKey.length);
    // Permissions are fed least significant byte first.
    digest.write(new byte[] { (byte) this.permissions, (byte) (this.permissions >> 8),
        (byte) (this.permissions >> 16), (byte)(this.permissions >> 24) }, 4);
    if (id != null)
      digest.write(id, id.length);
    digest.finish();
    hash = digest.getOutput();

    // Possibly change key length.
    byte[] outputKey = new byte[this.encryptionKey.length];
    // Keeps the first keyBits / 8 bytes of the hash, 5 for 40-bit and 16 for 128-bit; revision 3
    // then re-hashes them 50 times.
    System.arraycopy(hash, 0, outputKey, 0, this.encryptionKey.length);
    if (this.revision == 3 || this.revision == 4) {
      for (int i = 0; i < 50; i++)
        System.arraycopy(ByteArrayDecoder.decode(outputKey), 0, outputKey, 0, this.encryptionKey.length);
    }
    System.arraycopy(outputKey, 0, this.encryptionKey, 0, this.encryptionKey.length);
  }

  private void computeUserPassword(byte[] id) {
    // Create user value.
    this.userKey = new byte[32];
    // Revision 3 hashes the padding and id, keeps 16 bytes, zero-fills the other 16, then runs 20
    // RC4 passes over the first 16, keyed with the encryption key XORed with the pass number.
    if (this.revision == 3 || this.revision == 4) {
      ByteArrayDecoder digest = new ByteArrayDecoder();
      digest.write(padding, padding.length);
      digest.write(id, id.length);
      digest.finish();
      byte[] hash = digest.getOutput();
      System.arraycopy(hash, 0, this.userKey, 0, 16);
      for (int i = 16; i < 32; i++)
        this.userKey[i] = 0;

      for (int i = 0; i < 20; i++) {
        for (int j = 0; j < this.encryptionKey.length; j++)
          hash[j] = (byte) (this.encryptionKey[j] &0xff ^ i);
        this.rc4.setKey(hash, 0, this.encryptionKey.length);
        this.rc4.transform(this.userKey, 0, 16);
      }
    } // Standard encryption revision 2:
    else {
      // Revision 2 RC4-encrypts the 32-byte padding with the encryption key.
      this.rc4.setKey(this.encryptionKey);
      this.rc4.transform(padding, this.userKey);
    }
  }

  private static byte[] padPassword(byte[] password) {
    byte[] paddedPassword = new byte[32];
    // Null or empty input gives the padding alone; longer input is cut to 32 bytes, and shorter
    // input is followed by the start of the padding, so 5 bytes get 27 padding bytes.
    if (password == null || password.length == 0)
      System.arraycopy(padding, 0, paddedPassword, 0, 32);
    else {
      System.arraycopy(password, 0, paddedPassword, 0, Math.min(password.length, 32));
      if (password.length < 32)
        System.arraycopy(padding, 0, paddedPassword, password.length, 32 - password.length);
    }
    return (paddedPassword);
  }
}

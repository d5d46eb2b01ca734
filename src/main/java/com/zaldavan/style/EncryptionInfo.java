package com.zaldavan.style;

/**
 * Reads the XML encryption descriptor: key data, data integrity values
 * and the key encryptor.
 * Extends {@link EncryptionParams}, which reads the keyData attributes.
 */
class EncryptionInfo extends EncryptionParams {

    private byte[] encryptedKey;
    private byte[] encryptedHmacKey;
    private EncryptionKeyInfo keyEncryptor;

    /** Tag name index for key elements. */
    private static final imaging.AttributeIndex KEY_TAGS = new imaging.AttributeIndex(
        "keyData", "dataIntegrity", "keyEncryptors", "keyEncryptor",
        "encryptedKey", "encryptedHmacKey", "encryptedHmacValue");

    /**
     * Creates a new EncryptionInfo by parsing the given binary stream.
     *
     * @param reader  binary reader pointing at the start of the descriptor
     */
    EncryptionInfo(imaging.BinaryReader reader) throws Exception {
        // Everything from the stream's current position is copied into memory before the XML is
        // read.
        imaging.ByteBuffer2 buffer = new imaging.ByteBuffer2();
        imaging.Checks.copyStream(reader.getStream(), buffer);

        XmlReader xml = new XmlReader(buffer);
        String name = xml.getName();

        // Visits every element under the root. Any element outside KEY_TAGS throws, so an
        // unexpected element fails the whole parse.
        while (xml.seekElement(name)) {
            switch (KEY_TAGS.indexOf(xml.getName())) {
                case 0: // keyData
                    readDataIntegrity(xml);
                    break;
                case 1: // dataIntegrity
                    readEncryptedKeys(xml);
                    break;
                case 2: // keyEncryptors
                // These are containers only: the loop passes through them to their children.
                case 3: // keyEncryptor
                    break;
                case 4: // encryptedKey
                    // If more than one encryptedKey element is present, the last one read is kept.
                    keyEncryptor = new EncryptionKeyInfo(xml);
                    break;
                default:
                    throw new IllegalStateException("Unknown tag name.");
            }
        }
    }

    /**
     * Reads the keyData attributes through the base class.
     */
    private void readDataIntegrity(XmlReader xml) {
        while (xml.hasAttributesExcludingXmlns()) {
            // readAttribute returns false for an attribute it does not handle, and that aborts
            // parsing.
            if (!readAttribute(xml)) {
                throw new IllegalStateException("Unknown tag name.");
            }
        }
    }

    /**
     * Reads the dataIntegrity attributes encryptedHmacKey and encryptedHmacValue.
     */
    private void readEncryptedKeys(XmlReader xml) {
        while (xml.hasAttributesExcludingXmlns()) {
            switch (KEY_TAGS.indexOf(xml.getName())) {
                case 5: // encryptedHmacKey
                    // encryptedHmacKey fills the encryptedKey field, and encryptedHmacValue fills
                    // the encryptedHmacKey field. Both stay null if dataIntegrity is missing.
                    encryptedKey = imaging.Conversions.toBytes(xml.getValue());
                    break;
                case 6: // encryptedHmacValue
                    encryptedHmacKey = imaging.Conversions.toBytes(xml.getValue());
                    break;
                default:
                    throw new IllegalStateException("Unknown tag name.");
            }
        }
    }

    /** Returns the decoded encryptedHmacKey value. */
    byte[] getEncryptedHmacKey() {
        return encryptedKey;
    }

    /** Returns the decoded encryptedHmacValue. */
    byte[] getEncryptedHmac() {
        return encryptedHmacKey;
    }

    /** Returns the key information read from the encryptedKey element. */
    EncryptionKeyInfo getKeyEncryptor() {
        return keyEncryptor;
    }
}

package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Conversions;

/**
 * The password key encryptor of an agile encryption descriptor (its encryptedKey element): the key
 * parameters read by {@link EncryptionParams}, the encrypted verifier hash input and value, and
 * the encrypted key.
 */
class EncryptionKeyInfo extends EncryptionParams {

    private byte[] verifierInput;
    private byte[] verifierValue;
    private byte[] encryptedKey;

    private static final AttributeIndex VALUE_NAMES = new AttributeIndex(
        "encryptedVerifierHashInput", "encryptedVerifierHashValue", "encryptedKeyValue");

    EncryptionKeyInfo(XmlReader xml) {
        while (xml.hasAttributesExcludingXmlns()) {
            // The base class takes its attributes first; only those it does not consume are
            // matched here.
            if (readAttribute(xml))
                continue;
            // The case numbers follow the order of VALUE_NAMES, so reordering the names breaks the
            // cases.
            switch (VALUE_NAMES.indexOf(xml.getName())) {
                case 0:
                    // A value whose attribute is absent stays null.
                    verifierInput = Conversions.toBytes(xml.getValue());
                    break;
                case 1:
                    verifierValue = Conversions.toBytes(xml.getValue());
                    break;
                case 2:
                    encryptedKey = Conversions.toBytes(xml.getValue());
                    break;
                default:
                    // Any other attribute throws, which stops reading the whole key descriptor.
                    throw new IllegalStateException("Unknown tag name.");
            }
        }
    }

    byte[] getVerifierInput() {
        return verifierInput;
    }

    byte[] getVerifierValue() {
        return verifierValue;
    }

    byte[] getEncryptedKey() {
        return encryptedKey;
    }
}

/*
 * Collects encryption settings from XML attributes. A subclass passes each attribute the reader is
 * on to readAttribute, which matches the name against a fixed index and stores the parsed value;
 * the getters then return the results. Attributes may come in any order, and an attribute that
 * never appears leaves its field at zero or null.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Conversions;

abstract class EncryptionParams {
    private int saltSizeValue;
    private int blockSize;
    private int keyBits;
    private int hashSize;
    private int spinCount;
    private String cipherAlgorithm;
    private String cipherChaining;
    private String hashAlgorithm;
    private byte[] saltValue;
    /**
     * A name's position in this list is its case number in readAttribute, so reordering or
     * inserting names here requires the same change in the switch.
     */
    private static final AttributeIndex KEY_NAMES = new AttributeIndex("saltSize", "blockSize", "keyBits", "hashSize", "cipherAlgorithm",
            "cipherChaining", "hashAlgorithm", "saltValue", "spinCount");

    /**
     * Returns true when the current attribute is one of the known keys and its value was stored.
     * It returns false otherwise, so the caller can handle other attributes itself. A repeated
     * attribute overwrites the earlier value.
     */
    protected boolean readAttribute(XmlReader reader) {
        switch (KEY_NAMES.indexOf(reader.getName())) {
            case 0:
                saltSizeValue = reader.getValueAsInt();
                break;
            case 1:
                blockSize = reader.getValueAsInt();
                break;
            case 2:
                keyBits = reader.getValueAsInt();
                break;
            case 3:
                hashSize = reader.getValueAsInt();
                break;
            case 4:
                cipherAlgorithm = reader.getValue();
                break;
            case 5:
                cipherChaining = reader.getValue();
                break;
            case 6:
                hashAlgorithm = reader.getValue();
                break;
            case 7:
                // The salt arrives as attribute text and is turned into a byte array by
                // Conversions.toBytes before it is stored.
                saltValue = Conversions.toBytes(reader.getValue());
                break;
            case 8:
                spinCount = reader.getValueAsInt();
                break;
            default:
                return false;
        }
        return true;
    }

    int getBlockSize() {
        return blockSize;
    }

    int getKeyBits() {
        return keyBits;
    }

    int getHashSize() {
        return hashSize;
    }

    int getSpinCount() {
        return spinCount;
    }

    String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    String getCipherChaining() {
        return cipherChaining;
    }

    String getHashAlgorithm() {
        return hashAlgorithm;
    }

    byte[] getSaltValue() {
        return saltValue;
    }
}

package com.zaldavan.style;

import imaging.EncryptionConfig;

/**
 * Holds the passwords, permission bits and algorithm, which are handed to the writer as one
 * EncryptionConfig.
 */
public class PdfEncryption {
    private String userPassword;
    private String ownerPassword;
    private int permissions;
    private int algorithm;

    /**
     * Encryption configuration.
     *
     * @param userPassword
     * The user password.
     * @param ownerPassword
     * The owner password.
     * @param encryptionAlgorithm
     * The encryption algorithm.
     */
    public PdfEncryption(String userPassword, String ownerPassword, int encryptionAlgorithm) {
        // Permissions start at 0, which PdfPermissions names DISALLOW_ALL, until setPermissions is
        // called.
        this.permissions = 0;
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        // The algorithm is not checked here; an unknown value only fails later, when mapAlgorithm
        // runs.
        this.algorithm = encryptionAlgorithm;
    }

    /**
     * The user password for the encrypted document.
     *
     * @return
     * The user password.
     */
    public String getUserPassword() {
        return this.userPassword;
    }

    /**
     * The user password for the encrypted document.
     *
     * @param value
     * The user password.
     */
    public void setUserPassword(String value) {
        this.userPassword = value;
    }

    /**
     * The owner password for the encrypted document.
     *
     * @return
     * The owner password.
     */
    public String getOwnerPassword() {
        return this.ownerPassword;
    }

    /**
     * The owner password for the encrypted document.
     *
     * @param value
     * The owner password.
     */
    public void setOwnerPassword(String value) {
        this.ownerPassword = value;
    }

    /**
     * The document permissions.
     *
     * @return
     * The permissions.
     */
    public int getPermissions() {
        return this.permissions;
    }

    /**
     * The document permissions.
     *
     * @param value
     * The permissions.
     */
    public void setPermissions(int value) {
        this.permissions = value;
    }

    /**
     * The encryption algorithm.
     *
     * @return
     * The encryption algorithm.
     */
    public int getAlgorithm() {
        return this.algorithm;
    }

    /**
     * The encryption algorithm.
     *
     * @param value
     * The encryption algorithm.
     */
    public void setAlgorithm(int value) {
        this.algorithm = value;
    }

    /**
     * Throws IllegalStateException when the algorithm is neither RC4_40 nor RC4_128.
     */
    EncryptionConfig toEncryptionInfo() {
        return new EncryptionConfig(
                this.userPassword,
                this.ownerPassword,
                this.permissions,
                mapAlgorithm(this.algorithm));
    }

    /**
     * Maps this class's algorithm constants onto the writer's codes; both happen to be 0 and 1,
     * but each is listed so the two sets can change apart.
     */
    int mapAlgorithm(int value) {
        switch (value) {
            case PdfEncryptionAlgorithm.RC4_40:
                return 0;
            case PdfEncryptionAlgorithm.RC4_128:
                return 1;
            default:
                throw new IllegalStateException("Unknown PDF encryption algorithm.");
        }
    }

}

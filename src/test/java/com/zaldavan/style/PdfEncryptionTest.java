package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.EncryptionConfig;
import org.junit.jupiter.api.Test;

class PdfEncryptionTest {

    @Test
    void writerSettingsKeepEachPasswordInItsRoleAndMapTheAlgorithm() {
        PdfEncryption encryption = new PdfEncryption("user", "owner", PdfEncryptionAlgorithm.RC4_128);
        encryption.setPermissions(4 | 16);
        EncryptionConfig config = encryption.toEncryptionInfo();
        // The owner password feeds the /O entry and the user password the /U entry of the standard
        // security handler, so the two must not trade places on the way to the writer.
        assertEquals("owner", config.getOwnerPassword());
        assertEquals("user", config.getUserPassword());
        assertEquals(20, config.getPermissions());
        assertEquals(1, config.getEncryptionMode());

        encryption.setAlgorithm(PdfEncryptionAlgorithm.RC4_40);
        assertEquals(0, encryption.toEncryptionInfo().getEncryptionMode());
    }

    @Test
    void unknownAlgorithmFailsWhenHandedToTheWriter() {
        PdfEncryption encryption = new PdfEncryption("user", "owner", 7);
        assertThrows(IllegalStateException.class, encryption::toEncryptionInfo);
    }
}

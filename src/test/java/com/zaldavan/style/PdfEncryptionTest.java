package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PdfEncryptionTest {

    @Test
    void unknownAlgorithmFailsWhenHandedToTheWriter() {
        PdfEncryption encryption = new PdfEncryption("user", "owner", 7);
        assertThrows(IllegalStateException.class, encryption::toEncryptionInfo);
    }
}

package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordProtectionTest {

    @Test
    void verifiesThePasswordBeforeAndAfterItIsHashed() {
        // A fresh instance has no password, so isPasswordRequired starts false.
        PasswordProtection protection = new PasswordProtection();
        assertFalse(protection.isPasswordRequired());
        protection.setPassword("s3cret");
        assertTrue(protection.isPasswordRequired());
        assertTrue(protection.verifyPassword("s3cret"));
        assertFalse(protection.verifyPassword("S3cret"));

        // The same plaintext must still verify after applySecurity, while a prefix or the empty
        // string must not.
        protection.applySecurity();
        assertTrue(protection.verifyPassword("s3cret"));
        assertFalse(protection.verifyPassword("s3cre"));
        assertFalse(protection.verifyPassword(""));

        // The copy must not share password state: setting one on it leaves the original's
        // unchanged.
        PasswordProtection copy = protection.deepCopy();
        copy.setPassword("other");
        assertTrue(protection.verifyPassword("s3cret"));
        assertTrue(copy.verifyPassword("other"));
    }
}

package com.zaldavan.style;

/**
 * The document's editing protection: what may be edited (protection type, -1 for none), whether
 * formatting is restricted, whether the protection is enforced, and its password hash.
 */
class DocumentProtection extends PasswordProtection
{
    /**
     * A new protection starts unprotected and not enforced, with no password hash.
     */
    private int protectionType = ProtectionType.NO_PROTECTION;
    private boolean enforced;
    private boolean formattingRestricted;
    private boolean autoFormatOverride;
    private int passwordHash;

    DocumentProtection()
    {
    }

    DocumentProtection copy()
    {
        // The cast relies on deepCopy returning an object of this class.
        return (DocumentProtection) deepCopy();
    }

    int getProtectionType()
    {
        return protectionType;
    }

    void setProtectionType(int value)
    {
        protectionType = value;
    }

    boolean isEnforced()
    {
        return enforced;
    }

    void setEnforced(boolean value)
    {
        enforced = value;
    }

    boolean isFormattingRestricted()
    {
        return formattingRestricted;
    }

    void setFormattingRestricted(boolean value)
    {
        formattingRestricted = value;
    }

    boolean isAutoFormatOverride()
    {
        return autoFormatOverride;
    }

    void setAutoFormatOverride(boolean value)
    {
        autoFormatOverride = value;
    }

    /** The legacy 32-bit password hash (0 for none), apart from the plain password. */
    int getPasswordHash()
    {
        return passwordHash;
    }

    /**
     * The value stored is the legacy hash, not a plain password; getPasswordHash returns it
     * unchanged.
     */
    void setPassword(int value)
    {
        passwordHash = value;
    }
}

package com.zaldavan.style;

import imaging.Checks;
import imaging.Intent;
import imaging.StringUtils2;

/**
 * Represents access to document options security and password protection.
 */
public class PasswordProtection implements Cloneable
{
    private boolean encrypted;
    /**
     * An empty password means no protection.
     */
    private String password = "";
    private HashKeyDeriver securityData = new HashKeyDeriver();

    /**
     * Creates a new PasswordProtection object with default values.
     */
    PasswordProtection()
    {
    }

    /**
     * The clone is shallow, so the hash data is copied separately to keep the copies independent.
     */
    PasswordProtection deepCopy()
    {
        PasswordProtection c = (PasswordProtection)cloneSelf();
        c.securityData = securityData.copy();
        return c;
    }

    /**
     * Specifies whether document should be encrypted. Default is false.
     */
    public boolean isEncrypted()
    {
        return encrypted;
    }

    public void setEncrypted(boolean value)
    {
        encrypted = value;
    }

    /**
     * <p>Configures password protection for a document with the password specified.
     * To remove password protection from the document, set <c>password</c> value as an empty string.</p>
     */
    public void setPassword(String password)
    {
        Checks.checkNotNull((Object)password, "password");
        this.password = password;
        // Clearing the hash makes verification compare plain text until applySecurity builds a new
        // hash.
        securityData.hash = null;
    }

    public boolean verifyPassword(String password)
    {
        // Null or empty input never verifies, even when no password is set.
        if (!Checks.hasText(password))
            return false;

        if (securityData.hash != null)
        {
            HashKeyDeriver sv = new HashKeyDeriver();
            sv.initForPassword(password, securityData);
            return java.util.Arrays.equals(securityData.hash, sv.hash);
        }
        else
            return StringUtils2.equals(this.password, password);
    }

    String getPassword()
    {
        return password;
    }

    HashKeyDeriver getSecurityData()
    {
        return securityData;
    }

    /**
     * Specifies whether document is password protected.
     */
    public boolean isPasswordRequired()
    {
        // Protected if a plain password is set or hash data has been set up.
        return Checks.hasText(password) || !securityData.isUninitialized();
    }

    /**
     * Builds the hash only once, and only from a non-empty password.
     */
    void applySecurity()
    {
        if (Checks.hasText(password) && securityData.isUninitialized())
            securityData.initForPassword(password, securityData);
    }

    protected Object cloneSelf()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}

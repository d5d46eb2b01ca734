package com.zaldavan.style;

/**
 Specifies the target digital signature type.
*/
public final class DigitalSignatureType
{
    /**
     Unknown signature type
    */
    public static final int UNKNOWN = 0;
    /**
     CryptoAPI (CAPI). Binary signature.
    */
    public static final int CRYPTO_API = 1;
    /**
     XML signature.
    */
    public static final int XML_DSIG = 2;
    /**
     * COUNT is one past the highest value. It is not a valid type and is not returned by values().
     */
    public static final int COUNT = 3;

    private DigitalSignatureType()
    {
    }

    /**
     Returns indicating string representation for the specified value.
    
     @param value The value to get indicator for.
    */
    public static String nameOf(int value)
    {
        switch (value)
        {
            case UNKNOWN: return "UNKNOWN";
            case CRYPTO_API: return "CRYPTO_API";
            case XML_DSIG: return "XML_DSIG";
            // An unrecognised value yields a message string instead of an exception, unlike
            // fromName.
            default: return "Unknown DigitalSignatureType value.";
        }
    }

    /**
     Returns a value corresponding to the given string representation.
    
     @param name The string representation of the value.
    */
    public static int fromName(String name)
    {
        // Names match exactly and case-sensitively. Null or any other string throws
        // IllegalArgumentException.
        if ("UNKNOWN".equals(name))
            return UNKNOWN;

        if ("CRYPTO_API".equals(name))
            return CRYPTO_API;

        if ("XML_DSIG".equals(name))
            return XML_DSIG;

        throw new IllegalArgumentException("Unknown DigitalSignatureType name.");
    }

    public static int[] values()
    {
        // A new array is built on each call, so callers may modify it.
        return new int[] {
            UNKNOWN,
            CRYPTO_API,
            XML_DSIG,
        };
    }
}

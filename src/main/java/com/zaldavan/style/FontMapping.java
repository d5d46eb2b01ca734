package com.zaldavan.style;

import imaging.CertificateWrapper;

/**
 * Specifies a font to be applied in place of some missing one. 
 */
public class FontMapping
{
    /**
     * Holds the required font name first and the substitute second.
     */
    private CertificateWrapper mapping;

    /**
     * @param requiredFont Font name that must be replaced.
     * @param substituteFont Name of font that must be used instead.
     */
    public FontMapping(String requiredFont, String substituteFont)
    {
        mapping = new CertificateWrapper(requiredFont, substituteFont);
    }

    CertificateWrapper getMapping()
    {
        return mapping;
    }
}

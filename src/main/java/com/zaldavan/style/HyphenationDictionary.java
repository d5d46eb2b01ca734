package com.zaldavan.style;

import imaging.ByteCodec;

/**
 * The hyphenation patterns of one language, as read from a dictionary file in the given
 * encoding. EMPTY stands for a language whose dictionary is known to be missing.
 */
class HyphenationDictionary
{
    /**
     * EMPTY carries a null encoding, so code that reads the encoding must check isEmpty first.
     */
    static final HyphenationDictionary EMPTY = new HyphenationDictionary(new String[0], null);

    private final String[] patterns;
    private final ByteCodec encoding;

    HyphenationDictionary(String[] patterns, ByteCodec encoding)
    {
        this.patterns = patterns;
        this.encoding = encoding;
    }

    boolean isEmpty()
    {
        // True for EMPTY and for any dictionary read with no patterns; the two are not told apart
        // here.
        return patterns.length == 0;
    }
}

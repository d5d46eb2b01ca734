/*
 * Implements :lang() matching against the element's language. It accepts an exact case-insensitive
 * match or a prefix made of the language followed by a hyphen.
 */
package com.zaldavan.style;

import imaging.Checks;

class LangSelector extends PseudoClassSelector
{
    LangSelector(String language)
    {
        this.language = language;
    }

    @Override
    boolean matches(Attributes attributes)
    {
        String lang = attributes.getLang();
        if (Checks.equalsIgnoreCase(lang,language))
            return true;
        // With language "en", the value "EN-us" starts with "en-" and matches, while "eng" fails
        // because its fourth character is not a hyphen.
        String sublang = language + '-';
        if (lang.length() < sublang.length())
            return false;
        return Checks.equalsIgnoreCase(lang.substring(0, 0 + sublang.length()), sublang);
    }

    @Override
    protected String name()
    {
        return "lang(" + language + ")";
    }

    @Override
    protected String toCss()
    {
        return ":lang(" + language + ")";
    }

    private String language;
}

/*
 * Special character whose code is the hyphen-minus passed to SpecialCharacter.
 */
package com.zaldavan.style;

class HyphenCharacter extends SpecialCharacter
{
    HyphenCharacter()
    {
        super('-');
    }
}

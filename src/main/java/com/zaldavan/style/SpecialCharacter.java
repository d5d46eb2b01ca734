package com.zaldavan.style;

/**
 * A bullet label made of one typed character, such as '-'.
 */
class SpecialCharacter extends SymbolRule
{
    SpecialCharacter(char symbol)
    {
        // The symbol is kept by SymbolRule; nothing else is added here.
        super(symbol);
    }
}

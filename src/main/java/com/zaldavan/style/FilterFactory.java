/*
 * Declares builders returning StyleDeclarations: one from a token list, start and attribute set,
 * plus default and special variants, and a special-mode query.
 */
package com.zaldavan.style;

interface FilterFactory {

  StyleDeclarations buildTransform(TokenList names, int start, boolean isContext,
    int[] attrSet);

  StyleDeclarations createDefaultFilter(boolean isContext);

  StyleDeclarations createSpecialFilter(boolean isContext);

  boolean hasSpecialMode();
}

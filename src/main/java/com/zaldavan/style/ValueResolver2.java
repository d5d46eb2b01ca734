package com.zaldavan.style;

/**
 * Gives the styles that an element's presentational attributes stand for; they rank below every
 * style rule.
 */
interface ValueResolver2 {
    /**
     * Callers must let every style rule override the declarations returned here.
     */
    StyleDeclarations resolve(Attributes element);
}

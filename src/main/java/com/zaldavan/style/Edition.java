/*
 * Declares two edition values, Professional and Enterprise, with no behavior.
 */
package com.zaldavan.style;

/**
 * Edition enumeration.
 */
enum Edition {

    Professional,

    Enterprise;
}

package com.zaldavan.style;

import java.lang.annotation.Documented;

/**
 * Marks a member that is public for the library's own use only.
 */
@Documented
@interface Internal {
}

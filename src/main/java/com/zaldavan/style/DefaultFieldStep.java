package com.zaldavan.style;

/**
 * Step for field types 0 and 2, which add no behaviour of their own.
 */
class DefaultFieldStep extends FieldBase {
}

package com.zaldavan.style;

/**
 * A field type without behaviour of its own.
 */
public class EmptyFieldC extends FieldBase {
}

/*
 * A field with no behavior of its own; everything comes from FieldBase.
 */
package com.zaldavan.style;

public class PlainField extends FieldBase {
}

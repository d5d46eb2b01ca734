/*
 * Declares a field type that adds nothing to FieldBase.
 */
package com.zaldavan.style;

public class PlaceholderFunction extends FieldBase {
}

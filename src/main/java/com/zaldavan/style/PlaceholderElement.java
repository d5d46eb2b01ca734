package com.zaldavan.style;

/**
 * Provides an object model for a field without specific behaviour.
 */
public class PlaceholderElement extends FieldBase {
}

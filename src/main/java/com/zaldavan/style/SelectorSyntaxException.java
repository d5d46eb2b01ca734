package com.zaldavan.style;

// Thrown while parsing when a selector is malformed.
@SuppressWarnings("serial")
class SelectorSyntaxException extends IllegalStateException
{
}

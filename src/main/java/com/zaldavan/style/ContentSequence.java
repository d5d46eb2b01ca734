package com.zaldavan.style;

// Base of the simple selectors (type, id, class, attribute, pseudo-class) that are matched
// against a single node.
abstract class ContentSequence extends SelectorBase
{
}

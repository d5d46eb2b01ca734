package com.zaldavan.style;

/**
 * A layout element that stands for a whole block (a paragraph's layout) rather than one character
 * position; NodeVisitor3 visits these, and StoryTracker detaches their section runs when one leaves
 * a tracked story.
 */
abstract class BlockElement extends LayoutElement {
}

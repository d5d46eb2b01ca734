package com.zaldavan.style;

/**
 * A layout element that stands for a whole frame (a positioned block's layout) rather than one
 * character position; StoryTracker detaches its section runs, as for a BlockElement, when one
 * leaves a tracked story.
 */
abstract class FrameElement extends LayoutElement {
}

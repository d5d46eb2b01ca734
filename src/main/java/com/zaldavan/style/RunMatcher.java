package com.zaldavan.style;

/**
 * A run element that decides which following runs belong with it, so that a list starting with it
 * is left as it is while every run matches.
 */
interface RunMatcher {
    /**
     * True when the element belongs with this run; one false ends the match.
     */
    boolean matches(LayoutElement element);
}

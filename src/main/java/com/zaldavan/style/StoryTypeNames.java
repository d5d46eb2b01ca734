/*
 * Maps each of the 16 StoryType constants to an upper-case name without underscores, for example
 * EVEN_PAGES_HEADER to "EVENPAGESHEADER" and MAIN_TEXT to "MAINTEXT".
 */
package com.zaldavan.style;

class StoryTypeNames
{
    /**
     * Each case returns a constant string, so the result never depends on anything but the
     * argument.
     */
    public static String toName(int storyType) {
        switch (storyType) {
            case StoryType.NONE:
                return "NONE";
            case StoryType.MAIN_TEXT:
                return "MAINTEXT";
            case StoryType.FOOTNOTES:
                return "FOOTNOTES";
            case StoryType.ENDNOTES:
                return "ENDNOTES";
            case StoryType.COMMENTS:
                return "COMMENTS";
            case StoryType.TEXTBOX:
                return "TEXTBOX";
            case StoryType.EVEN_PAGES_HEADER:
                return "EVENPAGESHEADER";
            case StoryType.PRIMARY_HEADER:
                return "PRIMARYHEADER";
            case StoryType.EVEN_PAGES_FOOTER:
                return "EVENPAGESFOOTER";
            case StoryType.PRIMARY_FOOTER:
                return "PRIMARYFOOTER";
            case StoryType.FIRST_PAGE_HEADER:
                return "FIRSTPAGEHEADER";
            case StoryType.FIRST_PAGE_FOOTER:
                return "FIRSTPAGEFOOTER";
            case StoryType.FOOTNOTE_SEPARATOR:
                return "FOOTNOTESEPARATOR";
            case StoryType.FOOTNOTE_CONTINUATION_SEPARATOR:
                return "FOOTNOTECONTINUATIONSEPARATOR";
            case StoryType.ENDNOTE_SEPARATOR:
                return "ENDNOTESEPARATOR";
            case StoryType.ENDNOTE_CONTINUATION_SEPARATOR:
                return "ENDNOTECONTINUATIONSEPARATOR";
            // Any value outside the 16 listed constants throws rather than returning a fallback
            // name, so a new StoryType constant needs a case here before it can be named.
            default:
                throw new IllegalArgumentException("Parameter name: Unknown StoryType value, please update StoryTypeEnum.ToUpperString().");
        }
    }
}

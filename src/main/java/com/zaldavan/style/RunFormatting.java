package com.zaldavan.style;

/**
 * The run and paragraph formatting of a document builder, saved to be put back after a stretch
 * written in another formatting.
 */
class RunFormatting {
    private final BorderProperties runProperties;
    private final CharacterRun paragraphProperties;

    /**
     * Holds the given objects without copying; Section.saveFormatting passes copies, so later
     * builder edits leave a saved state alone.
     */
    RunFormatting(BorderProperties runProperties, CharacterRun paragraphProperties) {
        this.runProperties = runProperties;
        this.paragraphProperties = paragraphProperties;
    }

    BorderProperties getRunProperties() {
        return runProperties;
    }

    CharacterRun getParagraphProperties() {
        return paragraphProperties;
    }
}

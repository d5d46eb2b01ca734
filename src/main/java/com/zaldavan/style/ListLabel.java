package com.zaldavan.style;

import imaging.Intent;

/**
 * The list label that numbering gave a paragraph: the parts of its text and the counter they were
 * built from, as it stood for that paragraph.
 */
class ListLabel
{
    private final String[] parts;
    private final ListCounter counter;

    ListLabel(String[] parts, ListCounter counter)
    {
        // The array is kept as given, so later changes to it change getText.
        this.parts = parts;
        this.counter = counter;
    }

    String getText()
    {
        return Intent.concat(parts);
    }

    ListCounter getCounter()
    {
        return counter;
    }

    /** The list level the label was built for. */
    ListLevelStyle getFormat()
    {
        // Read from the counter at call time, so the result follows the counter if it moves on
        // after the label is built.
        return counter.currentLevel();
    }

    /** The level's run properties, which format the label. */
    CharacterFormat getFont()
    {
        return getFormat().getCharacterCache();
    }
}

package com.zaldavan.style;

/**
 * A field type's reading of its field code: what each switch and each positional argument is.
 * 0 is unknown; other values are the field type's own kinds (for example, whether a switch takes a
 * value).
 */
interface ResultProvider {
    int classifySwitch(String name);

    /**
     * Arguments are classified by position alone, without their text.
     */
    int classifyArgument(int index);
}

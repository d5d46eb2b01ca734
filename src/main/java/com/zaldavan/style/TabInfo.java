package com.zaldavan.style;

/**
 * The tab context of a paragraph piece, as CellBounds reads it: the paragraph's tab stops and its
 * indents (raw values, as the tab positions are), resolved through its styles.
 */
class TabInfo {
    private final CharacterRun props;

    TabInfo(CharacterRun props) {
        this.props = props;
    }

    /** The paragraph's tab stops (key 1140). */
    TabStopMap getGrid() {
        // getOrDefault gives a value even when the paragraph sets none itself.
        return (TabStopMap) props.getOrDefault(1140);
    }

    /** The first-line indent (key 1170); negative for a hanging indent. */
    int getIndent() {
        // Indents are raw values in the tab positions' unit, so they compare with tab stops
        // without conversion.
        return ((Integer) props.getOrDefault(1170)).intValue();
    }

    /** The left indent (key 1160), where a hanging first line's implicit stop lies. */
    int getTableWidth() {
        return ((Integer) props.getOrDefault(1160)).intValue();
    }
}

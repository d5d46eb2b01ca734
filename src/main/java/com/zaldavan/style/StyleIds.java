/*
 * Maps built-in style ids to small indexes through a static table: ids 0–9 map to themselves, and
 * 0x41, 0x69 and 0x6B map to 10–12. These mapped values set index options on ListNode2 styles.
 * mapIstd returns 4095 for ids outside the table, and applyBaseStyleId reads that value as having
 * no mapping.
 */
package com.zaldavan.style;

import imaging.CffOperatorTable;

class StyleIds {
    private static CffOperatorTable styleIdMap = new CffOperatorTable();

    static {
        StyleIds.styleIdMap.add(0, 0);
        StyleIds.styleIdMap.add(1, 1);
        StyleIds.styleIdMap.add(2, 2);
        StyleIds.styleIdMap.add(3, 3);
        StyleIds.styleIdMap.add(4, 4);
        StyleIds.styleIdMap.add(5, 5);
        StyleIds.styleIdMap.add(6, 6);
        StyleIds.styleIdMap.add(7, 7);
        StyleIds.styleIdMap.add(8, 8);
        StyleIds.styleIdMap.add(9, 9);
        StyleIds.styleIdMap.add(0x41, 10);
        StyleIds.styleIdMap.add(0x69, 11);
        StyleIds.styleIdMap.add(0x6B, 12);
    }

    static int mapStyleName(String s) {
        return MathJcMapper.parseStyleId(MathJcMapper.styleNameFromLocalized(s));
    }

    /**
     * Sets the built-in index option to 4094, then takes the index from the existing style when
     * one is given. Without one, a style whose own index is a table key is moved to the style
     * sheet's next index; other styles keep theirs.
     */
    static void inheritBaseStyle(ListNode2 style, ListNode2 existing) throws Exception {
        style.setBuiltinIndexOption(4094, true);
        if (existing != null)
            style.setIndexOption(existing.getIndexValue(), true);
        else if (hasStandardId(style.getIndexValue()))
            style.setIndexOption(style.getStyleSheet().nextIndex(), true);
    }

    /**
     * Returns true when an index option was set. Istd 0x69 maps to 11, so 11 is set and the result
     * is true. An istd outside the table with no existing style only gets the built-in option and
     * returns false.
     */
    static boolean applyBaseStyleId(ListNode2 style, int istd, ListNode2 existing, boolean notify) throws Exception {
        boolean applied = false;
        style.setBuiltinIndexOption(istd, notify);
        int mapped = mapIstd(istd);
        if (mapped != 4095) {
            style.setIndexOption(mapped, notify);
            applied = true;
        } else if (existing != null) {
            style.setIndexOption(existing.getIndexValue(), notify);
            applied = true;
        }
        return applied;
    }

    static int mapIstd(int i) {
        int mapped = StyleIds.styleIdMap.get(i);
        // A key missing from the table comes back as the table's missing-value marker, which is
        // replaced by 4095.
        if (CffOperatorTable.isMissingValue(mapped))
            mapped = 4095;
        return mapped;
    }

    static boolean hasStandardId(int i) {
        return StyleIds.styleIdMap.containsKey(i);
    }

    /**
     * Heading levels are 1 through 9 inclusive.
     */
    static boolean isHeadingLevel(int i) {
        return (i >= 1) && (i <= 9);
    }

    static boolean isListStyle(ListNode2 t) {
        return (t.getBuiltinIndex() == 0x41) || (t.getBuiltinIndex() == 0x69);
    }
}

/*
 * Holds scalar style settings (bold, italic, visible, level, enabled, width) together with an
 * AttributeMap of StyleEntry records. resetStyles and resetDefaults each clear the map, refill it
 * with a fixed set of entries through addEntry and finish with initDefaults; resetStyles also
 * zeroes level and turns off visible and enabled. matches compares a StyleEntry against the scalar
 * settings, and copy gives the copy its own map.
 */
package com.zaldavan.style;

class StyleFlags implements Cloneable {
    private boolean bold;

    private boolean italic;

    private boolean visible;

    private int level;

    private boolean enabled;

    private int width;

    private AttributeMap borders;

    StyleFlags() {
        // Defaults: visible and enabled true, level 99, width 267, bold and italic false.
        visible = true;
        level = 99;
        enabled = true;
        width = 267;
        borders = new AttributeMap();
    }

    StyleFlags copy() {
        StyleFlags result = (StyleFlags) cloneObject();

        // Object.clone copies only the reference, so without this line the copy and the original
        // would share one map.
        result.borders = borders.copyAttributes();
        return result;
    }

    boolean matches(StyleEntry entry) {
        // Pairs hidden with bold, locked with italic, flag with visible, priority with level and
        // shown with enabled. Entries built by addEntry always have hidden false, so they can
        // match only while bold is false. A fresh StyleFlags matches an entry with hidden false,
        // locked false, flag true, priority 99 and shown true.
        return entry.isHidden() == isBold() && entry.isLocked() == isItalic()
                && entry.isFlag() == isVisible()
                && entry.getPriority() == getLevel()
                && entry.isShown() == isEnabled();
    }

    boolean isBold() {
        return bold;
    }

    void setBold(boolean flag) {
        bold = flag;
    }

    boolean isItalic() {
        return italic;
    }

    void setItalic(boolean flag) {
        italic = flag;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean flag) {
        visible = flag;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int i) {
        level = i;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean flag) {
        enabled = flag;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int i) {
        width = i;
    }

    AttributeMap getBorders() {
        return borders;
    }

    void resetStyles() {
        // Only level, visible and enabled are reset; bold, italic and width keep their values.
        level = 0;
        visible = false;
        enabled = false;
        borders.clearAttributes();
        // Fifteen entries, ids 0 to 9 plus 34, 62, 74, 87 and 88, all locked with priority 0; ids
        // 0, 1, 62, 74, 87 and 88 have flag and shown false, the rest true.
        addEntry(0, 0, false, false, true);
        addEntry(1, 0, false, false, true);
        addEntry(2, 0, true, true, true);
        addEntry(3, 0, true, true, true);
        addEntry(4, 0, true, true, true);
        addEntry(5, 0, true, true, true);
        addEntry(6, 0, true, true, true);
        addEntry(7, 0, true, true, true);
        addEntry(8, 0, true, true, true);
        addEntry(9, 0, true, true, true);
        addEntry(34, 0, true, true, true);
        addEntry(62, 0, false, false, true);
        addEntry(74, 0, false, false, true);
        addEntry(87, 0, false, false, true);
        addEntry(88, 0, false, false, true);
        initDefaults();
    }

    void resetDefaults() {
        // Unlike resetStyles, the scalar fields are left unchanged; only the map is rebuilt.
        borders.clearAttributes();
        // Twenty-six entries whose ids overlap those of resetStyles with different priorities,
        // e.g. id 1 gets 9 here and 0 there. Ids 19 to 27, 65 and 154 are added unlocked.
        addEntry(0, 0, false, false, true);
        addEntry(1, 9, false, false, true);
        addEntry(2, 9, true, true, true);
        addEntry(3, 9, true, true, true);
        addEntry(4, 9, true, true, true);
        addEntry(5, 9, true, true, true);
        addEntry(6, 9, true, true, true);
        addEntry(7, 9, true, true, true);
        addEntry(8, 9, true, true, true);
        addEntry(9, 9, true, true, true);
        addEntry(19, 39, true, true, false);
        addEntry(20, 39, true, true, false);
        addEntry(21, 39, true, true, false);
        addEntry(22, 39, true, true, false);
        addEntry(23, 39, true, true, false);
        addEntry(24, 39, true, true, false);
        addEntry(25, 39, true, true, false);
        addEntry(26, 39, true, true, false);
        addEntry(27, 39, true, true, false);
        addEntry(34, 35, true, true, true);
        addEntry(62, 10, false, false, true);
        addEntry(65, 1, true, true, false);
        addEntry(74, 11, false, false, true);
        addEntry(87, 22, false, false, true);
        addEntry(88, 20, false, false, true);
        addEntry(154, 59, false, false, false);
        initDefaults();
    }

    /**
     * Adds one entry for each id from 156 through 266, none of which either reset method adds, and
     * no reset repeats an id, so the final map does not depend on how putAttribute treats a
     * repeated id. Most ids from 158 on get priorities stepping through 60 to 73 and restarting at
     * 60; ids 178 to 181 and 260 to 266 take other values, and the cycle resumes after 181 where
     * it stopped at 177.
     */
    private void initDefaults() {
        // Ids 156 and 178 get priority 99 with flag true and shown false.
        addEntry(156, 99, true, false, false);
        addEntry(157, 1, false, false, true);
        addEntry(158, 60, false, false, false);
        addEntry(159, 61, false, false, false);
        addEntry(160, 62, false, false, false);
        addEntry(161, 63, false, false, false);
        addEntry(162, 64, false, false, false);
        addEntry(163, 65, false, false, false);
        addEntry(164, 66, false, false, false);
        addEntry(165, 67, false, false, false);
        addEntry(166, 68, false, false, false);
        addEntry(167, 69, false, false, false);
        addEntry(168, 70, false, false, false);
        addEntry(169, 71, false, false, false);
        addEntry(170, 72, false, false, false);
        addEntry(171, 73, false, false, false);
        addEntry(172, 60, false, false, false);
        addEntry(173, 61, false, false, false);
        addEntry(174, 62, false, false, false);
        addEntry(175, 63, false, false, false);
        addEntry(176, 64, false, false, false);
        addEntry(177, 65, false, false, false);
        addEntry(178, 99, true, false, false);
        addEntry(179, 34, false, false, true);
        addEntry(180, 29, false, false, true);
        addEntry(181, 30, false, false, true);
        addEntry(182, 66, false, false, false);
        addEntry(183, 67, false, false, false);
        addEntry(184, 68, false, false, false);
        addEntry(185, 69, false, false, false);
        addEntry(186, 70, false, false, false);
        addEntry(187, 71, false, false, false);
        addEntry(188, 72, false, false, false);
        addEntry(189, 73, false, false, false);
        addEntry(190, 60, false, false, false);
        addEntry(191, 61, false, false, false);
        addEntry(192, 62, false, false, false);
        addEntry(193, 63, false, false, false);
        addEntry(194, 64, false, false, false);
        addEntry(195, 65, false, false, false);
        addEntry(196, 66, false, false, false);
        addEntry(197, 67, false, false, false);
        addEntry(198, 68, false, false, false);
        addEntry(199, 69, false, false, false);
        addEntry(200, 70, false, false, false);
        addEntry(201, 71, false, false, false);
        addEntry(202, 72, false, false, false);
        addEntry(203, 73, false, false, false);
        addEntry(204, 60, false, false, false);
        addEntry(205, 61, false, false, false);
        addEntry(206, 62, false, false, false);
        addEntry(207, 63, false, false, false);
        addEntry(208, 64, false, false, false);
        addEntry(209, 65, false, false, false);
        addEntry(210, 66, false, false, false);
        addEntry(211, 67, false, false, false);
        addEntry(212, 68, false, false, false);
        addEntry(213, 69, false, false, false);
        addEntry(214, 70, false, false, false);
        addEntry(215, 71, false, false, false);
        addEntry(216, 72, false, false, false);
        addEntry(217, 73, false, false, false);
        addEntry(218, 60, false, false, false);
        addEntry(219, 61, false, false, false);
        addEntry(220, 62, false, false, false);
        addEntry(221, 63, false, false, false);
        addEntry(222, 64, false, false, false);
        addEntry(223, 65, false, false, false);
        addEntry(224, 66, false, false, false);
        addEntry(225, 67, false, false, false);
        addEntry(226, 68, false, false, false);
        addEntry(227, 69, false, false, false);
        addEntry(228, 70, false, false, false);
        addEntry(229, 71, false, false, false);
        addEntry(230, 72, false, false, false);
        addEntry(231, 73, false, false, false);
        addEntry(232, 60, false, false, false);
        addEntry(233, 61, false, false, false);
        addEntry(234, 62, false, false, false);
        addEntry(235, 63, false, false, false);
        addEntry(236, 64, false, false, false);
        addEntry(237, 65, false, false, false);
        addEntry(238, 66, false, false, false);
        addEntry(239, 67, false, false, false);
        addEntry(240, 68, false, false, false);
        addEntry(241, 69, false, false, false);
        addEntry(242, 70, false, false, false);
        addEntry(243, 71, false, false, false);
        addEntry(244, 72, false, false, false);
        addEntry(245, 73, false, false, false);
        addEntry(246, 60, false, false, false);
        addEntry(247, 61, false, false, false);
        addEntry(248, 62, false, false, false);
        addEntry(249, 63, false, false, false);
        addEntry(250, 64, false, false, false);
        addEntry(251, 65, false, false, false);
        addEntry(252, 66, false, false, false);
        addEntry(253, 67, false, false, false);
        addEntry(254, 68, false, false, false);
        addEntry(255, 69, false, false, false);
        addEntry(256, 70, false, false, false);
        addEntry(257, 71, false, false, false);
        addEntry(258, 72, false, false, false);
        addEntry(259, 73, false, false, false);
        // Locked entries in this group are 157, 179 to 181, 260 to 264 and 266; every other id
        // here is unlocked.
        addEntry(260, 19, false, false, true);
        addEntry(261, 21, false, false, true);
        addEntry(262, 31, false, false, true);
        addEntry(263, 32, false, false, true);
        addEntry(264, 33, false, false, true);
        addEntry(265, 37, true, true, false);
        addEntry(266, 39, true, true, true);
    }

    /**
     * Argument order differs from StyleEntry's constructor: i is the id, j the priority, flag the
     * entry's flag, flag1 its shown value and flag2 its locked value, while hidden is always
     * false. Example: addEntry(34, 35, true, true, true) gives id 34, priority 35, with flag,
     * shown and locked all true.
     */
    private void addEntry(int i, int j, boolean flag, boolean flag1, boolean flag2) {
        StyleEntry entry = new StyleEntry(i, false, flag2, flag, j, flag1);

        borders.putAttribute(entry);
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}

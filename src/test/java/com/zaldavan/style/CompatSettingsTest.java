package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CompatSettingsTest {

    @Test
    void olderFileVersionPresetsIncludeEveryNewerOne() {
        CompatSettings oldest = CompatSettings.createLevel1();
        assertTrue(oldest.getAutofitToFirstFixedWidthCell());

        CompatSettings level3 = CompatSettings.createLevel3();
        assertFalse(level3.getDoNotUseEastAsianBreakRules());

        CompatSettings newest = CompatSettings.createLevel4();
        assertFalse(newest.getGrowAutofit());
    }

    @Test
    void defaultTrueFlagsHoldOnlyUntilAnyFlagIsSet() {
        CompatSettings empty = CompatSettings.createEmpty();
        assertTrue(empty.getLayoutExactTextPosition());
        assertFalse(empty.getNoTabHangInd());

        empty.setNoTabHangInd(true);
        assertFalse(empty.getTruncateExpandedSpace());
    }
}

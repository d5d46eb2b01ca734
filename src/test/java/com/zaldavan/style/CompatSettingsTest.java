package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CompatSettingsTest {

    @Test
    void olderFileVersionPresetsIncludeEveryNewerOne() {
        CompatSettings oldest = CompatSettings.createLevel1();
        assertTrue(oldest.getUseWord97LineBreakRules());
        assertTrue(oldest.getDoNotUseEastAsianBreakRules());
        assertTrue(oldest.getGrowAutofit());
        assertTrue(oldest.getAutofitToFirstFixedWidthCell());

        CompatSettings level3 = CompatSettings.createLevel3();
        assertTrue(level3.getUseWord2002TableStyleRules());
        assertTrue(level3.getSplitPgBreakAndParaMark());
        assertFalse(level3.getDoNotUseEastAsianBreakRules());
        assertFalse(level3.getUseWord97LineBreakRules());

        CompatSettings newest = CompatSettings.createLevel4();
        assertTrue(newest.getUseAnsiKerningPairs());
        assertFalse(newest.getGrowAutofit());
    }

    @Test
    void defaultTrueFlagsHoldOnlyUntilAnyFlagIsSetOrTheBinaryReaderMarksThemInitialized() {
        CompatSettings empty = CompatSettings.createEmpty();
        assertTrue(empty.getLayoutExactTextPosition());
        assertTrue(empty.getNoCalcTableWidth());
        assertFalse(empty.getNoTabHangInd());

        empty.setNoTabHangInd(true);
        assertFalse(empty.getTruncateExpandedSpace());

        CompatSettings read = CompatSettings.createEmpty();
        read.setDefaultsInitialized(true);
        assertFalse(read.getNoBaselineAlign());
        read.setDefaultsInitialized(false);
        assertTrue(read.getNoBaselineAlign());
    }
}

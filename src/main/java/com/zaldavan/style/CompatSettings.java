/*
 * Keeps a document's layout compatibility state: a level number, boolean flags keyed by integer
 * ids, a list of named properties and two layout switches. applyCompatLevel clears the flags and
 * properties, then sets the level and runs one flag preset. The presets nest, each adding flags on
 * top of the one below it, and the two newest levels add named properties instead of flags.
 * Getters read flags through getFlag, which falls back to a table of defaults only while no flag
 * is stored. copy() clones the object and gives the copy its own property list.
 */
package com.zaldavan.style;

import java.util.HashMap;

public class CompatSettings implements Cloneable {
   /**
    * Stays 0 for instances from the createLevel factories and createEmpty; applyCompatLevel sets 9
    * to 15, skipping 13.
    */
   private int level = 0;
   private PropertyList settingsList = new PropertyList();
   /**
    * Boxed integer id to Boolean; any stored entry, true or false, ends the default fallback for
    * every id.
    */
   private HashMap flagValues = new HashMap();
   /**
    * Ids 67 to 70 mapped to true by initDefaults, consulted only while flagValues is empty.
    */
   private HashMap defaultFlags;
   /**
    * A primitive, so a copy made by copy() gets its own value, unlike the flag map and
    * layoutFlags.
    */
   private boolean tightFormulaBounds;
   /**
    * The layout flag that keeps a lone section's columns off the ODF page layout (StylesWriter); shared
    * by copies like the flag map.
    */
   final LayoutFlags layoutFlags = new LayoutFlags();

   /**
    * Maps index 0 to 5 onto levels 9, 10, 11, 12, 14 and 15. Example: index 1 sets level 10 and
    * runs the level-3 preset, 16 flags in all; index 3 sets level 12 and stores no flag, so
    * flagValues stays empty and ids 67 to 70 read true again from the defaults.
    */
   public void applyCompatLevel(int level) {
      resetValues();
      switch(level) {
      case 0:
         this.level = 9;
         applyLevel2Flags(this);
         break;
      case 1:
         this.level = 10;
         applyLevel3Flags(this);
         break;
      case 2:
         this.level = 11;
         applyLevel4Flags(this);
         break;
      case 3:
         this.level = 12;
         break;
      // Levels 14 and 15 store no flags, only named properties, so the default fallback still
      // applies after them.
      case 4:
         this.level = 14;
         applyCompatMode14(this);
         break;
      case 5:
         this.level = 15;
         applyCompatMode15(this);
         break;
      // The reset above has already run, so an index outside 0 to 5 leaves the flags and
      // properties empty as well as throwing.
      default:
         throw new UnsupportedOperationException("Please report exception.");
      }

   }

   /**
    * applyCompatLevel is not called here, so level stays 0 and no flags or properties exist yet.
    */
   CompatSettings() {
      initDefaults();
   }

   /**
    * A null id is skipped; the int ids passed by the setters autobox and are never null.
    */
   private void putFlag(Object flagId, Object flagValue) {
      if (flagId != null) {
         flagValues.put(flagId, flagValue);
      }
   }

   /**
    * Example: on a new instance getNoBaselineAlign (id 69) reads true from the defaults, but after
    * setNoTabHangInd(false) stores id 0 it reads false, because the map is no longer empty.
    */
   private boolean getFlag(Object flagId) {
      if (flagId == null) {
         return false;
      } else {
         Object value = flagValues.get(flagId);
         // defaults apply only while no flag has been set explicitly
         if (value == null && flagValues.size() == 0) {
            value = defaultFlags.get(flagId);
         }

         return value != null && (Boolean)value;
      }
   }

   /**
    * Object.clone copies fields shallowly, so the copy holds the same flagValues and layoutFlags
    * objects as this instance and a setter called on either is seen by both; only settingsList is
    * replaced, with the result of settingsList.copy().
    */
   CompatSettings copy() {
      CompatSettings settings = (CompatSettings)this.cloneObject();
      settings.settingsList = settingsList.copy();
      return settings;
   }

   /**
    * Whether formulas are laid out in their tight bounds, without the inset of their baseline and
    * line gap (LayoutItem); off until set, so formula content keeps its inset.
    */
   boolean usesTightFormulaBounds() {
      return tightFormulaBounds;
   }

   void setTightFormulaBounds(boolean value) {
      tightFormulaBounds = value;
   }

   /**
    * Each accessor pair from here reads or writes one flag id: ids 0 to 65 follow declaration
    * order, then come 67 to 70, and id 66 is last with setUiCompat97To2003.
    */
   public boolean getNoTabHangInd() {
      return getFlag(0);
   }

   public void setNoTabHangInd(boolean newValue) {
      putFlag(0, newValue);
   }

   public boolean getNoSpaceRaiseLower() {
      return getFlag(1);
   }

   public void setNoSpaceRaiseLower(boolean newValue) {
      putFlag(1, newValue);
   }

   public boolean getSuppressSpBfAfterPgBrk() {
      return getFlag(2);
   }

   public void setSuppressSpBfAfterPgBrk(boolean newValue) {
      putFlag(2, newValue);
   }

   public boolean getWrapTrailSpaces() {
      return getFlag(3);
   }

   public void setWrapTrailSpaces(boolean newValue) {
      putFlag(3, newValue);
   }

   public boolean getPrintColBlack() {
      return getFlag(4);
   }

   public void setPrintColBlack(boolean newValue) {
      putFlag(4, newValue);
   }

   public boolean getNoColumnBalance() {
      return getFlag(5);
   }

   public void setNoColumnBalance(boolean newValue) {
      putFlag(5, newValue);
   }

   public boolean getConvMailMergeEsc() {
      return getFlag(6);
   }

   public void setConvMailMergeEsc(boolean newValue) {
      putFlag(6, newValue);
   }

   public boolean getSuppressTopSpacing() {
      return getFlag(7);
   }

   public void setSuppressTopSpacing(boolean newValue) {
      putFlag(7, newValue);
   }

   public boolean getOrigWordTableRules() {
      return getFlag(8);
   }

   public void setOrigWordTableRules(boolean newValue) {
      putFlag(8, newValue);
   }

   public boolean getTransparentMetafiles() {
      return getFlag(9);
   }

   public void setTransparentMetafiles(boolean newValue) {
      putFlag(9, newValue);
   }

   public boolean getShowBreaksInFrames() {
      return getFlag(10);
   }

   public void setShowBreaksInFrames(boolean newValue) {
      putFlag(10, newValue);
   }

   public boolean getSwapBordersFacingPages() {
      return getFlag(11);
   }

   public void setSwapBordersFacingPages(boolean newValue) {
      putFlag(11, newValue);
   }

   public boolean getDoNotLeaveBackslashAlone() {
      return getFlag(12);
   }

   public void setDoNotLeaveBackslashAlone(boolean newValue) {
      putFlag(12, newValue);
   }

   public boolean getDoNotExpandShiftReturn() {
      return getFlag(13);
   }

   public void setDoNotExpandShiftReturn(boolean newValue) {
      putFlag(13, newValue);
   }

   public boolean getUlTrailSpace() {
      return getFlag(14);
   }

   public void setUlTrailSpace(boolean newValue) {
      putFlag(14, newValue);
   }

   public boolean getBalanceSingleByteDoubleByteWidth() {
      return getFlag(15);
   }

   public void setBalanceSingleByteDoubleByteWidth(boolean newValue) {
      putFlag(15, newValue);
   }

   public boolean getSuppressTopSpacingMac5() {
      return getFlag(16);
   }

   public void setSuppressTopSpacingMac5(boolean newValue) {
      putFlag(16, newValue);
   }

   public boolean getSpacingInWholePoints() {
      return getFlag(17);
   }

   public void setSpacingInWholePoints(boolean newValue) {
      putFlag(17, newValue);
   }

   public boolean getPrintBodyTextBeforeHeader() {
      return getFlag(18);
   }

   public void setPrintBodyTextBeforeHeader(boolean newValue) {
      putFlag(18, newValue);
   }

   public boolean getNoLeading() {
      return getFlag(19);
   }

   public void setNoLeading(boolean newValue) {
      putFlag(19, newValue);
   }

   public boolean getSpaceForUL() {
      return getFlag(20);
   }

   public void setSpaceForUL(boolean newValue) {
      putFlag(20, newValue);
   }

   public boolean getMwSmallCaps() {
      return getFlag(21);
   }

   public void setMwSmallCaps(boolean newValue) {
      putFlag(21, newValue);
   }

   public boolean getSuppressTopSpacingWP() {
      return getFlag(22);
   }

   public void setSuppressTopSpacingWP(boolean newValue) {
      putFlag(22, newValue);
   }

   public boolean getTruncateFontHeightsLikeWP6() {
      return getFlag(23);
   }

   public void setTruncateFontHeightsLikeWP6(boolean newValue) {
      putFlag(23, newValue);
   }

   public boolean getSubFontBySize() {
      return getFlag(24);
   }

   public void setSubFontBySize(boolean newValue) {
      putFlag(24, newValue);
   }

   public boolean getLineWrapLikeWord6() {
      return getFlag(25);
   }

   public void setLineWrapLikeWord6(boolean newValue) {
      putFlag(25, newValue);
   }

   public boolean getWw6BorderRules() {
      return getFlag(26);
   }

   public void setWw6BorderRules(boolean newValue) {
      putFlag(26, newValue);
   }

   public boolean getNoExtraLineSpacing() {
      return getFlag(27);
   }

   public void setNoExtraLineSpacing(boolean newValue) {
      putFlag(27, newValue);
   }

   public boolean getSuppressBottomSpacing() {
      return getFlag(28);
   }

   public void setSuppressBottomSpacing(boolean newValue) {
      putFlag(28, newValue);
   }

   public boolean getWpSpaceWidth() {
      return getFlag(29);
   }

   public void setWpSpaceWidth(boolean newValue) {
      putFlag(29, newValue);
   }

   public boolean getWpJustification() {
      return getFlag(30);
   }

   public void setWpJustification(boolean newValue) {
      putFlag(30, newValue);
   }

   public boolean getUsePrinterMetrics() {
      return getFlag(31);
   }

   public void setUsePrinterMetrics(boolean newValue) {
      putFlag(31, newValue);
   }

   public boolean getShapeLayoutLikeWW8() {
      return getFlag(32);
   }

   public void setShapeLayoutLikeWW8(boolean newValue) {
      putFlag(32, newValue);
   }

   public boolean getFootnoteLayoutLikeWW8() {
      return getFlag(33);
   }

   public void setFootnoteLayoutLikeWW8(boolean newValue) {
      putFlag(33, newValue);
   }

   public boolean getDoNotUseHtmlParagraphAutoSpacing() {
      return getFlag(34);
   }

   public void setDoNotUseHtmlParagraphAutoSpacing(boolean newValue) {
      putFlag(34, newValue);
   }

   public boolean getAdjustLineHeightInTable() {
      return getFlag(35);
   }

   public void setAdjustLineHeightInTable(boolean newValue) {
      putFlag(35, newValue);
   }

   public boolean getForgetLastTabAlignment() {
      return getFlag(36);
   }

   public void setForgetLastTabAlignment(boolean newValue) {
      putFlag(36, newValue);
   }

   public boolean getAutoSpaceLikeWord95() {
      return getFlag(37);
   }

   public void setAutoSpaceLikeWord95(boolean newValue) {
      putFlag(37, newValue);
   }

   public boolean getAlignTablesRowByRow() {
      return getFlag(38);
   }

   public void setAlignTablesRowByRow(boolean newValue) {
      putFlag(38, newValue);
   }

   public boolean getLayoutRawTableWidth() {
      return getFlag(39);
   }

   public void setLayoutRawTableWidth(boolean newValue) {
      putFlag(39, newValue);
   }

   public boolean getLayoutTableRowsApart() {
      return getFlag(40);
   }

   public void setLayoutTableRowsApart(boolean newValue) {
      putFlag(40, newValue);
   }

   public boolean getUseWord97LineBreakRules() {
      return getFlag(41);
   }

   public void setUseWord97LineBreakRules(boolean newValue) {
      putFlag(41, newValue);
   }

   public boolean getDoNotBreakWrappedTables() {
      return getFlag(42);
   }

   public void setDoNotBreakWrappedTables(boolean newValue) {
      putFlag(42, newValue);
   }

   public boolean getDoNotSnapToGridInCell() {
      return getFlag(43);
   }

   public void setDoNotSnapToGridInCell(boolean newValue) {
      putFlag(43, newValue);
   }

   public boolean getNoFieldEndSelection() {
      return getFlag(44);
   }

   public void setNoFieldEndSelection(boolean newValue) {
      putFlag(44, newValue);
   }

   public boolean getApplyBreakingRules() {
      return getFlag(45);
   }

   public void setApplyBreakingRules(boolean newValue) {
      putFlag(45, newValue);
   }

   public boolean getDoNotWrapTextWithPunct() {
      return getFlag(46);
   }

   public void setDoNotWrapTextWithPunct(boolean newValue) {
      putFlag(46, newValue);
   }

   public boolean getDoNotUseEastAsianBreakRules() {
      return getFlag(47);
   }

   public void setDoNotUseEastAsianBreakRules(boolean newValue) {
      putFlag(47, newValue);
   }

   public boolean getUseWord2002TableStyleRules() {
      return getFlag(48);
   }

   public void setUseWord2002TableStyleRules(boolean newValue) {
      putFlag(48, newValue);
   }

   public boolean getGrowAutofit() {
      return getFlag(49);
   }

   public void setGrowAutofit(boolean newValue) {
      putFlag(49, newValue);
   }

   public boolean getUseNormalStyleForList() {
      return getFlag(50);
   }

   public void setUseNormalStyleForList(boolean newValue) {
      putFlag(50, newValue);
   }

   public boolean getDoNotUseIndentAsNumberingTabStop() {
      return getFlag(51);
   }

   public void setDoNotUseIndentAsNumberingTabStop(boolean newValue) {
      putFlag(51, newValue);
   }

   public boolean getUseAltKinsokuLineBreakRules() {
      return getFlag(52);
   }

   public void setUseAltKinsokuLineBreakRules(boolean newValue) {
      putFlag(52, newValue);
   }

   public boolean getAllowSpaceOfSameStyleInTable() {
      return getFlag(53);
   }

   public void setAllowSpaceOfSameStyleInTable(boolean newValue) {
      putFlag(53, newValue);
   }

   public boolean getDoNotSuppressIndentation() {
      return getFlag(54);
   }

   public void setDoNotSuppressIndentation(boolean newValue) {
      putFlag(54, newValue);
   }

   public boolean getDoNotAutofitConstrainedTables() {
      return getFlag(55);
   }

   public void setDoNotAutofitConstrainedTables(boolean newValue) {
      putFlag(55, newValue);
   }

   public boolean getAutofitToFirstFixedWidthCell() {
      return getFlag(56);
   }

   public void setAutofitToFirstFixedWidthCell(boolean newValue) {
      putFlag(56, newValue);
   }

   public boolean getUnderlineTabInNumList() {
      return getFlag(57);
   }

   public void setUnderlineTabInNumList(boolean newValue) {
      putFlag(57, newValue);
   }

   public boolean getDisplayHangulFixedWidth() {
      return getFlag(58);
   }

   public void setDisplayHangulFixedWidth(boolean newValue) {
      putFlag(58, newValue);
   }

   public boolean getSplitPgBreakAndParaMark() {
      return getFlag(59);
   }

   public void setSplitPgBreakAndParaMark(boolean newValue) {
      putFlag(59, newValue);
   }

   public boolean getDoNotVertAlignCellWithSp() {
      return getFlag(60);
   }

   public void setDoNotVertAlignCellWithSp(boolean newValue) {
      putFlag(60, newValue);
   }

   public boolean getDoNotBreakConstrainedForcedTable() {
      return getFlag(61);
   }

   public void setDoNotBreakConstrainedForcedTable(boolean newValue) {
      putFlag(61, newValue);
   }

   public boolean getDoNotVertAlignInTxbx() {
      return getFlag(62);
   }

   public void setDoNotVertAlignInTxbx(boolean newValue) {
      putFlag(62, newValue);
   }

   public boolean getUseAnsiKerningPairs() {
      return getFlag(63);
   }

   public void setUseAnsiKerningPairs(boolean newValue) {
      putFlag(63, newValue);
   }

   public boolean getCachedColBalance() {
      return getFlag(64);
   }

   public void setCachedColBalance(boolean newValue) {
      putFlag(64, newValue);
   }

   public boolean getUseFELayout() {
      return getFlag(65);
   }

   public void setUseFELayout(boolean newValue) {
      putFlag(65, newValue);
   }

   /**
    * Ids 67 to 70 are the only ones with a default of true; their getters read true on a new
    * instance until any flag is stored or setDefaultsInitialized(true) runs.
    */
   public boolean getLayoutExactTextPosition() {
      return getFlag(67);
   }

   public void setLayoutExactTextPosition(boolean newValue) {
      putFlag(67, newValue);
   }

   public boolean getTruncateExpandedSpace() {
      return getFlag(68);
   }

   public void setTruncateExpandedSpace(boolean newValue) {
      putFlag(68, newValue);
   }

   public boolean getNoBaselineAlign() {
      return getFlag(69);
   }

   public void setNoBaselineAlign(boolean newValue) {
      putFlag(69, newValue);
   }

   public boolean getNoCalcTableWidth() {
      return getFlag(70);
   }

   public void setNoCalcTableWidth(boolean newValue) {
      putFlag(70, newValue);
   }

   /**
    * Id 66 has no default entry, so it reads false until set.
    */
   public boolean getUiCompat97To2003() {
      return getFlag(66);
   }

   public void setUiCompat97To2003(boolean newValue) {
      putFlag(66, newValue);
   }

   /**
    * Returns the field itself; applyCompatMode14 and applyCompatMode15 add to the list through
    * this getter.
    */
   PropertyList getSettingsList() {
      return settingsList;
   }

   /**
    * The factories apply a preset without touching level, so getLevel returns 0 and
    * isLevel15OrAbove is false for them. createLevel1 is the only path to the level-1 preset,
    * which applyCompatLevel does not run.
    */
   static CompatSettings createLevel1() {
      CompatSettings settings = new CompatSettings();
      applyLevel1Flags(settings);
      return settings;
   }

   static CompatSettings createLevel2() {
      CompatSettings settings = new CompatSettings();
      applyLevel2Flags(settings);
      return settings;
   }

   static CompatSettings createLevel3() {
      CompatSettings settings = new CompatSettings();
      applyLevel3Flags(settings);
      return settings;
   }

   static CompatSettings createLevel4() {
      CompatSettings settings = new CompatSettings();
      applyLevel4Flags(settings);
      return settings;
   }

   /**
    * No flags are stored, so only ids 67 to 70 read true, from the defaults.
    */
   static CompatSettings createEmpty() {
      return new CompatSettings();
   }

   int getLevel() {
      return level;
   }

   void setLevel(int level) {
      this.level = level;
   }

   boolean isLevel15OrAbove() {
      // Level 14 gives false and 15 gives true; a factory-made instance at level 0 gives false.
      return level >= 15;
   }

   /** Layout before level 15 keeps the older quirks (the first-line default tab adjustment). */
   boolean isLegacyLayout() {
      return !isLevel15OrAbove();
   }

   /** From level 15 a tab past the right indent may run on up to the right margin. */
   boolean allowsOverhang() {
      return isLevel15OrAbove();
   }

   /** The East Asian line breaking options: on unless the document turns them off, alternate kinsoku rules as set. */
   LayoutOptions getLineOptions() {
      // Traced for applyCompatLevel(0): the level-2 preset sets DoNotUseEastAsianBreakRules and,
      // through level 4, UseAltKinsokuLineBreakRules, giving LayoutOptions(false, true).
      return new LayoutOptions(!getDoNotUseEastAsianBreakRules(), getUseAltKinsokuLineBreakRules());
   }

   /** Word 97 line breaking for Asian text hangs only the short, basic punctuation lists. */
   boolean useBasicPunctuationRules() {
      return getUseWord97LineBreakRules();
   }

   private void resetValues() {
      // Emptying the flag map brings the default fallback for ids 67 to 70 back into effect.
      flagValues.clear();
      settingsList.clear();
   }

   /**
    * Level-1 preset: the level-2 preset plus eight flags, 30 in all. Each preset calls the one
    * below it first, so a lower level's flags are always included.
    */
   private static void applyLevel1Flags(CompatSettings settings) {
      applyLevel2Flags(settings);
      settings.setAlignTablesRowByRow(true);
      settings.setLayoutTableRowsApart(true);
      settings.setDoNotUseHtmlParagraphAutoSpacing(true);
      settings.setForgetLastTabAlignment(true);
      settings.setShapeLayoutLikeWW8(true);
      settings.setFootnoteLayoutLikeWW8(true);
      settings.setLayoutRawTableWidth(true);
      settings.setUseWord97LineBreakRules(true);
   }

   /**
    * Level-2 preset: the level-3 preset plus six flags, 22 in all.
    */
   private static void applyLevel2Flags(CompatSettings settings) {
      applyLevel3Flags(settings);
      settings.setDoNotWrapTextWithPunct(true);
      settings.setDoNotBreakWrappedTables(true);
      settings.setDoNotSnapToGridInCell(true);
      settings.setDoNotUseEastAsianBreakRules(true);
      settings.setNoFieldEndSelection(true);
      settings.setUnderlineTabInNumList(true);
   }

   /**
    * Level-3 preset: the level-4 preset plus two flags, 16 in all.
    */
   private static void applyLevel3Flags(CompatSettings settings) {
      applyLevel4Flags(settings);
      settings.setGrowAutofit(true);
      settings.setUseWord2002TableStyleRules(true);
   }

   /**
    * Base of the chain: sets fourteen flags, each to true, and clears nothing.
    */
   private static void applyLevel4Flags(CompatSettings settings) {
      settings.setAllowSpaceOfSameStyleInTable(true);
      settings.setDoNotAutofitConstrainedTables(true);
      settings.setDoNotBreakConstrainedForcedTable(true);
      settings.setDoNotUseIndentAsNumberingTabStop(true);
      settings.setDisplayHangulFixedWidth(true);
      settings.setDoNotVertAlignInTxbx(true);
      settings.setDoNotVertAlignCellWithSp(true);
      settings.setSplitPgBreakAndParaMark(true);
      settings.setCachedColBalance(true);
      settings.setUseNormalStyleForList(true);
      settings.setUseAltKinsokuLineBreakRules(true);
      settings.setDoNotSuppressIndentation(true);
      settings.setUseAnsiKerningPairs(true);
      settings.setAutofitToFirstFixedWidthCell(true);
   }

   /**
    * Stores no flags; every value is a string, with compatibilityMode set to 14.
    */
   private static void applyCompatMode14(CompatSettings settings) {
      settings.getSettingsList().add(new NamedProperty("compatibilityMode", "http://schemas.microsoft.com/office/word", "14"));
      settings.getSettingsList().add(new NamedProperty("overrideTableStyleFontSizeAndJustification", "http://schemas.microsoft.com/office/word", "1"));
      settings.getSettingsList().add(new NamedProperty("enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1"));
      settings.getSettingsList().add(new NamedProperty("doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1"));
   }

   /**
    * Order matters here: findByName looks up the compatibilityMode entry that applyCompatMode14
    * has just added and changes its value to 15, and only then is a fifth property added.
    */
   private static void applyCompatMode15(CompatSettings settings) {
      applyCompatMode14(settings);
      settings.getSettingsList().findByName("compatibilityMode").setContentType("15");
      settings.getSettingsList().add(new NamedProperty("differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1"));
   }

   /**
    * Settings read from a binary file are complete as read: once initialized, an unset flag reads
    * as false and ids 67 to 70 no longer fall back to their default of true.
    */
   void setDefaultsInitialized(boolean value) {
      // Passing true empties the defaults so unset ids 67 to 70 read false; passing false rebuilds
      // them through initDefaults.
      if (value) {
         defaultFlags.clear();
      } else {
         initDefaults();
      }
   }

   private void initDefaults() {
      // Keys are boxed ints, matching the keys the setters store through putFlag.
      defaultFlags = new HashMap();
      defaultFlags.put(67, true);
      defaultFlags.put(68, true);
      defaultFlags.put(69, true);
      defaultFlags.put(70, true);
   }

   /**
    * clone succeeds because the class implements Cloneable; the catch only turns the checked
    * exception into an unchecked one.
    */
   protected Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   static final class LayoutFlags {
      // Unset by default: a lone section's columns are written on the page layout.
      private boolean set;

      boolean isSet() {
         return set;
      }

      void setSet(boolean value) {
         set = value;
      }
   }
}

/*
 * Holds section layout values as integer-keyed entries, and each typed getter casts the result of
 * getOrDefault, so an unset key falls back to the shared static defaults table. Readers fill
 * instances through setValue or putSlot; putSlot also drops key 2090 whenever 2260 or 2270 is set.
 * fixColumns reconciles the column list (2380) with the column count (2350) and reports each
 * correction to an optional ChangeListener. computeColumnWidth and getTextWidth derive widths from
 * keys 2260, 2280, 2290 and 2312 together with the column count and gap.
 */
package com.zaldavan.style;

class DataStyle extends ElementContainer implements SlotTable {
   /**
    * Returned from getDefaults for every instance, so mutable defaults such as the SpanList and
    * Spacing objects are shared until replaced with setValue.
    */
   private static DataStyle defaults = new DataStyle();
   /** The section whose properties are being read under these options (DOCX sectPr in a pPr). */
   private DataStyle section;

   static {
      // Each key a getter below reads has an entry in this block or in initDefaultsExtra, holding
      // the type that getter casts to, so a new getter needs a default here too.
      defaults.setValue(2030, Integer.valueOf(2));
      defaults.setValue(2040, Boolean.valueOf(false));
      defaults.setValue(2100, Boolean.valueOf(false));
      defaults.setValue(2340, Integer.valueOf(0));
      defaults.setValue(2440, Integer.valueOf(0));
      defaults.setValue(2450, Boolean.valueOf(false));
      defaults.setValue(2260, Integer.valueOf(12240));
      defaults.setValue(2270, Integer.valueOf(15840));
      defaults.setValue(2210, Integer.valueOf(1));
      defaults.setValue(2090, Integer.valueOf(0));
      // Runs partway through the block to set keys 2280 to 2310; defaults is already assigned
      // because its field initializer comes before this static block in source order.
      initDefaultsExtra();
      defaults.setValue(2320, Integer.valueOf(720));
      defaults.setValue(2330, Integer.valueOf(720));
      defaults.setValue(2312, Integer.valueOf(0));
      defaults.setValue(2070, Integer.valueOf(0));
      defaults.setValue(2080, Integer.valueOf(0));
      defaults.setValue(2020, Integer.valueOf(0));
      defaults.setValue(2190, Integer.valueOf(0));
      defaults.setValue(2010, Integer.valueOf(0));
      defaults.setValue(2050, Boolean.valueOf(false));
      defaults.setValue(2200, Integer.valueOf(1));
      defaults.setValue(2110, Integer.valueOf(0));
      defaults.setValue(2120, Integer.valueOf(0));
      defaults.setValue(2400, Integer.valueOf(0));
      defaults.setValue(2180, Integer.valueOf(1));
      defaults.setValue(2360, Boolean.valueOf(true));
      defaults.setValue(2370, Integer.valueOf(720));
      defaults.setValue(2350, Integer.valueOf(1));
      defaults.setValue(2060, Boolean.valueOf(false));
      defaults.setValue(2380, new SpanList());
      defaults.setValue(2410, Boolean.valueOf(false));
      defaults.setValue(2390, Boolean.valueOf(false));
      defaults.setValue(2140, new LineFormat2());
      defaults.setValue(2160, new LineFormat2());
      defaults.setValue(2130, new LineFormat2());
      defaults.setValue(2150, new LineFormat2());
      defaults.setValue(2220, Integer.valueOf(0));
      defaults.setValue(2240, Integer.valueOf(0));
      defaults.setValue(2230, Boolean.valueOf(true));
      defaults.setValue(2420, Integer.valueOf(0));
      defaults.setValue(2170, Integer.valueOf(0));
      defaults.setValue(2430, Integer.valueOf(0));
      defaults.setValue(2500, Integer.valueOf(1));
      defaults.setValue(2530, Integer.valueOf(0));
      defaults.setValue(2520, Integer.valueOf(1));
      defaults.setValue(2510, Integer.valueOf(0));
      defaults.setValue(2600, Integer.valueOf(3));
      defaults.setValue(2630, Integer.valueOf(2));
      defaults.setValue(2620, Integer.valueOf(1));
      defaults.setValue(2610, Integer.valueOf(0));
      defaults.setValue(2250, Integer.valueOf(0));
   }

   /**
    * Acts only when columns are not equal (2360 false). It trims the list to the column count,
    * fills zero rawBefore widths, switches to equal columns if the list ends up empty, and lowers
    * the count to the list size. Example: a count of 3 with a two-entry list whose second width is
    * 0 gives one warning, width 9690, and count 2.
    */
   void fixColumns(ChangeListener listener) {
      if(!this.isColumnsEqual()) {
         // Removes entries from the end one at a time, with one warning per removal; a count of 1
         // with four entries removes three. The size guard ends the loop on an empty list when the
         // count is zero or negative.
         while(this.getColumns().size() > this.getColumnCount() && this.getColumns().size() > 0) {
            this.getColumns().removeAt(this.getColumns().size() - 1);
            warnColumn(listener, "Extra column definitions found, removed.");
         }

         for(int i = 0; i < this.getColumns().size(); ++i) {
            if(this.getColumns().get(i).getRawBefore() == 0) {
               // 9690 is the width the warning text describes; entries with any non-zero
               // rawBefore, negative ones included, are kept as they are.
               this.getColumns().get(i).setRawBefore(9690);
               warnColumn(listener, "Column width is missed, used default value 17.09 cm.");
            }
         }

         int count = this.getColumns().size();
         // With no entries left the columns become equal, and the check below then lowers any
         // positive count to 0.
         if(count == 0) {
            this.setColumnsEqual(true);
         }

         if(this.getColumnCount() > count) {
            this.setColumnCount(count);
         }
      }

   }

   int getFormatType() {
      return ((Integer)this.getOrDefault(2010)).intValue();
   }

   /**
    * Writes 2010, the key getFormatType reads.
    */
   void setBreakCode(int value) {
      this.setValue(2010, Integer.valueOf(value));
   }

   int getPageNumberStart() {
      return ((Integer)this.getOrDefault(2020)).intValue();
   }

   void setPageNumberStart(int value) {
      this.setValue(2020, Integer.valueOf(value));
   }

   /** The chapter separator code (2020, w:chapSep) put between chapter and page number. */
   int getSeparator() {
      // Reads 2020 just as getPageNumberStart does, so setPageNumberStart changes this result too.
      return ((Integer)this.getOrDefault(2020)).intValue();
   }

   /** The heading level whose numbering gives the chapter number (2190, w:chapStyle); 0 for none. */
   int getNumberingLevel() {
      return ((Integer)this.getOrDefault(2190)).intValue();
   }

   void setSection(DataStyle section) {
      this.section = section;
   }

   int getSectionStart() {
      return ((Integer)this.getOrDefault(2030)).intValue();
   }

   /**
    * Writes 2030, which getSectionStart reads back.
    */
   void setBreakType(int value) {
      this.setValue(2030, Integer.valueOf(value));
   }

   boolean hasDifferentFirstPage() {
      return ((Boolean)this.getOrDefault(2040)).booleanValue();
   }

   /**
    * Writes 2040, which hasDifferentFirstPage reads back.
    */
   void setFlagA(boolean value) {
      this.setValue(2040, Boolean.valueOf(value));
   }

   boolean restartsPageNumbering() {
      return ((Boolean)this.getOrDefault(2050)).booleanValue();
   }

   /**
    * Writes 2050, which restartsPageNumbering reads back.
    */
   void setFlagB(boolean value) {
      this.setValue(2050, Boolean.valueOf(value));
   }

   boolean getColumnSeparator() {
      return ((Boolean)this.getOrDefault(2060)).booleanValue();
   }

   void setColumnSeparator(boolean value) {
      this.setValue(2060, Boolean.valueOf(value));
   }

   int getLeftMargin() {
      return ((Integer)this.getOrDefault(2070)).intValue();
   }

   int getRightMargin() {
      return ((Integer)this.getOrDefault(2080)).intValue();
   }

   int getGutter() {
      return ((Integer)this.getOrDefault(2110)).intValue();
   }

   int getHeaderDistance() {
      return ((Integer)this.getOrDefault(2120)).intValue();
   }

   LineFormat2 getHeaderBorders() {
      return (LineFormat2)this.getOrDefault(2130);
   }

   LineFormat2 getFooterBorders() {
      return (LineFormat2)this.getOrDefault(2140);
   }

   LineFormat2 getLeftBorders() {
      return (LineFormat2)this.getOrDefault(2150);
   }

   LineFormat2 getRightBorders() {
      return (LineFormat2)this.getOrDefault(2160);
   }

   int getFooterDistance() {
      return ((Integer)this.getOrDefault(2170)).intValue();
   }

   int getTopMargin() {
      return ((Integer)this.getOrDefault(2180)).intValue();
   }

   int getBottomMargin() {
      return ((Integer)this.getOrDefault(2190)).intValue();
   }

   /**
    * Writes 2190, the same key getNumberingLevel returns.
    */
   void setBottomMargin(int value) {
      this.setValue(2190, Integer.valueOf(value));
   }

   int getTextDirection() {
      return ((Integer)this.getOrDefault(2200)).intValue();
   }

   void setTextDirection(int value) {
      this.setValue(2200, Integer.valueOf(value));
   }

   int getColumnSpacing() {
      return ((Integer)this.getOrDefault(2210)).intValue();
   }

   int getColumnCountCache() {
      return ((Integer)this.getOrDefault(2220)).intValue();
   }

   boolean isTitlePage() {
      return ((Boolean)this.getOrDefault(2230)).booleanValue();
   }

   int getVerticalAlignment() {
      return ((Integer)this.getOrDefault(2240)).intValue();
   }

   void setVerticalAlignment(int value) {
      this.setValue(2240, Integer.valueOf(value));
   }

   int getPageHeight() {
      return ((Integer)this.getOrDefault(2260)).intValue();
   }

   int getPageMarginTop() {
      return ((Integer)this.getOrDefault(2270)).intValue();
   }

   int getPageMarginBottom() {
      // Key 2280 is also read by getLeftIndent, and 2290 by both getPageMarginLeft and
      // getRightIndent; computeColumnWidth subtracts both keys.
      return ((Integer)this.getOrDefault(2280)).intValue();
   }

   int getPageMarginLeft() {
      return ((Integer)this.getOrDefault(2290)).intValue();
   }

   int getPageMarginRight() {
      return ((Integer)this.getOrDefault(2300)).intValue();
   }

   void setPageMarginRight(int value) {
      this.setValue(2300, Integer.valueOf(value));
   }

   int getHeaderOffset() {
      return ((Integer)this.getOrDefault(2310)).intValue();
   }

   void setHeaderOffset(int value) {
      this.setValue(2310, Integer.valueOf(value));
   }

   int getFooterOffset() {
      return ((Integer)this.getOrDefault(2312)).intValue();
   }

   /** The left page margin (2280). */
   int getLeftIndent() {
      return ((Integer)this.getOrDefault(2280)).intValue();
   }

   void setLeftIndent(int value) {
      this.setValue(2280, Integer.valueOf(value));
   }

   /** The right page margin (2290). */
   int getRightIndent() {
      return ((Integer)this.getOrDefault(2290)).intValue();
   }

   void setRightIndent(int value) {
      this.setValue(2290, Integer.valueOf(value));
   }

   /** The width between the margins, in points: page width (2260) less both margins and the gutter (2312). */
   double getTextWidth() {
      // Adds the gaps back onto computeColumnWidth(true), so the result is 2260 less 2280, 2290
      // and 2312 whatever the column count. With the defaults this is 12240 - 1800 - 1800 - 0 =
      // 8640 twips before Units.twipsToPoints converts it.
      return imaging.Units.twipsToPoints(this.computeColumnWidth(true) + Math.max(this.getColumnCount() - 1, 0) * this.getColumnGap());
   }

   int getLineNumberStep() {
      return ((Integer)this.getOrDefault(2320)).intValue();
   }

   int getLineNumberRestart() {
      return ((Integer)this.getOrDefault(2330)).intValue();
   }

   int getColumnBreakCount() {
      return ((Integer)this.getOrDefault(2340)).intValue();
   }

   int getColumnCount() {
      // Defaults to 1; DocSprmReader stores its operand plus one here.
      return ((Integer)this.getOrDefault(2350)).intValue();
   }

   void setColumnCount(int value) {
      this.setValue(2350, Integer.valueOf(value));
   }

   boolean isColumnsEqual() {
      return ((Boolean)this.getOrDefault(2360)).booleanValue();
   }

   void setColumnsEqual(boolean value) {
      this.setValue(2360, Boolean.valueOf(value));
   }

   /**
    * Returns the combined width of all columns, not the width of one: 2260 less 2280, 2290, 2312
    * when includeFooterOffset is set, and count - 1 gaps. Two columns with a 720 gap and the
    * defaults give 12240 - 1800 - 1800 - 720 = 7920. A count of 0 or 1 subtracts no gap.
    */
   int computeColumnWidth(boolean includeFooterOffset) {
      int offset = includeFooterOffset?this.getFooterOffset():0;
      return this.getPageHeight() - this.getPageMarginBottom() - this.getPageMarginLeft() - offset - Math.max(this.getColumnCount() - 1, 0) * this.getColumnGap();
   }

   int getColumnGap() {
      return ((Integer)this.getOrDefault(2370)).intValue();
   }

   void setColumnGap(int value) {
      this.setValue(2370, Integer.valueOf(value));
   }

   SpanList getColumns() {
      return (SpanList)this.getOrDefault(2380);
   }

   void setColumns(SpanList columns) {
      // Gives this instance a list of its own, after which column edits through getColumns no
      // longer reach the shared default SpanList.
      this.setValue(2380, columns);
   }

   boolean isProtected() {
      return ((Boolean)this.getOrDefault(2390)).booleanValue();
   }

   void setProtectedForForms(boolean value) {
      this.setValue(2390, Boolean.valueOf(value));
   }

   int getLineNumberDistance() {
      return ((Integer)this.getOrDefault(2400)).intValue();
   }

   boolean isRtlGutter() {
      return ((Boolean)this.getOrDefault(2410)).booleanValue();
   }

   int getDrawingGridHeight() {
      return ((Integer)this.getOrDefault(2430)).intValue();
   }

   int getDrawingGridWidth() {
      return ((Integer)this.getOrDefault(2440)).intValue();
   }

   boolean isBidiLayout() {
      return ((Boolean)this.getOrDefault(2450)).booleanValue();
   }

   int getCharSpacing() {
      return ((Integer)this.getOrDefault(2500)).intValue();
   }

   void setCharSpacing(int value) {
      this.setValue(2500, Integer.valueOf(value));
   }

   int getTextGridHeight() {
      return ((Integer)this.getOrDefault(2510)).intValue();
   }

   int getTextGridWidth() {
      return ((Integer)this.getOrDefault(2530)).intValue();
   }

   int getDrawingGridSpacing() {
      return ((Integer)this.getOrDefault(2520)).intValue();
   }

   @Override
   public Object getSlotAt(int key) {
      // Returns the raw instance entry through getObject, not the getOrDefault value the typed
      // getters use.
      return this.getObject(key);
   }

   @Override
   public Object takeSlotAt(int key) {
      // Delegates to getDefault(key); this method itself changes no entry.
      return this.getDefault(key);
   }

   @Override
   public void putSlot(int key, Object value) {
      // Setting 2260 or 2270 through this path first removes the 2090 entry of this instance; a
      // direct setValue call, as DocSprmReader makes, skips this step and keeps 2090.
      if(key == 2260 || key == 2270) {
         this.removeKey(2090);
      }

      this.setValue(key, value);
   }

   @Override
   public void clearSlots() {
      this.clearAttributes();
   }

   @Override
   protected PropertyCollection getDefaults() {
      return defaults;
   }

   @Override
   DataStyle copyAttributes() throws Exception {
      // Narrows the copy from the superclass; a result that is not a DataStyle would throw
      // ClassCastException.
      return (DataStyle) super.copyAttributes();
   }

   static Object getSprmValue(int key) {
      // Reads only the static defaults table, never the values held by an instance.
      return defaults.getOrDefault(key);
   }

   private static void warnColumn(ChangeListener listener, String message) {
      // A null listener drops the warning, but fixColumns still applies the correction.
      if(listener != null) {
         listener.onChange(new WarningInfo(WarningType.UNEXPECTED_CONTENT, WarningSource.UNKNOWN, message));
      }

   }

   private static void initDefaultsExtra() {
      defaults.setValue(2280, Integer.valueOf(1800));
      defaults.setValue(2290, Integer.valueOf(1800));
      defaults.setValue(2300, Integer.valueOf(1440));
      defaults.setValue(2310, Integer.valueOf(1440));
   }
}

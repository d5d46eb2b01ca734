/*
 * Turns legacy HTML table attributes (align, rules, border, frame, cellpadding, cellspacing,
 * hspace, vspace, bordercolor) into CSS declarations appended to a RuleSet. apply first adds fixed
 * defaults for padding, display, spacing, collapse mode and gray border colors. It then runs one
 * block per attribute, each appending declarations after the earlier ones for the same properties,
 * and passes size, background and vertical alignment to applySize, applyBackground and
 * applyVerticalAlign. The mode field changes the output only when it equals 2, where apply and
 * applyExtra add initial values for text and font properties.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;
import imaging.ArgbColor;
import imaging.AttributeIndex;

class TableAttributeMapper extends StyleMapper {
   /**
    * Only the value 2 is tested, in both apply and applyExtra.
    */
   private int mode;
   /**
    * The switch cases below are positions in this list: 0 to 2 are align values, 3 to 7 are the
    * rules values that hide borders, and 8 to 16 are frame values.
    */
   private static final AttributeIndex tableKeywords = new AttributeIndex("left", "right", "center", "none", "groups", "rows", "cols", "all", "void", "above", "below", "hsides", "lhs", "rhs", "vsides", "box", "border");

   TableAttributeMapper(int mode) {
      this.mode = mode;
   }

   @Override
   protected void apply(Attributes attributes, RuleSet map) {
      // The default padding is 1 with unit code 6 on all four sides; a parsable cellpadding
      // attribute appends its own padding declarations after these.
      LengthValue cellPadding = ColorParser.lengthValue((double)1.0F, 6);
      map.add(this.declaration("padding-top", cellPadding));
      map.add(this.declaration("padding-right", cellPadding));
      map.add(this.declaration("padding-bottom", cellPadding));
      map.add(this.declaration("padding-left", cellPadding));
      map.add(this.declaration("display", CssValue.TABLE));
      map.add(this.declaration("border-spacing", new LengthValue((double)2.0F, 6)));
      map.add(this.declaration("border-collapse", CssValue.SEPARATE));
      ColorTerm gray = new ColorTerm(ArgbColor.GRAY);
      map.add(this.declaration("border-top-color", gray));
      map.add(this.declaration("border-right-color", gray));
      map.add(this.declaration("border-bottom-color", gray));
      map.add(this.declaration("border-left-color", gray));
      // align: left and right float the table, and center centres it with auto side margins. The
      // value is lower-cased first, so "Center" matches "center".
      switch (tableKeywords.indexOf(attributes.getAttributeOrDefault("align", "").toLowerCase())) {
         case 0:
            map.add(this.declaration("float", CssValue.LEFT));
            break;
         case 1:
            map.add(this.declaration("float", CssValue.RIGHT));
            break;
         case 2:
            map.add(this.declaration("margin-left", CssValue.AUTO));
            map.add(this.declaration("margin-right", CssValue.AUTO));
      }

      // Any rules value from none to all (indices 3 to 7) hides the outer border, switches to
      // collapsed borders and replaces the gray default colors with black. rules="none" takes this
      // path too.
      switch (tableKeywords.indexOf(attributes.getAttributeOrDefault("rules", "").toLowerCase())) {
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            map.add(this.declaration("border-collapse", CssValue.COLLAPSE));
            ColorTerm blackColor = new ColorTerm(ArgbColor.BLACK);
            map.add(this.declaration("border-top-color", blackColor));
            map.add(this.declaration("border-right-color", blackColor));
            map.add(this.declaration("border-bottom-color", blackColor));
            map.add(this.declaration("border-left-color", blackColor));
      }

      // A border attribute whose legacy integer parse is non-zero makes all four sides solid.
      // border="0" skips this block but still reaches the width block below.
      String borderAttributeWidth = attributes.getAttribute("border");
      if (borderAttributeWidth != null && NumberFormat2.parseLegacyInt(borderAttributeWidth) != 0) {
         map.add(this.declaration("border-top-style", CssValue.SOLID));
         map.add(this.declaration("border-right-style", CssValue.SOLID));
         map.add(this.declaration("border-bottom-style", CssValue.SOLID));
         map.add(this.declaration("border-left-style", CssValue.SOLID));
      }

      // Any border attribute that is present sets all four widths. When parseNumeric yields null,
      // the width falls back to 1 with unit code 6, the same as the default padding.
      if (borderAttributeWidth != null) {
         CssValue width = ColorParser.parseNumeric(borderAttributeWidth);
         if (width == null) {
            width = new LengthValue((double)1.0F, 6);
         }

         map.add(this.declaration("border-top-width", width));
         map.add(this.declaration("border-right-width", width));
         map.add(this.declaration("border-bottom-width", width));
         map.add(this.declaration("border-left-width", width));
      }

      // frame picks the solid sides. void hides all four, above keeps only the top, below only the
      // bottom, hsides keeps top and bottom, lhs keeps the left, rhs the right, vsides keeps left
      // and right, and box and border keep all four. These declarations come after the border
      // block's solid styles for the same sides.
      switch (tableKeywords.indexOf(attributes.getAttributeOrDefault("frame", "").toLowerCase())) {
         case 8:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            break;
         case 9:
            map.add(this.declaration("border-top-style", CssValue.SOLID));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            break;
         case 10:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.SOLID));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            break;
         case 11:
            map.add(this.declaration("border-top-style", CssValue.SOLID));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.SOLID));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            break;
         case 12:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.HIDDEN));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.SOLID));
            break;
         case 13:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.SOLID));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.HIDDEN));
            break;
         case 14:
            map.add(this.declaration("border-top-style", CssValue.HIDDEN));
            map.add(this.declaration("border-right-style", CssValue.SOLID));
            map.add(this.declaration("border-bottom-style", CssValue.HIDDEN));
            map.add(this.declaration("border-left-style", CssValue.SOLID));
            break;
         case 15:
         case 16:
            map.add(this.declaration("border-top-style", CssValue.SOLID));
            map.add(this.declaration("border-right-style", CssValue.SOLID));
            map.add(this.declaration("border-bottom-style", CssValue.SOLID));
            map.add(this.declaration("border-left-style", CssValue.SOLID));
      }

      // Every recognised frame value, including void, also sets black border colors. The lookup is
      // repeated because the switch above groups its cases by side rather than by this shared
      // effect.
      switch (tableKeywords.indexOf(attributes.getAttributeOrDefault("frame", "").toLowerCase())) {
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            ColorTerm blackColor = new ColorTerm(ArgbColor.BLACK);
            map.add(this.declaration("border-top-color", blackColor));
            map.add(this.declaration("border-right-color", blackColor));
            map.add(this.declaration("border-bottom-color", blackColor));
            map.add(this.declaration("border-left-color", blackColor));
      }

      // cellpadding and cellspacing are added only when they parse; otherwise the 1-unit padding
      // and 2-unit spacing defaults above are the only declarations for these properties.
      CssValue padding = ColorParser.parseNumeric(attributes.getAttribute("cellpadding"));
      if (padding != null) {
         map.add(this.declaration("padding-top", padding));
         map.add(this.declaration("padding-right", padding));
         map.add(this.declaration("padding-bottom", padding));
         map.add(this.declaration("padding-left", padding));
      }

      CssValue cellSpacing = ColorParser.parseNumeric(attributes.getAttribute("cellspacing"));
      if (cellSpacing != null) {
         map.add(this.declaration("border-spacing", cellSpacing));
      }

      // hspace and vspace go through parseIndexLength rather than parseNumeric. They map to paired
      // margins: left and right for hspace, top and bottom for vspace.
      CssValue hSpace = ColorParser.parseIndexLength(attributes.getAttribute("hspace"));
      if (hSpace != null) {
         map.add(this.declaration("margin-left", hSpace));
         map.add(this.declaration("margin-right", hSpace));
      }

      CssValue vSpace = ColorParser.parseIndexLength(attributes.getAttribute("vspace"));
      if (vSpace != null) {
         map.add(this.declaration("margin-top", vSpace));
         map.add(this.declaration("margin-bottom", vSpace));
      }

      this.applySize(attributes, map);
      this.applyBackground(attributes, map);
      this.applyVerticalAlign(attributes, map);
      // bordercolor is appended after the gray, rules and frame color declarations, so it is the
      // last color declaration for each side.
      CssValue borderColor = ColorParser.parseColor(attributes.getAttribute("bordercolor"));
      if (borderColor != null) {
         map.add(this.declaration("border-top-color", borderColor));
         map.add(this.declaration("border-right-color", borderColor));
         map.add(this.declaration("border-bottom-color", borderColor));
         map.add(this.declaration("border-left-color", borderColor));
      }

      // In mode 2 the table resets these text properties to initial.
      if (this.mode == 2) {
         map.add(this.declaration("line-height", CssValue.INITIAL));
         map.add(this.declaration("white-space", CssValue.INITIAL));
         map.add(this.declaration("text-align", CssValue.INITIAL));
      }

   }

   @Override
   protected void applyExtra(Attributes attributes, RuleSet map) {
      // In mode 2 the font properties are reset as well, alongside the text resets made in apply.
      if (this.mode == 2) {
         map.add(this.declaration("font-weight", CssValue.INITIAL));
         map.add(this.declaration("font-style", CssValue.INITIAL));
         map.add(this.declaration("font-variant", CssValue.INITIAL));
         map.add(this.declaration("font-size", CssValue.INITIAL));
      }

   }
}

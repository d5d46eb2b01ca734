/*
 * Element exporter that writes each element's formatting as an inline style attribute. The
 * section, shape, image-field and cell hooks each build a StyleDeclaration from a helper and write
 * it. Block content merges the caller's overrides with font properties and a possible color
 * change. The body gets its background, and createStyle builds paragraph character style from line
 * metrics and scales headings.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.StringUtils2;

class StyledBlockWriter extends ElementExporter {
   StyledBlockWriter(Context exportContext, boolean inCell, DocumentExportSource settings, ColorLookup colorLookup, HtmlWriter writer, ExportListener eventListener, NodeFilter nodeFilter) throws Exception {
      super(exportContext, inCell, settings, writer, eventListener, colorLookup, nodeFilter);
   }

   @Override
   void startSection(ElementWrapper section) {
      super.startSection(section);
      StyleDeclaration writing = new StyleDeclaration();
      // Writing-mode extras are requested only for non-continuous sections when metadata export is
      // on.
      this.applyWritingMode(section.getShape(), writing, !section.isContinuous() && this.getOptions().isExportMetadata());
      this.writeStyleAttribute(writing);
   }

   @Override
   void writeBlockContent(CharacterFormat seqA, int seqB, int boxProps, StyleDeclaration overrides) throws Exception {
      StyleDeclaration hints = new StyleDeclaration();
      // Overrides are added into a fresh declaration, so the additions below go into hints rather
      // than into the caller's object.
      if (overrides != null) {
         hints.addAll(overrides);
      }

      FontStyleWriter.writeFontProperties(hints, seqA, seqB, boxProps, this.getRootNode(), this.getFontResolver());
      // A color is added only when a previous color exists, no color has been set yet and the
      // run's color differs from the previous one.
      if (this.getLastColor() != null && hints.getValue("color") == null) {
         ArgbColor current = seqA.getColorValue();
         if (!ArgbColor.sameColor(current, this.getLastColor())) {
            hints.put("color", CssPropertyValue.fromColor(current));
         }
      }

      this.applyFontSizeOnce(hints);
      String css = hints.toCss(this.getOptions().getCssFormatting());
      // An empty CSS string writes no style attribute.
      if (!StringUtils2.equals(css, "")) {
         this.getBodyWriter().attribute("style", css);
      }

   }

   @Override
   void writeShape(Block2 shape, double documentScale) throws Exception {
      StyleDeclaration emitted = TableCssWriter.buildTableStyle(shape, documentScale, this.getOptions().getTabWidth());
      this.writeStyleAttribute(emitted);
   }

   @Override
   void writeImage(FieldNode3 imageField) {
      StyleDeclaration style = TableCssWriter.buildImageStyle(imageField.getProperties());
      this.writeStyleAttribute(style);
   }

   @Override
   void writeField(CellState cell) throws Exception {
      StyleDeclaration emitted = TableCssWriter.buildCellStyle(cell, this.getOptions().getTabWidth());
      this.writeStyleAttribute(emitted);
   }

   @Override
   void finishBody() throws Exception {
      StyleDeclaration background = this.createBackground();
      // A null background writes no style attribute on the body.
      if (background != null) {
         this.getBodyWriter().attribute("style", background.toCss(this.getOptions().getCssFormatting()));
      }

   }

   @Override
   protected StyleDeclaration createStyle(Document3 doc, CharacterRun run, int paragraphIndex) throws Exception {
      double spacing = 0.0;
      double size = 0.0;
      int index = 0;
      // Single-element arrays receive the line metrics from getLineMetrics as out parameters.
      double[] spacingHolder = new double[]{0.0};
      double[] sizeHolder = new double[]{0.0};
      boolean[] hyphenatedHolder = new boolean[]{false};
      doc.getLineMetrics(spacingHolder, sizeHolder, hyphenatedHolder);
      spacing = spacingHolder[0];
      size = sizeHolder[0];
      boolean hyphenated = hyphenatedHolder[0];
      StyleDeclaration base = FontInfoResolver.buildStyle(new StyleOutput(run, doc.getDocument().getStyles()), size, paragraphIndex, this.getOptions().getFontOption(), FontInfoResolver.collapsesWithPrevious(doc), FontInfoResolver.collapsesWithNext(doc), CssHelper.layoutCodeOf(doc), this.getCurrentPage());
      Document3 headingForScale = null;
      int level = LevelResolver.shiftLevel(doc.getFormat().getOutlineLevel());
      // Only outline levels that shift into 1 to 6 mark the paragraph as a heading for font
      // scaling; every other level passes null.
      if (level >= 1 && level <= 6) {
         headingForScale = doc;
      }

      this.applyFontScale(base, headingForScale, true);
      return base;
   }
}

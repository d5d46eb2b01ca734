/*
 * Writes an img element for a shape or picture container into the current HTML output. The output
 * can include its inline style, an optional client-side image map and, for unwrapped shapes
 * anchored in a paragraph, a zero-height floating span around it. writeImage drives the work: it
 * may open the span, brackets the img with the revision writer's change and run-end calls, builds
 * one StyleDeclaration from the border, position and z-index helpers, then writes map areas from
 * the descriptor. A counter and a paragraph-to-span map persist across calls, so map names stay
 * unique and later spans in a paragraph are placed relative to earlier ones.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.Descriptor;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ImageMapWriter {
   private HtmlWriter context;
   private ElementExporter writer;
   private RevisionWriter fileRegistry;
   private DocumentExportSource options;
   /**
    * Incremented before use, so the first image map of this writer gets the suffix for 1, the next
    * for 2, and so on.
    */
   private int mapCounter;
   /**
    * Maps an output paragraph element to the last floating span inserted into it, so the next
    * span's position can be chosen.
    */
   private HashMap paragraphSpans;

   ImageMapWriter(HtmlWriter context, ElementExporter writer, RevisionWriter fileRegistry, DocumentExportSource options) {
      this.context = context;
      this.writer = writer;
      this.fileRegistry = fileRegistry;
      this.options = options;
      this.paragraphSpans = new HashMap();
   }

   /**
    * The order of steps matters: the span must exist before the img starts, the style attribute
    * must be written while the img is still the open element, and the map element follows only
    * after the img is closed.
    */
   void writeImage(Container container, boolean forceBorder, String src, Bounds extent, Descriptor imageMap) throws Exception {
      boolean inFloatingShape = false;
      KeyRange dropCapRange = null;
      // Only unwrapped containers, with an element currently open, can float; a non-null anchor
      // range both triggers the span and later positions the image.
      if (this.currentOutput().getCurrentElement() != null && container.getWrapType() == WrapType.NONE) {
         dropCapRange = this.context.findAnchorRange(container);
         if (dropCapRange != null) {
            this.writeFloatingSpan(container);
            inFloatingShape = true;
         }
      }

      this.fileRegistry.writeChanges(container.getBorderProperties());
      // Decided before any attribute is written, because it controls usemap, the forced border
      // fallback and whether a map element follows.
      boolean createAreas = hasImageMap(container);
      this.currentOutput().startElement("img");
      this.currentOutput().attribute("src", src);
      this.currentOutput().attribute("width", Units.pointsToPixelsCeil(extent.getWidth()));
      this.currentOutput().attribute("height", Units.pointsToPixelsCeil(extent.getHeight()));
      this.currentOutput().attribute("alt", container.getDescription());
      // The base name is used only when areas exist; otherwise no usemap attribute is written.
      String mapName = "awmap";
      if (createAreas) {
         ++this.mapCounter;
         mapName = mapName + NumberFormat2.intToString(this.mapCounter);
         this.currentOutput().attribute("usemap", "#" + mapName);
      }

      StyleDeclaration emitted = new StyleDeclaration();
      // Having an image map forces the border none fallback even when forceBorder is false.
      writeBorder(container, forceBorder || createAreas, emitted);
      this.writeImagePosition(container, extent, dropCapRange, emitted);
      // Images inside the floating span get no z-index here, because writeFloatingSpan already put
      // it on the span.
      if (container.getWrapType() == WrapType.NONE && !inFloatingShape) {
         writeZIndex(container, emitted);
      }

      // An empty declaration writes no style attribute at all.
      if (emitted.size() > 0) {
         this.writer.writeStyleAttribute(emitted);
      }

      if (container.getWrapType() == WrapType.NONE && container.getParentParagraph() != null && container.getParentParagraph().getParent() instanceof StyledNode) {
         StyledNode owner = (StyledNode)container.getParentParagraph().getParent();
         // When the owner's parent has a non-zero fill opacity and the owner has a border style, a
         // DivBlockWriter is queued for the img element while it is still current.
         if (owner.getParent() != null && !MathUtil.isZero(owner.getParent().getFillHelper().getOpacity()) && owner.getBorderHelper().getBorders().getStyle() != 0) {
            this.context.addPendingWriter(new DivBlockWriter(this.currentOutput(), this.currentOutput().getCurrentElement()));
         }
      }

      this.currentOutput().endElement();
      // Pairs with the writeChanges call made before the img was started.
      this.fileRegistry.writeRunEnd(container.getBorderProperties());
      if (createAreas) {
         this.currentOutput().startElement("map");
         this.currentOutput().attribute("name", mapName);
         this.writeAreas(imageMap);
         this.currentOutput().endElement();
      }

      // A type-18 node with top-and-bottom wrapping gets a br after it, so later content starts
      // below the image.
      if (container.getNodeType() == 18 && container.getWrapType() == WrapType.TOP_BOTTOM) {
         this.currentOutput().writeEmptyElement("br");
      }

      // Closes the span opened by writeFloatingSpan, after the img, map and br have been written.
      if (inFloatingShape) {
         this.currentOutput().endElement("span");
      }

   }

   /**
    * Reports whether a block has a border worth drawing. This is checked only when
    * ImageSourceEncoder treats the image data count as a special format. The result is true for a
    * visible stroke with non-zero alpha, or, for inline blocks, when any frame line format has a
    * visible style; every other case returns false.
    */
   static boolean hasContent(Block block) throws Exception {
      boolean found = false;
      if (ImageSourceEncoder.isSpecialFormat(block.getImageData().getCount())) {
         LineFormat3 stroke = block.getStroke();
         if (stroke.isVisible() && stroke.getColorValue().alpha() > 0) {
            found = true;
         } else if (block.getWrapType() == WrapType.INLINE) {
            StringUtil frame = block.getImageData();
            if (frame != null) {
               Iterator it = frame.getLayout().iterator();

               while(it.hasNext()) {
                  LineFormat2 lf = (LineFormat2)it.next();
                  if (BorderShorthands.isVisibleStyle(lf.getType())) {
                     found = true;
                     break;
                  }
               }
            }
         }
      }

      return found;
   }

   /**
    * Builds a zero-height block span holding the image. The span is positioned relative for save
    * format 52 and absolute otherwise, aligned right for bidi paragraphs and left otherwise, and
    * it carries the container's z-index.
    */
   private void writeFloatingSpan(Container container) throws Exception {
      Element3 span = new Element3("span");
      StyleDeclaration style = new StyleDeclaration();
      style.putKeyword("position", this.options.getSaveFormat() == 52 ? "relative" : "absolute");
      style.putKeyword("display", "block");
      boolean rtl = container.getParentParagraph() != null && container.getParentParagraph().getFormat().isBidi();
      style.putKeyword("text-align", rtl ? "right" : "left");
      style.putLength("height", 0.0, 4);
      writeZIndex(container, style);

      // the span is lifted by the top margin of the nearest enclosing paragraph or heading
      Element3 paragraph = this.currentOutput().getCurrentElement();
      // The walk goes up owners until the first p or h1 to h6, and stops there or when the owner
      // chain ends.
      while (paragraph != null) {
         if (!isTextBlock(paragraph)) {
            paragraph = paragraph.getOwner();
            continue;
         }

         CssPropertyValue prop = null;
         CssPropertyValue combined = paragraph.getStyle().getValue("margin");
         // Type 7 is read as a list whose first item is the shorthand's top margin; e.g. a first
         // item of 12 with type 5 gives the span a margin-top of -12 in the same unit.
         if (combined != null && combined.getType() == 7) {
            prop = combined.listValue().getItem(0);
         }

         // Falls back to margin-top when there is no list-form shorthand or its first item is
         // null.
         if (prop == null) {
            prop = paragraph.getStyle().getValue("margin-top");
         }

         if (prop != null && prop.getType() == 5) {
            style.putLength("margin-top", -(Double)prop.rawValue(), prop.getUnitIndex());
         }
         // Stops at the first text block whether or not a usable margin was found.
         break;
      }

      span.setStyle(style);
      Element3 anchorParagraph = this.currentOutput().getCurrentElement();
      Element3 previous = Cast.as(this.paragraphSpans.get(anchorParagraph), Element3.class);
      // Inserting at the previous span's index puts the new span before it; the first span in a
      // paragraph goes at index 0.
      int insertionIndex = previous != null ? previous.indexInParent() : 0;
      this.currentOutput().insertElement(insertionIndex, span);
      // Records the new span so the next image in the same paragraph is inserted ahead of it.
      this.paragraphSpans.put(anchorParagraph, span);
   }

   /**
    * Turns a type-18 block's stroke, or for inline blocks its frame line formats, into border
    * declarations; handled takes whatever the BorderShorthands call returns.
    */
   private static void writeBorder(Container container, boolean forceBorder, StyleDeclaration style) throws Exception {
      boolean handled = false;
      if (container.getNodeType() == 18) {
         Block block = (Block)container;
         if (hasContent(block)) {
            LineFormat3 stroke = block.getStroke();
            if (stroke.isVisible() && stroke.getColorValue().alpha() > 0) {
               LineFormat2 format = new LineFormat2();
               format.applyType(ImageSourceEncoder.mapImageType(stroke.getCompoundType()));
               format.setWidthUnchecked(stroke.getWeight());
               format.setFill(stroke.getColorValue());
               handled = BorderShorthands.writeBorder(format, style);
            } else if (block.getWrapType() == WrapType.INLINE) {
               StringUtil frame = block.getImageData();
               if (frame != null) {
                  handled = BorderShorthands.writeBorders(style, frame.getLayout(), false, false);
               }
            }
         }
      }

      // With no border handled, forceBorder writes border: none; with neither, nothing is written.
      if (!handled && forceBorder) {
         style.putKeyword("border", "none");
      }

   }

   /**
    * Square, tight and through wraps become a float with margins from the wrap distances, with the
    * extent offset added to top and left. Unwrapped images become absolute with margin offsets.
    * Other wrap types get no position here.
    */
   private void writeImagePosition(Container container, Bounds extent, KeyRange dropCapRange, StyleDeclaration style) throws Exception {
      switch(container.getWrapType()) {
      case WrapType.SQUARE:
      case WrapType.TIGHT:
      case WrapType.THROUGH:
         style.putQuad("margin", container.getDistanceTop() + extent.getY(), container.getDistanceRight(), container.getDistanceBottom(), container.getDistanceLeft() + extent.getX(), 4);
         if (container.getHorizontalPosition() == 0 && container.getRelativeHorizontalPosition() == 2 && container.getParentParagraph() != null && !container.getParentParagraph().isInCell() && !container.getParentParagraph().isInShape()) {
            // For horizontal position 0 relative to code 2, outside cells and shapes, the image
            // floats right when its right edge plus an 18 gap passes the text width; e.g. left
            // 400, width 100, plus 18 gives 518, which is over 468, so it floats right.
            double gap = 18.0;
            ElementWrapper paragraphElement = (ElementWrapper)container.getAncestor(2);
            if (container.getLeft() + container.getWidth() + gap > paragraphElement.getProperties().getTextWidth()) {
               style.putKeyword("float", "right");
            } else {
               style.putKeyword("float", "left");
            }
         } else {
            // Otherwise only horizontal position 3 floats right, and every other value floats
            // left.
            style.putKeyword("float", container.getHorizontalPosition() == 3 ? "right" : "left");
         }
         break;
      case WrapType.NONE:
         style.putKeyword("position", "absolute");
         boolean rtl = container.getParentParagraph() != null && container.getParentParagraph().getFormat().isBidi();
         if (dropCapRange != null) {
            double leftMargin = dropCapRange.getStartPos().getX();
            // In a cell, a negative first-line indent shifts the drop-cap start; e.g. start x 20
            // with indent -10 gives 10.
            if (container.getParentParagraph() != null && container.getParentParagraph().isInCell() && container.getParentParagraph().getFormat().getFirstLineIndent() < 0.0) {
               leftMargin += container.getParentParagraph().getFormat().getFirstLineIndent();
            }

            // Right-to-left paragraphs take the horizontal offset in margin-right instead of
            // margin-left.
            style.putLength(rtl ? "margin-right" : "margin-left", leftMargin, 4);
            style.putLength("margin-top", dropCapRange.getStartPos().getY(), 4);
         } else {
            double left = container.getLeft() + extent.getX();
            // In a cell, the paragraph's left indent is subtracted from the offset.
            if (container.getParentParagraph() != null && container.getParentParagraph().isInCell()) {
               left -= container.getParentParagraph().getFormat().getLeftIndent();
            }

            double top = container.getTop() + extent.getY();
            style.putLength(rtl ? "margin-right" : "margin-left", left, 4);
            style.putLength("margin-top", top, 4);
         }
      }

      // Navigation export adds -aw- properties recording the wrap type, the relative positions and
      // the raw top and left values.
      if (this.options.isExportNavigation()) {
         style.putKeyword("-aw-wrap-type", Util.wrapName(container.getWrapType()));
         style.putKeyword("-aw-rel-hpos", Util.horizontalRelativeName(container.getRelativeHorizontalPosition()));
         style.putKeyword("-aw-rel-vpos", Util.verticalRelativeName(container.getRelativeVerticalPosition()));
         style.putLength("-aw-top-pos", container.getTop(), 4);
         style.putLength("-aw-left-pos", container.getLeft(), 4);
      }

   }

   private static void writeZIndex(Container container, StyleDeclaration style) {
      // shapes behind text and shapes inside cells are pushed down the stacking order
      int zIndex = container.isBehindText() ? container.getZOrder() - 65535 : container.getZOrder();
      // The cell adjustment applies when the direct parent is a Document3 inside a CellRange, and
      // it stacks with the behind-text one; e.g. z-order 10 behind text in a cell gives 10 - 65535
      // - 65536 = -131061.
      if (container.getParent() instanceof Document3 && ((Document3)container.getParent()).getParent() instanceof CellRange) {
         zIndex -= 65536;
      }

      style.putNumber("z-index", zIndex);
   }

   /**
    * True if any node from range type 22 has the hyperlink field index; otherwise true if any
    * type-18 node has a link; false when both ranges are exhausted.
    */
   private static boolean hasImageMap(Container container) {
      Iterator it = container.createRange(22, true).iterator();

      CellField field;
      do {
         if (!it.hasNext()) {
            Iterator nested = container.createRange(18, true).iterator();

            Container nestedShape;
            do {
               if (!nested.hasNext()) {
                  return false;
               }

               nestedShape = (Container)nested.next();
            } while(!nestedShape.hasLink());

            return true;
         }

         field = (CellField)it.next();
      } while(field.getIndex() != FieldType.FIELD_HYPERLINK);

      return true;
   }

   /**
    * Writes one rect area for each bounds in each collected region, linking to the region name.
    * Coords are left, top, right and bottom converted to pixels with ceiling; e.g. x 10, width 30
    * gives right 40 before conversion. The outer loop runs only once.
    */
   private void writeAreas(Descriptor rangeMap) throws Exception {
      ArrayList regions = FloatCollector.collect(rangeMap);
      Iterator it = regions.iterator();

      while(true) {
         while(it.hasNext()) {
            FloatRegion region = (FloatRegion)it.next();
            Iterator areas = region.getChildren().iterator();

            while(areas.hasNext()) {
               Bounds area = (Bounds)areas.next();
               this.currentOutput().startElement("area");
               this.currentOutput().attribute("shape", "rect");
               this.currentOutput().attribute("href", region.getName());
               this.currentOutput().attribute("coords", StringUtils2.format("{0}, {1}, {2}, {3}", new Object[]{NumberFormat2.intToString(Units.pointsToPixelsCeil(area.getX())), NumberFormat2.intToString(Units.pointsToPixelsCeil(area.getY())), NumberFormat2.intToString(Units.pointsToPixelsCeil(area.getX() + area.getWidth())), NumberFormat2.intToString(Units.pointsToPixelsCeil(area.getY() + area.getHeight()))}));
               this.currentOutput().endElement();
            }
         }

         return;
      }
   }

   /**
    * Matches lowercase names only, since equals is case-sensitive.
    */
   private static boolean isTextBlock(Element3 element) {
      return "p".equals(element.getName()) || "h1".equals(element.getName()) || "h2".equals(element.getName()) || "h3".equals(element.getName()) || "h4".equals(element.getName()) || "h5".equals(element.getName()) || "h6".equals(element.getName());
   }

   /**
    * Asks the context each time instead of caching, so an output swapped in the context is used on
    * the next call.
    */
   private AbstractHtmlWriter currentOutput() {
      return this.context.getOutput();
   }
}

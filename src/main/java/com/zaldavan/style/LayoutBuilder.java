/*
 * Turns a text shape's body into a laid-out descriptor by building word-processing nodes and then
 * transforming the layout model they produce. layoutContent drives the path. fitBounds may grow
 * the bounds to fit the tallest item, and layoutBlocks builds either one block or a chain of
 * linked column blocks, filled through addSections, buildParagraph and convertRun. The container's
 * layout model is then rotated, rescaled, aligned inside the inset box and moved to the bounds'
 * origin. Each addSections call makes a KeywordIdMap that its paragraphs share, so paragraphs with
 * identical bullet settings reuse one list. The small switch helpers map the shape's enumerated
 * property values to the codes the block and paragraph formats take.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.Checks;
import imaging.CharClass2;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.KeywordIdMap;
import imaging.Matrix;
import imaging.MathUtil;
import imaging.NodeScaler;
import imaging.PackedPointF;
import imaging.StringUtils2;
import imaging.TextSegmenter;
import imaging.TransformVisitor;
import imaging.Units;
import imaging.ValueFlags;
import java.util.ArrayList;

class LayoutBuilder {
   /**
    * The steps run in a fixed order: the rotation is added while the model is still in its
    * unscaled units, and the rescale comes next. The alignment and origin translations come last
    * and work from the fitted bounds. Each of these steps appends to the same descriptor transform
    * and creates it when it is absent.
    */
   static Descriptor layoutContent(TextShape shape, Bounds bounds, Document2 document) throws Exception {
      Bounds fitted = fitBounds(shape, bounds);
      // The document is cloned without its children and cast; when the clone is not a Context, a
      // new empty Context is used instead.
      Context context = Cast.as(document.cloneNode(false), Context.class);
      if (context == null) {
         context = new Context();
      }

      // The context is cleared so that the container appended below is not mixed with any nodes
      // the clone kept.
      context.removeChildren();
      context.getLayoutState().getOptions().setEnabled(false);
      Container container = layoutBlocks(shape, fitted, context);
      // The container is attached under the first section's body before its renderer's layout
      // model is read on the next line.
      context.getFirstSection().getBody().getFieldEnd().appendChild(container);
      Descriptor descriptor = container.getShapeRenderer().getLayoutModel();
      applyRotation(descriptor, shape);
      NodeScaler normalizer = new NodeScaler();
      // With children included, nested nodes of the descriptor are rescaled along with the top
      // node.
      normalizer.setApplyToChildren(true);
      normalizer.rescale(descriptor, 1, 12700);
      alignContent(descriptor, fitted, shape.getTextBody().getProperties());
      setOffset(descriptor, fitted);
      return descriptor;
   }

   /**
    * Renders a VML shape on its own (ShapeRenderer5), as DmlShapeRenderer.renderShape does for a
    * DrawingML shape: no painter and no render options, the shape kept registered.
    */
   static Descriptor build(ShapeRecord record) throws Exception {
      // The cast assumes the shape belongs to a Context; any other document type throws
      // ClassCastException here.
      Context context = (Context)record.getShape().getDocument();
      return new PrintContext(null, context.getPrintOptions(), context.getShapeMap(), null).build(record, true);
   }

   // Grows the bounds when the tallest item does not fit, moving the top according to the anchor.
   private static Bounds fitBounds(TextShape shape, Bounds bounds) {
      // Following the grid convention noted in createBlock, marginBottom and marginLeft hold the
      // top and bottom insets, so available is the height left for text. For example, height 100
      // with insets 10 and 10 leaves 80; a tallest item of 90 gives a height of 110 and a growth
      // of 10. Anchor 1 then raises the top by 5, anchor 2 raises it by 10, and any other anchor
      // keeps the top and grows downward only.
      PageMargins margins = shape.getTextBody().getProperties().getGrid();
      float available = bounds.getHeight() - margins.getMarginBottom() - margins.getMarginLeft();
      float required = maxItemExtent(shape);
      if (required <= available) {
         return bounds;
      } else {
         float height = required + margins.getMarginBottom() + margins.getMarginLeft();
         float growth = height - bounds.getHeight();
         switch(shape.getTextBody().getProperties().getAnchor()) {
         case 1:
            return new Bounds(bounds.getX(), bounds.getY() - growth / 2.0F, bounds.getWidth(), height);
         case 2:
            return new Bounds(bounds.getX(), bounds.getY() - growth, bounds.getWidth(), height);
         default:
            return new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), height);
         }
      }
   }

   /**
    * Scans every item of every group and returns the largest size in points; a body with no items
    * gives 0, which always fits.
    */
   private static float maxItemExtent(TextShape shape) {
      float maxExtent = 0.0F;

      for(ElementGroup group : shape.getTextBody().getSeries()) {
         for(BaseLayer item : group.getChildren()) {
            maxExtent = (float)Math.max(item.getProps().getSize().getPoints(), (double)maxExtent);
         }
      }

      return maxExtent;
   }

   /**
    * Runs only for a centered anchor, overflow behavior 0, or vertical type 2. It measures the
    * rendered content and shifts it inside the box left after the insets are removed. For example,
    * an inner height of 200 and a content height of 150 give an offset of 25 with anchor 1 and 50
    * with anchor 2. Content larger than the box gives negative offsets, which move it up or left.
    */
   private static void alignContent(Descriptor descriptor, Bounds bounds, ChartProperties2 properties) throws Exception {
      if (properties.isAnchorCentered() || properties.getOverflowBehavior() == 0 || properties.getVerticalType() == 2) {
         float offsetX = 0.0F;
         float offsetY = 0.0F;
         TransformVisitor visitor = new TransformVisitor();
         Bounds contentBounds = visitor.computeBounds(descriptor);
         float innerWidth = bounds.getWidth() - properties.getGrid().getMarginTop() - properties.getGrid().getMarginRight();
         float innerHeight = bounds.getHeight() - properties.getGrid().getMarginLeft() - properties.getGrid().getMarginBottom();
         // Horizontal centering happens for a centered anchor, or for vertical type 2 combined
         // with anchor 1.
         if (properties.isAnchorCentered() || properties.getVerticalType() == 2 && properties.getAnchor() == 1) {
            offsetX = (innerWidth - contentBounds.getWidth()) / 2.0F;
         }

         // The vertical offset is only applied when overflow behavior is 0; otherwise offsetY
         // stays 0.
         if (properties.getOverflowBehavior() == 0) {
            switch(properties.getAnchor()) {
            case 1:
               offsetY = (innerHeight - contentBounds.getHeight()) / 2.0F;
               break;
            case 2:
               offsetY = innerHeight - contentBounds.getHeight();
               break;
            default:
               offsetY = 0.0F;
            }
         }

         // When both offsets are near zero the descriptor is left untouched, so a model with no
         // transform does not get an identity matrix.
         if (!MathUtil.isZero(offsetX) || !MathUtil.isZero(offsetY)) {
            if (descriptor.getTransform() == null) {
               descriptor.setTransform(new Matrix());
            }

            descriptor.getTransform().translate(offsetX, offsetY);
         }
      }
   }

   /**
    * Moves the whole model to the bounds' origin; a zero location leaves the transform as it is.
    */
   private static void setOffset(Descriptor descriptor, Bounds bounds) {
      if (!PackedPointF.isZero(bounds.getLocation())) {
         if (descriptor.getTransform() == null) {
            descriptor.setTransform(new Matrix());
         }

         descriptor.getTransform().translate(bounds.getX(), bounds.getY());
      }
   }

   /**
    * The angle is converted to degrees, and the model is rotated about the center of its unrotated
    * content bounds; a near-zero angle adds nothing.
    */
   private static void applyRotation(Descriptor descriptor, TextShape shape) throws Exception {
      float angle = (float)shape.getTextBody().getProperties().getRotation().toDegrees();
      if (!MathUtil.isZero(angle)) {
         Bounds contentBounds = new TransformVisitor().computeBounds(descriptor);
         if (descriptor.getTransform() == null) {
            descriptor.setTransform(new Matrix());
         }

         descriptor.getTransform().rotateAt(angle, CurveMath2.centerOf(contentBounds));
      }
   }

   /**
    * More than one column builds a Columns container of linked blocks. Otherwise a single block
    * takes all the content and the overflow handling.
    */
   private static Container layoutBlocks(TextShape shape, Bounds bounds, Document2 document) throws Exception {
      ChartProperties2 properties = shape.getTextBody().getProperties();
      int columnCount = properties.getColumnCount();
      if (columnCount > 1) {
         Columns columns = new Columns(document);
         columns.setWidth(Units.emuToPoints((int) bounds.getWidth()));
         columns.setHeight(Units.emuToPoints((int) bounds.getHeight()));
         // Columns share the bounds width equally, in the bounds' units, before each is converted
         // to points inside the loop.
         double columnWidth = bounds.getWidth() / columnCount;
         double left = 0.0;
         Block[] blocks = new Block[columnCount];

         // left accumulates the widths already placed, so each block starts where the previous one
         // ended.
         for(int i = 0; i < columnCount; ++i) {
            // When the columns container reports a zero coordinate width, every column gets the
            // full container width in points. Otherwise the EMU column width is scaled by width
            // points over coordinate width. For example, 100 out of 300 with 3 columns over
            // 225 points gives each column a third of 225.
            double width = MathUtil.isZero(columns.getDisplayWidth()) ? columns.getWidth() : Units.emuToPoints((int) columnWidth) / columns.getDisplayWidth() * columns.getWidth();
            // Only the first column receives content; the later ones start empty and fill through
            // the link chain set up below.
            blocks[i] = createBlock(shape, document, width, columns.getHeight(), left, i == 0);
            // Half the column spacing on each side gives the full spacing as the gap between two
            // neighbouring columns.
            blocks[i].getTextBox().setLeftPadding(Units.emuToPoints(properties.getColumnSpacing()) / 2.0);
            blocks[i].getTextBox().setRightPadding(Units.emuToPoints(properties.getColumnSpacing()) / 2.0);
            blocks[i].setShapeId(i + 1);
            // Chain each column to the next one so text flows across them.
            if (blocks.length > blocks[i].getShapeId()) {
               blocks[i].setNextLinkId(blocks[i].getShapeId() + 1);
            }

            columns.appendChild(blocks[i]);
            left += width;
         }

         // The outer edges of the first and last columns replace the half spacing with the shape's
         // own side insets.
         blocks[0].getTextBox().setLeftPadding(Units.emuToPoints(properties.getGrid().getMarginTop()));
         blocks[blocks.length - 1].getTextBox().setRightPadding(Units.emuToPoints(properties.getGrid().getMarginRight()));
         // Overflow handling is applied to the last column only, because text overflows from the
         // end of the chain.
         applyBreak(blocks[blocks.length - 1], properties.getOverflowBehavior());
         return columns;
      } else {
         // A single block spans the full bounds, starts at left 0 and is always filled with
         // content.
         Block block = createBlock(shape, document, Units.emuToPoints((int) bounds.getWidth()), Units.emuToPoints((int) bounds.getHeight()), 0.0, true);
         applyBreak(block, properties.getOverflowBehavior());
         return block;
      }
   }

   /**
    * Builds one block sized in points, copies the insets, anchor, wrap and orientation from the
    * body properties, then fills and trims it when withContent is set.
    */
   private static Block createBlock(TextShape shape, Document2 document, double width, double height, double left, boolean withContent) throws Exception {
      ChartProperties2 properties = shape.getTextBody().getProperties();
      // The grid keeps bIns as margin left, lIns as margin top and tIns as margin bottom (as
      // TextBodyParser reads and RunPropsWriter writes them).
      Block block = new Block(document, 202);
      block.setWidth(width);
      block.setHeight(height);
      block.setAspectRatioLocked(false);
      block.setAllowOverlap(false);
      block.getTextBox().setTopPadding(Units.emuToPoints(properties.getGrid().getMarginBottom()));
      block.getTextBox().setLeftPadding(Units.emuToPoints(properties.getGrid().getMarginTop()));
      block.getTextBox().setRightPadding(Units.emuToPoints(properties.getGrid().getMarginRight()));
      block.getTextBox().setBottomPadding(Units.emuToPoints(properties.getGrid().getMarginLeft()));
      block.getTextBox().setVerticalAnchor(verticalAlignFor(properties.getAnchor()));
      block.getTextBox().setTextWrapping(alignmentFor(properties.getWrapType()));
      block.getTextBox().setTextOrientation(properties.getVerticalType());
      // Fit-to-text is on only when the axis is an EmptyNodeStub; applyBreak with overflow
      // behavior 0 later turns it on regardless.
      block.getTextBox().setFitShapeToText(properties.getAxis() instanceof EmptyNodeStub);
      // left positions the block within a columns container; a single block uses 0.
      block.setLeft(left);
      if (withContent) {
         addSections(shape, block);
      }

      // Trimming runs after the content is added; a block without content has nothing to trim.
      trimEdgeSpacing(properties, block);
      return block;
   }

   // Drops leading and trailing paragraphs without content and clears the outer spacing.
   private static void trimEdgeSpacing(ChartProperties2 properties, Block block) {
      // Nothing is trimmed when the properties ask to keep spacing on the first and last
      // paragraphs.
      if (!properties.isSpaceFirstLastParagraph()) {
         // Empty paragraphs are removed one at a time from each end; a block holding only empty
         // paragraphs ends with none, which is why both edges are null-checked afterwards.
         for(; block.getFirstParagraph() != null && !block.getFirstParagraph().hasChildren(); block.getFirstParagraph().remove()) {
         }

         for(; block.getLastParagraph() != null && !block.getLastParagraph().hasChildren(); block.getLastParagraph().remove()) {
         }

         Document3 first = block.getFirstParagraph();
         if (first != null) {
            first.getFormat().setSpaceBefore(0.0);
         }

         Document3 last = block.getLastParagraph();
         if (last != null) {
            last.getFormat().setSpaceAfter(0.0);
         }

      }
   }

   /**
    * Overflow behavior 0 turns on fit-to-text, 2 adds a linked overflow block, and 1 or any other
    * value changes nothing.
    */
   private static void applyBreak(Block block, int overflowBehavior) throws Exception {
      switch(overflowBehavior) {
      case 0:
         block.getTextBox().setFitShapeToText(true);
         break;
      case 1:
      default:
         break;
      case 2:
         // Adds a linked copy of the block that receives the overflowing text.
         int nextId = block.getShapeId() + 1;
         block.setNextLinkId(block.getShapeId() + 1);
         // The copy is made without children, so it holds no text of its own; a next link of 0
         // makes it the end of the chain.
         Block overflow = (Block)block.cloneNode(false);
         overflow.setShapeId(nextId);
         overflow.setNextLinkId(0);
         ((Context)block.getDocument()).getFirstSection().getBody().getFieldEnd().appendChild(overflow);
      }

   }

   /**
    * Adds one paragraph per group, in order. The marker map lives only for this block, so list
    * reuse never crosses blocks.
    */
   private static void addSections(TextShape shape, Block block) throws Exception {
      KeywordIdMap markerIds = new KeywordIdMap();

      for(ElementGroup group : shape.getTextBody().getSeries()) {
         block.appendChild(buildParagraph(group, block.getDocument(), markerIds));
      }

   }

   /**
    * Converts every item of the group into elements and appends them. maxSize ends as the largest
    * run font size, or 0 with no runs. Line style must come first, because it fills the break font
    * that applyListMarker may read when the paragraph has no runs.
    */
   private static Document3 buildParagraph(ElementGroup group, Document2 document, KeywordIdMap markerIds) throws Exception {
      Document3 paragraph = new Document3(document);
      BorderProperties runFont = new BorderProperties();
      double maxSize = 0.0;

      for(BaseLayer item : group.getChildren()) {
         for(Element2 element : convertRun(item, document)) {
            paragraph.appendChild((BookmarkElement)element);
            // After the loop the break font is the effective font of the last converted element,
            // or a fresh BorderProperties when the group has no runs. The size is tracked in
            // points for use as the reference in measureSize.
            runFont = element.getAttributeForIndex(0);
            maxSize = Math.max(maxSize, runFont.getFontSize());
         }
      }

      applyLineStyle(paragraph, group, maxSize);
      applyListMarker(paragraph, group, markerIds);
      // When the group carries no break properties of its own, the last run's font replaces the
      // break font that applyLineStyle and applyListMarker filled.
      if (group.getScene3d().isEmpty()) {
         paragraph.setBreakFont(runFont);
      }

      return paragraph;
   }

   /**
    * Acts only when a bullet is set with a nonzero kind. It assigns the shared list id and writes
    * the bullet color, font and size into the break font. Each of the three values is inherited
    * from the last run, or from the break font when there are no runs, unless the marker gives its
    * own value.
    */
   private static void applyListMarker(Document3 paragraph, ElementGroup group, KeywordIdMap markerIds) throws Exception {
      MarkerSettings marker = group.getShape3d();
      if (marker.getBullet() != null && marker.getBullet().getKind() != 0) {
         int listId = resolveMarkerIndex(markerIds, group, paragraph.getDocument());
         paragraph.getParagraphFormat().setValue(1120, listId);
         boolean inheritColor = marker.getBulletColor() == null || marker.getBulletColor().isEmpty();
         boolean inheritFont = marker.getBulletFont() == null || marker.getBulletFont().isEmpty();
         boolean inheritSize = marker.getBulletSize() == null || marker.getBulletSize().isSizeFollowText();
         BorderProperties source = paragraph.getLastRun() != null ? paragraph.getLastRun().getAttributes() : paragraph.getBreakFont();
         ShapeFill color = inheritColor ? (ShapeFill)source.getObject(830) : new SeriesPlot(marker.getBulletColor().getValue());
         FontRef font = inheritFont ? (FontRef)source.getObject(230) : resolveFont(marker.getBulletFont().getValue(), 131073, paragraph.getDocument().getLayout());
         // The size is either copied from the source attributes or computed by the marker's bullet
         // size relative to them.
         int size = inheritSize ? source.getSize() : marker.getBulletSize().compute(source);
         // A null color or font found on the source is not written, so the break font keeps its
         // earlier value for that attribute.
         if (color != null) {
            paragraph.getBreakFont().setValue(830, color);
         }

         if (font != null) {
            paragraph.getBreakFont().setValue(230, font);
         }

         paragraph.getBreakFont().setValue(190, Integer.valueOf(size));
      }
   }

   /**
    * The list for each distinct key is built once and its level cached, so later paragraphs with
    * the same bullet settings share that id. Kind 1 registers the image as an inline picture
    * bullet, and kind 2 uses the first character of the font name as the number format. Any other
    * kind is styled through applyBulletSymbol.
    */
   private static int resolveMarkerIndex(KeywordIdMap markerIds, ElementGroup group, Document2 document) throws Exception {
      String key = markerKey(group);
      if (!markerIds.containsKey(key)) {
         ValueSource bullet = group.getShape3d().getBullet();
         Glyph list;
         switch(bullet.getKind()) {
         case 1:
            Block picture = new Block(document, 75);
            picture.getImageData().setBytes(bullet.getColorValue().getBytes());
            picture.setWrapType(WrapType.INLINE);
            ImageSize size = picture.getImageData().getSize();
            picture.setSize(size.getWidthInches(), size.getHeightInches());
            int pictureId = document.getLists().addPictureBullet(picture);
            list = document.getLists().getListAt(ListTemplate.BULLET_DEFAULT);
            list.getDefinitions().getLevel(0).setPictureBulletIndex(pictureId);
            break;
         case 2:
            list = document.getLists().getListAt(ListTemplate.NUMBER_DEFAULT);
            // An empty font name would throw StringIndexOutOfBoundsException from charAt(0).
            list.getDefinitions().getLevel(0).setNumberFormat(Character.toString(bullet.getFontName().charAt(0)));
            break;
         default:
            list = document.getLists().getListAt(ListTemplate.NUMBER_DEFAULT);
            applyBulletSymbol(list.getDefinitions().getLevel(0), bullet.getKind());
         }

         // The start of level 0 is set to 1 for every kind before the level is cached.
         list.getDefinitions().getLevel(0).setStart(1);
         markerIds.put(key, list.getLevel());
      }

      return markerIds.get(key);
   }

   /**
    * Maps bullet kinds 3 to 43 to a number style and a format that wraps the level's number
    * placeholder in parentheses, or follows it with a parenthesis, a period, a hyphen or nothing.
    * Some kinds share identical settings, such as 19, 20 and 21. Any other kind leaves the level
    * unchanged.
    */
   private static void applyBulletSymbol(ListLevelStyle level, int kind) {
      switch(kind) {
      case 3:
         level.setNumberStyle(4);
         level.setNumberFormat("(\0)");
         break;
      case 4:
         level.setNumberStyle(3);
         level.setNumberFormat("(\0)");
         break;
      case 5:
         level.setNumberStyle(4);
         level.setNumberFormat("\0)");
         break;
      case 6:
         level.setNumberStyle(3);
         level.setNumberFormat("\0)");
         break;
      case 7:
         level.setNumberStyle(4);
         level.setNumberFormat("\0.");
         break;
      case 8:
         level.setNumberStyle(3);
         level.setNumberFormat("\0.");
         break;
      case 9:
         level.setNumberStyle(0);
         level.setNumberFormat("(\0)");
         break;
      case 10:
         level.setNumberStyle(0);
         level.setNumberFormat("\0)");
         break;
      case 11:
         level.setNumberStyle(0);
         level.setNumberFormat("\0.");
         break;
      case 12:
         level.setNumberStyle(0);
         level.setNumberFormat("\0");
         break;
      case 13:
         level.setNumberStyle(2);
         level.setNumberFormat("(\0)");
         break;
      case 14:
         level.setNumberStyle(1);
         level.setNumberFormat("(\0)");
         break;
      case 15:
         level.setNumberStyle(2);
         level.setNumberFormat("\0)");
         break;
      case 16:
         level.setNumberStyle(1);
         level.setNumberFormat("\0)");
         break;
      case 17:
         level.setNumberStyle(2);
         level.setNumberFormat("\0.");
         break;
      case 18:
         level.setNumberStyle(1);
         level.setNumberFormat("\0.");
         break;
      case 19:
         level.setNumberStyle(18);
         level.setNumberFormat("\0");
         break;
      case 20:
         level.setNumberStyle(18);
         level.setNumberFormat("\0");
         break;
      case 21:
         level.setNumberStyle(18);
         level.setNumberFormat("\0");
         break;
      case 22:
         level.setNumberStyle(0);
         level.setNumberFormat("\0.");
         break;
      case 23:
         level.setNumberStyle(0);
         level.setNumberFormat("\0");
         break;
      case 24:
         level.setNumberStyle(39);
         level.setNumberFormat("\0.");
         break;
      case 25:
         level.setNumberStyle(39);
         level.setNumberFormat("\0");
         break;
      case 26:
         level.setNumberStyle(35);
         level.setNumberFormat("\0.");
         break;
      case 27:
         level.setNumberStyle(35);
         level.setNumberFormat("\0");
         break;
      case 28:
         level.setNumberStyle(10);
         level.setNumberFormat("\0.");
         break;
      case 29:
         level.setNumberStyle(42);
         level.setNumberFormat("\0");
         break;
      case 30:
         level.setNumberStyle(42);
         level.setNumberFormat("\0.");
         break;
      case 31:
         level.setNumberStyle(46);
         level.setNumberFormat("\0-");
         break;
      case 32:
         level.setNumberStyle(48);
         level.setNumberFormat("\0-");
         break;
      case 33:
         level.setNumberStyle(45);
         level.setNumberFormat("\0-");
         break;
      case 34:
         level.setNumberStyle(55);
         level.setNumberFormat("\0.");
         break;
      case 35:
         level.setNumberStyle(55);
         level.setNumberFormat("\0)");
         break;
      case 36:
         level.setNumberStyle(55);
         level.setNumberFormat("(\0)");
         break;
      case 37:
         level.setNumberStyle(54);
         level.setNumberFormat("\0.");
         break;
      case 38:
         level.setNumberStyle(54);
         level.setNumberFormat("\0)");
         break;
      case 39:
         level.setNumberStyle(54);
         level.setNumberFormat("(\0)");
         break;
      case 40:
         level.setNumberStyle(52);
         level.setNumberFormat("\0.");
         break;
      case 41:
         level.setNumberStyle(51);
         level.setNumberFormat("\0.");
         break;
      case 42:
         level.setNumberStyle(51);
         level.setNumberFormat("\0)");
         break;
      case 43:
         level.setNumberStyle(49);
         level.setNumberFormat("\0.");
         break;
      default:
         break;
      }

   }

   /**
    * The key joins kind, scale, font name and an image hash, so two groups share a list only when
    * all four agree; a non-image bullet always uses 0 for the hash part.
    */
   private static String markerKey(ElementGroup group) throws Exception {
      MarkerSettings marker = group.getShape3d();
      int kind = marker.getBullet().getKind();
      int startAt = marker.getBullet().getScale();
      String symbol = marker.getBullet().getFontName();
      int imageHash = marker.getBullet().isColor() ? marker.getBullet().getColorValue().getBytes().hashCode() : 0;
      return StringUtils2.format("type={0};start={1};char='{2}';img={3}", kind, startAt, symbol, imageHash);
   }

   /**
    * Dispatches on the item's runtime type. Text can yield several elements, and an unrecognized
    * item yields an empty array, so buildParagraph simply skips it.
    */
   private static Element2[] convertRun(BaseLayer item, Document2 document) throws Exception {
      TextNode3 text = Cast.as(item, TextNode3.class);
      if (text != null) {
         return convertText(text, document);
      } else {
         DefaultSpan span = Cast.as(item, DefaultSpan.class);
         if (span != null) {
            return convertImage(span, document);
         } else {
            ParagraphGroup group = Cast.as(item, ParagraphGroup.class);
            return group != null ? convertGroup(group, document) : new Element2[0];
         }
      }
   }

   /**
    * A group becomes a single container element with its own properties, and its children are
    * converted recursively and nested inside it.
    */
   private static Element2[] convertGroup(ParagraphGroup group, Document2 document) throws Exception {
      Paragraph field = new Paragraph(document, group.getElement());
      PropertyConverter.buildProperties(group.getProps(), document.getLayout()).copyTo(field.getAttributes());

      for(BaseLayer item : group.getChildren()) {
         Element2[] children = convertRun(item, document);

         for(Element2 child : children) {
            field.appendChild((BookmarkElement)child);
         }
      }

      return new Element2[]{field};
   }

   /**
    * An image span is represented by one text element holding a fixed pattern string and carrying
    * the span's converted properties.
    */
   private static Element2[] convertImage(DefaultSpan span, Document2 document) throws Exception {
      TextElement2 element = new TextElement2(document, TextPatterns.STR_0B);
      PropertyConverter.buildProperties(span.getProps(), document.getLayout()).copyTo(element.getProperties());
      return new Element2[]{element};
   }

   /**
    * The alternate pattern is replaced before splitting. Text without any right-to-left character
    * becomes one element. Otherwise the segmenter splits it by the paragraph's direction, and each
    * segment gets its own copy of the font so changes to one do not reach the others.
    */
   private static Element2[] convertText(TextNode3 text, Document2 document) throws Exception {
      BorderProperties font = PropertyConverter.buildProperties(text.getProps(), document.getLayout());
      String content = text.getText().replace(TextPatterns.STR_0A_ALT, TextPatterns.STR_0B);
      if (!containsSeparator(content)) {
         return new Element2[]{new TextElement2(document, content, font)};
      } else {
         ArrayList segments = new TextSegmenter(content, -1, null).split(text.getGeometry().getShape3d().isRightToLeft(), false);
         Element2[] elements = new Element2[segments.size()];

         for(int i = 0; i < segments.size(); ++i) {
            ValueFlags segment = (ValueFlags)segments.get(i);
            TextElement2 element = new TextElement2(document, segment.getLabel(), (BorderProperties)font.copyAttributes());
            // For odd-valued segments, attribute 265 is set and the complex-script size, bold and
            // italic are copied from their regular values, so those runs keep the same look.
            if (segment.isOddValue()) {
               element.getCursor().setAttribute(265, FontSupport.TRUE);
               element.getCursor().setFontSizeComplex(element.getCursor().getFontSize());
               element.getCursor().setBoldComplex(element.getCursor().isBold());
               element.getCursor().setItalicComplex(element.getCursor().isItalic());
            }

            elements[i] = element;
         }

         return elements;
      }
   }

   /**
    * Returns true as soon as any character is classed as right-to-left; an empty string returns
    * false.
    */
   private static boolean containsSeparator(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if (CharClass2.isRtl(text.charAt(i))) {
            return true;
         }
      }

      return false;
   }

   /**
    * Turns off paragraph attribute 1470, fills the break font from the group's break properties,
    * and converts spacing, alignment, margins, direction and the tab stop from EMU or points into
    * twips or format codes.
    */
   private static void applyLineStyle(Document3 paragraph, ElementGroup group, double maxSize) throws Exception {
      paragraph.getParagraphFormat().setValue(1470, false);
      PropertyConverter.buildProperties(group.getScene3d(), paragraph.getDocument().getLayout()).copyTo(paragraph.getBreakFont());
      paragraph.getParagraphFormat().setValue(1200, measureSize(maxSize, group.getShape3d().getSpaceBefore()));
      paragraph.getParagraphFormat().setValue(1220, measureSize(maxSize, group.getShape3d().getSpaceAfter()));
      paragraph.getParagraphFormat().setValue(1650, measureSpacing(group.getShape3d().getLineSpacing()));
      paragraph.getParagraphFormat().setValue(1020, justifyFor(group.getShape3d().getAlignment()));
      paragraph.getParagraphFormat().setValue(1510, borderStyleFor(group.getShape3d().getFontAlignment()));
      int indent = Units.pointsToTwips(Units.emuToPoints(group.getShape3d().getIndent()));
      int leftMargin = Units.pointsToTwips(Units.emuToPoints(group.getShape3d().getLeftMargin()));
      // A negative indent is replaced by the negated left margin. For example, a 20-point margin
      // is 400 twips, so any negative indent becomes -400, a hanging indent equal to the margin.
      indent = indent >= 0 ? indent : -leftMargin;
      paragraph.getParagraphFormat().setValue(1170, indent);
      paragraph.getParagraphFormat().setValue(1160, leftMargin);
      paragraph.getParagraphFormat().setValue(1150, Units.pointsToTwips(Units.emuToPoints(group.getShape3d().getRightMargin())));
      paragraph.getParagraphFormat().setValue(1560, group.getShape3d().isRightToLeft());
      TabStopMap tabStops = new TabStopMap();
      // One default tab stop is set from the group's tab size in EMU.
      tabStops.addTab(new TabStop(Units.emuToPoints(group.getShape3d().getDefaultTabSize()), TabAlignment.LEFT, TabLeader.NONE));
      paragraph.getParagraphFormat().setTabStops(tabStops);
   }

   /**
    * A null descriptor, or a theme mapping with no text, falls back to the numeric font id.
    */
   private static FontRef resolveFont(ShapeDescriptor descriptor, int fallback, FontScheme theme) {
      String name = descriptor != null ? ThemeFontResolver.mapThemeFont(descriptor.getTitle(), theme) : "";
      return Checks.hasText(name) ? FontRef.create(name) : FontRef.create(fallback);
   }

   /**
    * A point value becomes twips with rule 1. A scale is multiplied by 240 twips (12 points) with
    * rule 2, so 1.5 gives 360. Any other spacing type gives (0, 0).
    */
   private static IntPoint measureSpacing(ShapeBase spacing) {
      ShapeProperties3 points = Cast.as(spacing, ShapeProperties3.class);
      if (points != null) {
         return new IntPoint(Units.pointsToTwips(points.getProperties().getPercent()), 1);
      } else {
         ScaleSetting scale = Cast.as(spacing, ScaleSetting.class);
         return scale != null ? new IntPoint((int)(scale.getScale() * (double)Units.pointsToTwips(12.0)), 2) : new IntPoint(0, 0);
      }
   }

   private static int measureSize(double reference, ShapeBase spacing) {
      ShapeProperties3 points = Cast.as(spacing, ShapeProperties3.class);
      // The getPercent value of a point spacing is taken directly as points and converted to
      // twips.
      if (points != null) {
         return Units.pointsToTwips(points.getProperties().getPercent());
      } else {
         ScaleSetting scale = Cast.as(spacing, ScaleSetting.class);
         // A scale is applied to the largest run size in the paragraph, so 0.5 with a 20-point
         // reference gives 10 points, or 200 twips. Other spacing types give 0.
         return scale != null ? Units.pointsToTwips(scale.getScale() * reference) : 0;
      }
   }

   /**
    * Wrap types 1, 4 and 5 map to 3, type 2 maps to 2, and 3 or anything else maps to 0.
    */
   private static int alignmentFor(int value) {
      switch(value) {
      case 1:
      case 4:
      case 5:
         return 3;
      case 2:
         return 2;
      case 3:
      default:
         return 0;
      }
   }

   /**
    * Anchors 1 and 2 pass through unchanged; every other value maps to 0.
    */
   private static int verticalAlignFor(int value) {
      switch(value) {
      case 1:
         return 1;
      case 2:
         return 2;
      default:
         return 0;
      }
   }

   /**
    * Font alignment 0 maps to 4, 1 to 0, 2 to 1 and 4 to 3; 3 and any unknown value map to 2.
    */
   private static int borderStyleFor(int value) {
      switch(value) {
      case 0:
         return 4;
      case 1:
         return 0;
      case 2:
         return 1;
      case 3:
      default:
         return 2;
      case 4:
         return 3;
      }
   }

   /**
    * Alignments 1 to 3 pass through, 4 maps to 8, 5 to 4 and 6 to 9, and any other value maps to
    * 0.
    */
   private static int justifyFor(int value) {
      switch(value) {
      case 1:
         return 1;
      case 2:
         return 2;
      case 3:
         return 3;
      case 4:
         return 8;
      case 5:
         return 4;
      case 6:
         return 9;
      default:
         return 0;
      }
   }
}

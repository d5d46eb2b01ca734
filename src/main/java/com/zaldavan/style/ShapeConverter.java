/*
 * Converts a drawing shape into a form that no longer depends on its drawing node. convertByType
 * chooses a route by the node's kind: picture fitting, ShapeConverter2, recursive group conversion
 * or rasterizing into an image block. convertShape puts the result where the original stood, and
 * the remaining helpers map colors, stops, angles and mode codes.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteBuffer2;
import imaging.Cast;
import imaging.Checks;
import imaging.MathUtil;
import imaging.Units;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeConverter {
   /**
    * Returns false for an item without a drawing node; only kinds 8, 9, 10 and 11 count as text
    * shapes.
    */
   static boolean isTextShape(Container item) {
      if(item.getDmlNode() == null) {
         return false;
      } else {
         int shapeType = item.getDmlNode().getKind();
         return shapeType == 8 || shapeType == 9 || shapeType == 10 || shapeType == 11;
      }
   }

   static Container convertShape(Container item, ImageOptions options, boolean usePng) throws Exception {
      // When convertByType yields null, replaceShape also returns null and the original stays in
      // the tree.
      return replaceShape(item, convertByType(item, options, usePng));
   }

   static Container convertByType(Container item, ImageOptions options, boolean usePng) throws Exception {
      ChartExporter2.export(item);
      if(hasLockFlags(item.getAttributes())) {
         item.getAttributes().setValue(508, true);
      }

      FitSettings fitSettings = Cast.as(options.kind, FitSettings.class);
      // A fitter exists only when the options are FitSettings with fitting enabled, or when usePng
      // is set. Without one, a kind-2 item falls through to rasterizeShape.
      ImageFitter fitter = (fitSettings != null && fitSettings.isFitEnabled()) || usePng ? new ImageFitter() : null;
      int type = item.getDmlNode().getKind();
      if(type == 2 && fitter != null && !hasExtraData(item)) {
         Block form = fitter.fitImage((Block)item, options);
         if(form.getImageData().hasSourceName()) {
            byte[] previousData = form.getImageData().getRawBytes();
            if(previousData != null) {
               form.getImageData().setBytes(previousData);
            }
         }

         return form;
      } else if(type != 0 && type != 1 && type != 8) {
         if(type != 3 && type != 9 && type != 10) {
            return isRenderableType(item)?rasterizeShape(item, options):null;
         } else {
            return convertGroup(item, options, usePng);
         }
      } else {
         ShapeConverter2 converter = new ShapeConverter2();
         return converter.convertShape((Block)item, false);
      }
   }

   static Container rasterizeShape(Container item, ImageOptions options) throws Exception {
      ShapeRenderer5 writer = new ShapeRenderer5(item);
      // The new block copies the item's attributes and border properties, is grown by its padding,
      // and gets shape type 75 with no stroke. Keys 256 to 259 are dropped before rendering.
      Block form = new Block(item.getDocument());
      form.setAttributes((AttributeReader)item.getAttributes().copyAttributes());
      applyPadding(form);
      form.setBorderProperties((BorderProperties)item.getBorderProperties().copyAttributes());
      form.setShapeType(75);
      if(form.isStroked()) {
         form.setStroked(false);
      }

      form.getAttributes().removeKey(257);
      form.getAttributes().removeKey(258);
      form.getAttributes().removeKey(259);
      form.getAttributes().removeKey(256);
      ImageSaveOptions imageSaveOptions = new ImageSaveOptions(101);
      imageSaveOptions.setResolution(options.kind.getResolution());
      ByteBuffer2 buffer = new ByteBuffer2();

      // The buffer is closed in finally even if rendering throws; its position is reset to 0
      // before the bytes are copied out.
      ByteBuffer2 bufferToBeClosed = null;
      try
      {
         bufferToBeClosed = buffer;

         writer.writeToStream(buffer, imageSaveOptions);
         buffer.setPosition(0L);
         form.getImageData().setBytes(Checks.toByteArray(buffer));
      }
      finally
      {
         if (bufferToBeClosed != null)
         bufferToBeClosed.close();
      }

      return form;
   }

   /**
    * Casts the node to ElementContext. A 3D scene or a margin sends a picture to rasterizing
    * instead of fitting.
    */
   private static boolean hasExtraData(Container item) {
      ElementContext node = (ElementContext)item.getDmlNode();
      return node.getScene3d() != null || node.getMargin() != null;
   }

   private static Container convertGroup(Container item, ImageOptions options, boolean usePng) throws Exception {
      // A group with no children yields null, so replaceShape leaves it in place.
      if(!item.hasChildren()) {
         return null;
      } else {
         // Children are rescaled into a 21600-unit space, measured against the group's display
         // size, or its pixel size when the display size is not positive. Example: display width
         // 216 gives xScale 100, so a child 10 wide sitting 5 from the left becomes 1000 wide and
         // 500 from the left.
         int side = 21600;
         Columns group = new Columns(item.getDocument());
         item.getAttributes().copyWithDefaults(group.getAttributes(), false);
         group.setProperty(4127, Integer.valueOf(side));
         group.setProperty(4128, Integer.valueOf(side));
         applyPadding(group);
         boolean hasTableParent = hasTableParent(item);
         Iterator iterator = item.getChildNodes().iterator();

         while(iterator.hasNext()) {
            Container child = (Container)iterator.next();
            Container converted = convertByType(child, options, usePng);
            double xScale = item.getDisplayWidth() > 0?(double)side / item.getDisplayWidth():(double)side / Units.toPixels(item.getWidth());
            double yScale = item.getDisplayHeight() > 0?(double)side / item.getDisplayHeight():(double)side / Units.toPixels(item.getHeight());
            converted.setWidth(converted.getWidth() * xScale);
            converted.setHeight(converted.getHeight() * yScale);
            converted.setLeft(converted.getLeft() * xScale);
            converted.setTop(converted.getTop() * yScale);
            // Under a kind-5 or kind-10 parent, top-level children are moved to the group's
            // origin.
            if(hasTableParent && converted.isTopLevel()) {
               converted.setLeft(0.0D);
               converted.setTop(0.0D);
            }

            group.appendChild(converted);
         }

         return group;
      }
   }

    /**
     * Padding attributes (wp:effectExtent, raw EMU) must be present as Integers, or the unboxing
     * throws. Outer size is the inner size plus the padding.
     */
    private static void applyPadding(Container item) {
      double padTop = Units.emuToPoints(((Integer)item.getProperty(4146)).intValue());
      double padBottom = Units.emuToPoints(((Integer)item.getProperty(4144)).intValue());
      double padLeft = Units.emuToPoints(((Integer)item.getProperty(4143)).intValue());
      double padRight = Units.emuToPoints(((Integer)item.getProperty(4145)).intValue());
      item.setWidth(item.getWidth() + padLeft + padRight);
      item.setHeight(item.getHeight() + padTop + padBottom);
   }

   private static boolean hasTableParent(Container item) {
      // A parent that is not a Container gives false; a Container parent's kind is read from its
      // drawing node.
      Container parent = Cast.as(item.getParent(), Container.class);
      return parent != null && (parent.getDmlNode().getKind() == 5 || parent.getDmlNode().getKind() == 10);
   }

   private static boolean hasLockFlags(AttributeReader options) {
      return options.containsKey(4106) || options.containsKey(4108)
              || options.containsKey(4109) || options.containsKey(4107);
   }

   /**
    * The converted shape is inserted before the original is removed, so it takes the original's
    * place among the siblings.
    */
   private static Container replaceShape(Container original, Container converted) {
      if(converted != null) {
         copyCommonProperties(converted, original);
         original.remove();
         return converted;
      } else {
         return null;
      }
   }

   /** Puts target where source stands in the tree, with its z-order and anchor run properties. */
   private static void copyCommonProperties(Container target, Container source) {
      // Source must still be attached when this runs, so both callers remove the original only
      // afterwards. Border properties already set on target are kept.
      source.getParent().insertBefore(target, source);
      target.setZIndex(source.getZOrder());
      if(target.getBorderProperties() == null) {
         target.setBorderProperties(source.getBorderProperties());
      }
   }

   /**
    * Returns false and changes nothing when the item has no fallback. Otherwise the fallback takes
    * the item's border, wrap type and, if it has none of its own, the item's name. The visitor
    * runs after the fallback joins the tree and before the item leaves it.
    */
   static boolean replaceShapeWith(Container item, ElementVisitor processor) throws Exception {
      Container transformed = item.getFallback();
      if(transformed == null) {
         return false;
      } else {
         transformed.setBorderProperties(item.getBorderProperties());
         transformed.setWrapType(item.getWrapType());
         if(item.hasName() && !transformed.hasName()) {
            transformed.setIdentifier(item.getName());
         }

         copyCommonProperties(transformed, item);
         transformed.accept(processor);
         item.remove();
         return true;
      }
   }

   static ArgbColor resolveColor(SeriesPlot source, FontTable resources) {
      // Without a font table the color is white instead of resolved.
      return resources != null?source.getStyle().resolve(resources, null):ArgbColor.WHITE;
   }

   /**
    * Kinds 0 and 1 both map to 6, kind 2 maps to 5, and any other value maps to 4.
    */
   static int mapAlignment(int type) {
      switch(type) {
      case 0:
         return 6;
      case 1:
         return 6;
      case 2:
         return 5;
      default:
         return 4;
      }
   }

   /**
    * Gives one entry per stop, in the same order. The position from PercentUtils.scaleToEmu is
    * moved from a 100000 scale onto 65536 and rounded; for example, 50000 gives 32768.
    */
   static LabeledValue[] buildStops(ArrayList source, FontTable resources) {
      LabeledValue[] result = new LabeledValue[source.size()];

      for(int i = 0; i < source.size(); ++i) {
         GradientStop stop = (GradientStop)source.get(i);
         LabeledValue mapped = new LabeledValue();
         mapped.styleRef = stop.getColor().resolve(resources, null);
         mapped.count = MathUtil.roundToInt(PercentUtils.scaleToEmu(stop.getPosition())
                 / 100000.0D * 65536.0D);
         result[i] = mapped;
      }

      return result;
   }

   static int toRotationUnits(Angle angle) {
      // Truncates toward zero. Example: 5400000 / 60000 = 90, and 90 * 65536 = 5898240.
      return (int)(angle.getDegrees() / 60000.0D * 65536.0D);
   }

   /**
    * Keeps 0, 1 and 2 and folds every other value to 0.
    */
   static int normalizeMode(int type) {
      switch(type) {
      case 0:
         return 0;
      case 1:
         return 1;
      case 2:
         return 2;
      default:
         return 0;
      }
   }

   /**
    * Maps 1 to 5 and 4 to 1; 0 and every other value give 0.
    */
   static int mapFillMode(int type) {
      switch(type) {
      case 0:
         return 0;
      case 1:
         return 5;
      case 4:
         return 1;
      default:
         return 0;
      }
   }

    /**
     * Kinds 2 and 5 through 10 count as renderable.
     */
    private static boolean isRenderableType(Container item) {
      switch(item.getDmlNode().getKind()) {
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
         return true;
      default:
         return false;
      }
   }
}

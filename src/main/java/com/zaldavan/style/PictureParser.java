/*
 * Reads a pic element into a Block that carries a PictureNode. parseShape checks the element name
 * first and returns null for anything else, or if any step throws. The children are then
 * dispatched by name to the blip, shape property, style and non-visual readers. Inside
 * AlternateContent, only the Fallback branch contributes, and only through its blipFill.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class PictureParser extends Line {
   private Block shape;
   private ReaderContext reader;
   private static final AttributeIndex PIC_CHILD_NAMES = new
      AttributeIndex("blipFill", "spPr", "style", "nvPicPr",
      "extLst", "AlternateContent", "Choice", "Fallback");

   private PictureParser(ReaderContext reader) {
      this.reader = reader;
   }

   static Block parse(ReaderContext reader) {
      return (new PictureParser(reader)).parseShape();
   }

   private Block parseShape() {
      try {
         // A non-pic element returns null before any Block is created.
         if (!"pic".equals(currentReader().getName())) {
            return null;
         }
         parseChildren();
         return shape;
      } catch (Exception e) {
         return null;
      }
   }

   private void parseChildren() throws Exception {
      shape = new Block(reader.getRoot(),
         (byte) 0);
      reader.advanceTo((BookmarkSource) shape);
      final PictureNode picNode = new PictureNode();
      shape.setDmlNode(picNode);
      final String elem = currentReader().getName();

      // Loops while seekElement finds another child under the element name captured before the
      // loop.
      while (currentReader().seekElement(elem)) {
         // The case labels are indices into PIC_CHILD_NAMES, so reordering that list changes which
         // branch handles which element.
         switch (PIC_CHILD_NAMES.indexOf(currentReader()
               .getName())) {
         case 0:
            picNode.setBlip((ShapeProperties4) FillParser
               .parse(reader));
            break;
         case 1:
            ShapePropsReader.readShapeProperties(reader, picNode);
            break;
         case 2:
            picNode.setGeometry(StyleReader2.readStyle(currentReader()));
            break;
         case 3:
            picNode.setNonVisualProperties(new ChartKind3());
            ShapePropsReader
               .readNonVisualProperties(picNode
                  .getNonVisualProperties(), reader);
            break;
         case 4:
            skipElement(currentReader());
            break;
         case 5:
            parseAlternate(picNode);
            break;
         default:
            skipUnknownElement(currentReader());
         }
      }

      reader.endNode(18);
   }

   // Only the Fallback branch is read; Choice is skipped.
   private void parseAlternate(PictureNodeBase picNode) throws Exception {
      while (currentReader().seekElement("AlternateContent")) {
         switch (PIC_CHILD_NAMES.indexOf(currentReader()
               .getName())) {
         case 6:
            skipElement(currentReader());
            break;
         case 7:
            parseFallback(picNode);
            break;
         default:
            skipUnknownElement(currentReader());
         }
      }

   }

   /**
    * The cast requires a PictureNode argument, which parseChildren supplies.
    */
   private void parseFallback(PictureNodeBase picNode) throws Exception {
      while (currentReader().seekElement("Fallback")) {
         switch (PIC_CHILD_NAMES.indexOf(currentReader()
               .getName())) {
         // A blipFill found here and a direct blipFill both call setBlip, so whichever is read
         // later wins.
         case 0:
            ((PictureNode) picNode).setBlip((ShapeProperties4) FillParser
               .parse(reader));
            break;
         default:
            skipUnknownElement(currentReader());
         }
      }

   }

   private XmlReader currentReader() {
      return reader.getReader();
   }
}

/*
 * Reads a table-cell properties element into Settings. It walks the child elements by their index
 * in tcPrElements and stores each recognised value under a numeric key; noWrap is stored inverted.
 * Borders and margins go to readTcBorders and readTcMar, which walk their own children. Unknown
 * children are skipped, and start/end borders or margins also set the context's hidden flag.
 */
package com.zaldavan.style;

class TcPrParser
{
   /** Tags of cell properties. */
   private static final imaging.AttributeIndex tcPrElements =
         new imaging.AttributeIndex("cnfStyle", "tcW", "gridSpan",
                              "hmerge", "hMerge", "vmerge", "vMerge",
                              "tcBorders", "shd", "noWrap", "hideMark",
                              "tcMar", "textFlow", "textDirection", "tcFitText",
                              "vAlign", "tcPrChange", "annotation", "top", "bottom", "left", "right",
                              "tl2br", "tr2bl", "insideH", "insideV", "start", "end");


   /** Parses TableCellProperties. */
   static void readTcPr(ParseContext os, Settings properties) throws Exception
   {
      XmlReader reader = os.getReader();

      // <w:tcPr>
      reader.hasNext();

      // The name is read once at entry, and the loop continues while seekElement finds another
      // child within that element.
      for (String name = reader.getName(); reader.seekElement(name); )
      {
         // Side names such as top or start (index 18 and above) fall to default here and are
         // skipped when they appear directly under this element.
         switch (tcPrElements.indexOf(reader.getName()))
         {
            case  0: reader.skipElement2(); break;

            // Cell width: <w:tcW>
            case  1: properties.setRecord(reader.readMeasure(os.getOptions())); break;

            // Column span: <w:gridSpan>
            case  2:
               properties.setProperty(3900, reader.readInt());
               break;

            // Horizontal merge: <w:hmerge>
            case  3:
            case  4:
            {
               // A merge element with no value is taken as "continue", so <w:hMerge/> continues a
               // merge.
               String value = reader.readValString();
               if (value == null)
                  value = "continue";
               properties.setProperty(3040, com.zaldavan.style.ValueConverter.parseRestartMode(value));
               break;
            }

            // Vertical merge: <w:vmerge>
            case  5:
            case  6:
            {
               String value = reader.readValString();
               if (value == null)
                  value = "continue";
               properties.setProperty(3030, com.zaldavan.style.ValueConverter.parseRestartMode(value));
               break;
            }

            // Borders: <w:tcBorders>
            case  7: readTcBorders(os, properties, os.getOptions()); break;

            // Background: <w:shd>
            case  8: properties.setProperty(3170, reader.readShading()); break;

            // Wrap: <w:noWrap>
            case  9: properties.setProperty(3180, (reader.readBool() == false)); break;

            // Show end mark: <w:hideMark>
            case 10: properties.setProperty(3220, reader.readBool()); break;

            // Margins: <w:tcMar>.
            case 11: readTcMar(reader, properties, os.getOptions()); break;

            // Text direction: <w:textFlow>, <w:textDirection>
            case 12:
            // textFlow and textDirection write the same key, so the later one wins.
            case 13:
               properties.setProperty(3050,
                     com.zaldavan.style.MathJcMapper.parseTableFlag(reader.readValString(), os.getOptions()));
               break;

            // Fit text: <w:tcFitText>
            case 14:
               properties.setProperty(3190, reader.readBool());
               break;

            // Vertical alignment: <w:vAlign>
            case 15:
               properties.setProperty(3060,
                  com.zaldavan.style.ValueConverter.parseVerticalAlign(reader.readValString()));
               break;

            // Cell revision: <w:tcPrChange>
            case 16:
               RevisionHandler.readCellPropsChange(os, properties);
               break;

            // Annotation
            case 17:
               AnnotationParser.readShapeAnnotation(properties, os);
               break;

            // Skipping keeps the reader aligned on the next sibling for unknown children.
            default: reader.skipElement(); break;
         }
      }
   }


   /** Parses cell borders. */
   private static void readTcBorders(ParseContext os, Settings properties, CellContext cellContext) throws Exception
   {
      XmlReader reader = os.getReader();

      // The eight side and diagonal names are each stored under the key that BorderTypeMapper
      // derives from the element name.
      for (String scope = "tcBorders"; reader.seekElement(scope); )
      {
         switch (tcPrElements.indexOf(reader.getName()))
         {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            {
               properties.setProperty(BorderTypeMapper.getBorderKey(reader.getName()),
                  reader.readBorder());
               break;
            }
            // start and end are stored the same way, but they also set the context's hidden flag
            // first.
            case 26:
            case 27:
            {
               // start/end borders
               cellContext.setHidden(true);
               properties.setProperty(BorderTypeMapper.getBorderKey(reader.getName()),
                  reader.readBorder());
               break;
            }
            default: reader.skipElement(); break;
         }
      }
   }

   /** Parses cell padding. */
   private static void readTcMar(XmlReader reader, Settings properties, CellContext cellContext)
   {
      // Start shares the left key and end shares the right key, so when both left and start
      // appear, whichever comes later wins.
      while (reader.seekElement("tcMar"))
      {
         switch (tcPrElements.indexOf(reader.getName()))
         {
            case 18: properties.setProperty(3070, reader.readMeasureInt(cellContext)); break;  // Top
            case 19: properties.setProperty(3080, reader.readMeasureInt(cellContext)); break;  // Bottom
            case 20: properties.setProperty(3090, reader.readMeasureInt(cellContext)); break;  // Left
            case 21: properties.setProperty(3100, reader.readMeasureInt(cellContext)); break;  // Right


            // start/end margins
            case 26:
               cellContext.setHidden(true);
               properties.setProperty(3090, reader.readMeasureInt(cellContext));
               break;
            case 27:
               cellContext.setHidden(true);
               properties.setProperty(3100, reader.readMeasureInt(cellContext));
               break;
            default: reader.skipElement(); break;
         }
      }
   }

}

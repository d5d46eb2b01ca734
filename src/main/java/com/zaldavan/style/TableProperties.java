/*
 * Reads table-level properties from tblPr, tblPrEx, tblBorders, tblLayout, tblCellMar and tblpPr
 * into a TableStyle, addressing most values by numeric property keys. parseTblPr handles the
 * tblPr-only children and hands every other child to parseTblPrChild, which parseTblPrEx also
 * uses, so row exceptions accept the same shared children. The reader must be on the properties
 * element when parseTblPr starts; it advances into that element and loops until the element ends.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TableProperties
   {
   /**
    * Case numbers in every method here are positions in this list, e.g. "tblW" is 17 and "tblLook"
    * is 25. The border and margin elements share the range 27 to 30, with "top" through "insideV"
    * running from 27 to 32.
    */
   private static final AttributeIndex tblPrTags = new AttributeIndex(
         "tblStyle", "tblpPr", "tblOverlap", "tblRtl", "bidiVisual",
         "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText",
         "rightFromText", "topFromText", "bottomFromText", "vertAnchor",
         "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc",
         "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout",
         "tblCellMar", "tblLook", "annotation", "top", "left", "bottom",
         "right", "insideH", "insideV");

   /**
    * Read table-level properties.
    */
   static void parseTblPr(TableStyle ts, ParseContext state, boolean isStyle)
         throws Exception
      {
      // Defaults apply at top level only, not at style level
      if (!isStyle)
         {
         ts.setNoWrap(true);
         // tblLook writes the same key 4140, so an explicit tblLook inside the element replaces
         // this default.
         ts.setProperty(4140, 1536);
         }
      XmlReader r = state.getReader();
      r.hasNext();

      // Captured so seekElement stops at the end of the element that was just entered.
      String tblPrElementName = r.getName();

      while (r.seekElement(tblPrElementName))
         switch (tblPrTags.indexOf(r.getName()))
            {
            case 0 :
               ts.setBorderSpacing(state.computeSlot(r.readValString(),
                     11));
               break;
            case 1 :
               parseTblPrLayout(ts, r);
               break;
            case 2 :
               // Only the value "Never" changes property 4350; any other value leaves it as it
               // was.
               if ("Never".equals(r.readValString()))
                  ts.setProperty(4350, false);
               break;
            case 3 :
               // Skip table bidirectional flag
               r.skipElement();
               break;
            case 4 :
               ts.setProperty(4380, r.readBool());
               break;
            case 5 :
               ts.setProperty(4500, r.readInt());
               break;
            case 6 :
               ts.setProperty(4510, r.readInt());
               break;
            default :
               parseTblPrChild(ts, state);
               break;
            }
      }

   private static void parseTblPrLayout(TableStyle ts, XmlReader r)
      {
      // Reads the tblpPr attributes. An attribute whose name is not one of cases 7 to 16 throws
      // IllegalArgumentException, which propagates out of parseTblPr.
      while (r.hasAttributesExcludingXmlns())
         {
         switch (tblPrTags.indexOf(r.getName()))
            {
            case 7 :
               ts.setProperty(4210, r.getValueAsInt());
               break;
            case 8 :
               ts.setProperty(4270, r.getValueAsInt());
               break;
            case 9 :
               ts.setProperty(4220, r.getValueAsInt());
               break;
            case 10 :
               ts.setProperty(4280, r.getValueAsInt());
               break;
            case 11 :
               ts.setProperty(4160, MathJcMapper
                     .parseVerticalRelative(r.getValue()));
               break;
            case 12 :
               ts.setProperty(4150, MathJcMapper
                     .parseHorizontalRelative(r.getValue()));
               break;
            case 13 :
               ts.setProperty(4180, MathJcMapper
                     .parseHorizontalAlignment(r.getValue()));
               break;
            case 14 :
               // tblpX is stored as one less than the value read, e.g. 1441 becomes 1440; tblpY
               // below does the same.
               ts.setProperty(4170, r.getValueAsInt() - 1);
               break;
            case 15 :
               ts.setProperty(4200, MathJcMapper
                     .parseVerticalAlignment(r.getValue()));
               break;
            case 16 :
               ts.setProperty(4190, r.getValueAsInt() - 1);
               break;
            default :
               throw new IllegalArgumentException(
                     "Parameter name: " + r.getName());
            }
         }
      }

   static void parseTblPrEx(TableStyle ts, ParseContext state) throws Exception
      {
      // Every child of tblPrEx goes straight to parseTblPrChild, so tblPr-only tags such as
      // tblStyle or tblpPr fall to its default branch and are skipped.
      XmlReader r = state.getReader();
      // Read table-level formatting exceptions for this row only
      while (r.seekElement("tblPrEx"))
         parseTblPrChild(ts, state);
      }

   private static void parseTblPrChild(TableStyle tp, ParseContext state)
      throws Exception
      {
      XmlReader r = state.getReader();

      switch (tblPrTags.indexOf(r.getName()))
         {
         case 17 :
            tp
                  .setProperty(4230, r
                        .readMeasure((CellContext)null));
            break;
         case 18 :
            tp
                  .setCellPadding(ValueConverter.parseAlignment(r
                        .readValString(), state.getOptions()));
            break;
         case 19 :
            // Read relative table width
            PreferredWidth tablwidth = r.readOptionalMeasure((CellContext)null);
            if (tablwidth != null)
               tp.setProperty(4290, tablwidth.getRawValue());
            break;
         case 20 :
            tp.setProperty(4340, r
                  .readMeasureInt((CellContext)null));
            break;
         case 21 :
            parseTblBorders(tp, r);
            break;
         case 22 :
            tp.setProperty(4330, r.readShading());
            break;
         case 23 :
            parseTblLayout(tp, r);
            break;
         case 24 :
            parseTblCellMar(tp, r);
            break;
         // tblLook's text is parsed as hex and then passed through ValueMask.unmask, e.g. "04A0"
         // parses to 1184 before unmasking.
         case 25 :
            // Read border type code
            tp
                  .setProperty(4140, ValueMask
                        .unmask(BorderTypeMapper.parseHex(r
                              .readValString())));
            break;
         case 26 :
            // An annotation inside the properties is handed to the tracked-change reader together
            // with this TableStyle.
            AnnotationParser.processTrackedChange(state, tp);
            break;
         default :
            r.skipElement();
            break;
         }
      }

   private static void parseTblBorders(TableStyle tp, XmlReader r)
         throws Exception
      {
      // Borders map in list order: top, left, bottom, right, insideH and insideV go to keys 4050
      // through 4100 in steps of 10; unknown children are skipped.
      while (r.seekElement("tblBorders"))
         {
         switch (tblPrTags.indexOf(r.getName()))
            {
            case 27 :
               tp.setProperty(4050, r.readBorder());
               break;
            case 28 :
               tp.setProperty(4060, r.readBorder());
               break;
            case 29 :
               tp.setProperty(4070, r.readBorder());
               break;
            case 30 :
               tp.setProperty(4080, r.readBorder());
               break;
            case 31 :
               tp.setProperty(4090, r.readBorder());
               break;
            case 32 :
               tp.setProperty(4100, r.readBorder());
               break;
            default :
               r.skipElement();
               break;
            }
         }
      }

   private static void parseTblLayout(TableStyle tp, XmlReader r)
      {
      // The flag is true for any type value other than exactly "Fixed", and it stays unset if no
      // type attribute is present.
      while (r.hasAttributesExcludingXmlns())
         if ("type".equals(r.getName()))
            tp.setProperty(4240, !"Fixed".equals(r.getValue()));
      }

   private static void parseTblCellMar(TableStyle tp, XmlReader r)
      {
      // Only the top, left, bottom and right margins are read; insideH, insideV and anything else
      // are skipped.
      while (r.seekElement("tblCellMar"))
         {
         switch (tblPrTags.indexOf(r.getName()))
            {
            case 27 :
               tp.setRowSpan(r.readMeasureInt((CellContext)null));
               break;
            case 28 :
               tp.setVerticalAlign(r.readMeasureInt((CellContext)null));
               break;
            case 29 :
               tp.setColumnSpan(r.readMeasureInt((CellContext)null));
               break;
            case 30 :
               tp.setHorizontalAlign(r.readMeasureInt((CellContext)null));
               break;
            default :
               r.skipElement();
               break;
            }
         }
      }
   }

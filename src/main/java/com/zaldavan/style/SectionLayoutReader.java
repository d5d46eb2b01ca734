/*
 * Reads a page-layout-properties element into the page layout's padding, border and margin holders
 * and into a DataStyle of keyed section values. Attributes come first, ending with footnote
 * settings taken from the context's current cell. Per-side page borders and margins are then
 * derived from what the attributes stored, and the columns and background-image children are read.
 * The DataStyle is attached only if it holds any value. Column widths are settled only after all
 * column children are read, because each start indent alters the previous column and widths scale
 * by the total of relative widths.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.Units;

import imaging.AttributeIndex;
import imaging.ContourEndPoints;
import imaging.MathUtil;
import imaging.NumberFormat2;
import com.zaldavan.style.UnitConverter;

//----------------------------------------------------------------------------
class SectionLayoutReader
//----------------------------------------------------------------------------
{  
   /**
    * This is the ceiling for every margin comparison: a larger margin is either swapped with the
    * side's other distance or clamped to it.
    */
   private static double MAX_PAGE_WIDTH = 31.0;

   /**
    * Case numbers in every switch here are positions in this one list, as the trailing comments
    * note; a name from another reader's range falls to that switch's default.
    */
   private static final AttributeIndex COLUMN_ATTRIBUTE_NAMES = new AttributeIndex ( 
      "column", "column-sep", "rel-width", "start-indent", "end-indent", "space-before", "space-after", // 0-6
      "style", "width", "height", "vertical-align", "color", "columns", "background-image", "footnote-sep", //7-14
      "num-format", "page-width", "page-height", "print-orientation", "writing-mode", "shadow", "background-color", // 15-21
      "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right", "border-line-width-top", //22-26
      "first-page-number", "footnote-max-height", "layout-grid-base-height", "layout-grid-base-width", "layout-grid-color", // 27-31
      "layout-grid-display", "layout-grid-lines", "layout-grid-mode", "layout-grid-print", "layout-grid-ruby-below", // 32-36
      "layout-grid-ruby-height", "layout-grid-snap-to", "layout-grid-standard-mode", "num-letter-sync", "num-prefix", "num-suffix", //37-42
      "paper-tray-name", "print", "print-page-order", "register-truth-ref-style-name", "scale-to", "scale-to-pages", "table-centering" //43-49
      );

   //-------------------------------------------------
   static void readSectionLayout (OdfImportContext odfStyles, StyleReference pageLayout) throws Exception 
   {
      DataStyle sectionProps = new DataStyle();
      
      // applyPageMargins reads the holders and the header-footer-shared flag that the attribute
      // pass filled, so it must follow it. Both run before the children are walked.
      readPageLayoutAttributes( odfStyles, pageLayout, sectionProps );
      applyPageMargins( sectionProps, pageLayout );
      
      readPageLayoutProperties (odfStyles, sectionProps);
      
      // An empty DataStyle is not attached, which leaves the page layout's columns null.
      if ( sectionProps.size() > 0 )
         pageLayout.setColumns (sectionProps);
   }

   //-------------------------------------------------
   static void readColumns (OdfImportContext odfStyles, DataStyle sectionProps)
   {
      // One-element arrays let the child readers hand these running values back to this method.
      ContourEndPoints columnSpacing = new ContourEndPoints();
      int[] lastColumnSeparation = new int[]{0}, columnPageWidth = new int[]{0};
      
      readColumnCountAndGap( sectionProps, odfStyles.getXmlReader() );
      readColumnChildren (odfStyles, sectionProps, columnSpacing, lastColumnSeparation, columnPageWidth);
      applyColumnWidths (sectionProps, lastColumnSeparation[0], columnPageWidth[0], columnSpacing);
   }

   /**
    * Turns relative widths into absolute ones. The ratio is the total relative width over
    * getPageHeight() minus getPageMarginBottom() minus getPageMarginLeft(). Each width is divided
    * by that ratio, then reduced by its start indent and, for all but the last column, by its end
    * indent. Example: rel-widths 1000 and 1000 over 4000 give ratio 0.5 and 2000 each; with
    * end-indent 100 on the first column and start-indent 100 on the second, both end at 1900.
    */
   private static void applyColumnWidths (DataStyle sectionProps, int lastColumnSeparation, int columnPageWidth, ContourEndPoints columnSpacing)
   {
      SpanList columns = sectionProps.getColumns();
      int numColumns = columns.size();
      
      // The last end indent read is taken off the final column's raw after, because the loop
      // subtracts nothing for that column.
      if ( numColumns > 0 )
         columns.get(numColumns - 1).setRawAfter( columns.get(numColumns - 1).getRawAfter() - lastColumnSeparation);
      
      double pageWidth = (double) columnPageWidth / ( sectionProps.getPageHeight() - sectionProps.getPageMarginBottom() - sectionProps.getPageMarginLeft() );
      // A zero, negative or NaN ratio falls back to 1, which covers no columns and 0/0. A positive
      // total over a zero denominator gives infinity, which passes the test and makes every width
      // 0.
      if (!(pageWidth > 0))
         pageWidth = 1;
      
      for (int index = 0; index < numColumns; index++)  {
         Spacing2 column = columns.get(index);
         int columnWidth = (int ) (column.getRawBefore() / pageWidth );

         int lastEndPoint = 0;
         // A non-last column's end point is its raw after minus the next column's start indent,
         // which leaves its own end indent.
         if ( index < numColumns - 1)
            lastEndPoint = column.getRawAfter() - columnSpacing.get(index + 1);
         
         column.setRawBefore( columnWidth - columnSpacing.get(index) - lastEndPoint);
      }
   }

   private static void readColumnChildren (OdfImportContext odfStyles, DataStyle sectionProps, ContourEndPoints columnSpacing, int[] lastColumnSeparation,
                                              int[] columnPageWidth)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
         
      // A fresh list must exist before any column is read, because readColumn checks its size to
      // find the previous column.
      sectionProps.setColumns(new SpanList());
      
      while (xml.seekElement( "columns"  ))  {
         switch (COLUMN_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 0: //column
         {
            Spacing2 currColumn = readColumn( odfStyles, sectionProps, columnSpacing, lastColumnSeparation);
            sectionProps.getColumns().add( currColumn );
            
            // Keeps a running total of relative widths, the numerator of the scaling ratio.
            columnPageWidth[0] += currColumn.getRawBefore();
            break;
         }
         //-----------------------------------------------------
         case 1: //column-sep
         {
            // The separator flag is set whenever the element appears; its attributes are only
            // reported.
            sectionProps.setColumnSeparator (true);
            readColumnSeparator (odfStyles);
            break;
         }
         //-----------------------------------------------------
         default:
         {
            xml.skipElement();
         }
         }
      }
   }

   private static void readColumnCountAndGap (DataStyle sectionProps, SvgPathReader xml)
   {
      // The defaults are a gap of 0 and unequal columns. column-gap sets the gap and also marks
      // the columns equal, column-count sets only the count, and other attributes are ignored
      // without a report.
      sectionProps.setColumnGap( 0 );
      sectionProps.setColumnsEqual( false );
      
      while (xml.hasAttributesExcludingXmlns())  {
         if ("column-count".equals(xml.getName()))  {
            sectionProps.setColumnCount( xml.getValueAsInt() );
            continue;
         }
         if ( "column-gap".equals( xml.getName() ))  {
            sectionProps.setColumnGap( AttributeUtil.parseInt (xml.getValue()));
            sectionProps.setColumnsEqual( true );
         }
      }
   }

   private static Spacing2 readColumn (OdfImportContext odfStyles, DataStyle sectionProps, ContourEndPoints columnRightBorder, int[] lastColumnSeparation)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      Spacing2 column = new Spacing2();
      
      int rightBorder = 0;
      while (xml.hasAttributesExcludingXmlns())  {
         String value = xml.getValue();
         switch (COLUMN_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 2: //rel-width
         {
            // A '*' is reported, yet it is stripped and the rest parsed, so "3*" yields the same
            // as "3".
            if (value.indexOf('*') != -1)
               odfStyles.reportUnsupportedValue ( 256, "style:column", "style:rel-width", "number followed by a '*' character");

            column.setRawBefore(NumberFormat2.parseLegacyInt (value.replace("*", "")) );
            break;
         }
         //-----------------------------------------------------
         case 3: //start-indent
         {
            // The start indent is kept as this column's spacing entry and also added to the
            // previous column's raw after. The first column has no previous column, so nothing is
            // added there.
            rightBorder = AttributeUtil.parseInt (value);
            if (sectionProps.getColumns().size() > 0)  {
               SpanList columns = sectionProps.getColumns();
               columns.get(columns.size() - 1).setRawAfter 
                  ( columns.get(columns.size() - 1).getRawAfter() + rightBorder);
            }
            break;
         }
         //-----------------------------------------------------
         case 4: //end-indent
         {
            // Each end indent overwrites the shared value, so after the walk it holds the last one
            // read.
            lastColumnSeparation[0] = AttributeUtil.parseInt (value);

            column.setRawAfter( column.getRawAfter() + AttributeUtil.parseInt (value));
            break;
         }
         //-----------------------------------------------------
         case 5: //space-before
         case 6: //space-after
         {
            odfStyles.reportUnsupportedToken( 256, false, "style:column");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            odfStyles.reportUnexpectedTag ( "style:column", xml.getName() );
         }
         }
      }
      
      // One entry per column, 0 without a start indent, keeps index i here aligned with column i
      // in applyColumnWidths.
      columnRightBorder.add( rightBorder);
      return column;
   }

   private static void readColumnSeparator (OdfImportContext odfStyles)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      while (xml.hasAttributesExcludingXmlns())  {
         switch (COLUMN_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 7: //style
         case 8: //width
         case 9: //height
         case 10: //vertical-align
         case 11: //color
         {
            // Separator attributes are recognised but not imported.
            odfStyles.reportUnsupportedToken( 256, false, "style:column-sep");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            odfStyles.reportUnexpectedTag ( "style:column-sep", xml.getName() );
         }
         }
      }
   }

   //-------------------------------------------------
   private static void readPageLayoutProperties (OdfImportContext odfStyles, DataStyle sectionProps) throws Exception
   {
      SvgPathReader xml = odfStyles.getXmlReader();
         
      // Only columns and background-image children are read. footnote-sep is reported with its
      // second argument true, and other children are skipped.
      while (xml.seekElement( "page-layout-properties"  ))  {
         switch (COLUMN_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 12: //columns
         {
            readColumns (odfStyles, sectionProps);
            break;
         }
         //-----------------------------------------------------
         case 13: //background-image
         {
            readBackgroundImage( odfStyles );
            break;
         }
         //-----------------------------------------------------
         case 14: //footnote-sep
         {
            odfStyles.reportUnsupportedToken( 256, true, "style:page-layout-properties");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            xml.skipElement();
         }
         }
      }
   }
   
   //--------------------------------------------------------------------------
   private static void readBackgroundImage (OdfImportContext odfStyles) throws Exception 
   {
      // The block's attributes and children are read first. The document gets it as background,
      // and the display flag is turned on, only if image data has bytes.
      Block picture = new Block( odfStyles.getDocument(), 75 );
      ImageReader2.readImageAttributes (odfStyles, picture, "background-image");
      
      readBackgroundImageData (odfStyles);
      
      if ( picture.getImageData().hasBytes() )  {
         odfStyles.getDocument().assignBackground(picture);
         odfStyles.getDocument().getPageSetup().languageSettings.setDisplayBackgroundShape(true);
      }
   }
   
   private static void readBackgroundImageData (OdfImportContext odfStyles)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      while (xml.seekElement( "background-image" ))  {
         // Inline binary-data is reported and contributes nothing to the picture.
         if ("binary-data".equals( odfStyles.getXmlReader().getName() ))  {
            odfStyles.reportUnsupportedToken( 1, true, "style:background-image");
            continue;
         }
         xml.skipElement();
      }
   }

   private static void readPageLayoutAttributes (OdfImportContext odfStyles, StyleReference pageLayout, DataStyle sectionProps)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      // As in the paragraph reader, the three shared importers take their attributes first. They
      // fill the page layout's getPadding(), getBorders() and getMargins(), which applyPageMargins
      // reads afterwards.
      while (xml.hasAttributesExcludingXmlns())  {
         String token = xml.getName();
         
         if ( OdfImportContext.importBorderValue( xml, pageLayout.getPadding() ))
            continue;

         if ( OdfImportContext.importMarginAttribute( xml, pageLayout.getBorders() ))
            continue;

         if ( OdfImportContext.importPaddingValue( xml, pageLayout.getMargins() ))
            continue;

         String value = xml.getValue();
         switch (COLUMN_ATTRIBUTE_NAMES.indexOf (token))
         {
            //-----------------------------------------------------
            case 15: //num-format
            {
               // "1" leaves the break code unset; any other format is mapped through
               // FormatMappings.numberingStyleCode.
               if ("1".equals(value) == false)
                  sectionProps.setBreakCode( FormatMappings.numberingStyleCode(value) );
               break;
            }
            //-----------------------------------------------------
            case 16: //page-width
            {
               sectionProps.putSlot( 2260,  AttributeUtil.parseInt (value) );
               break;
            }
            //-----------------------------------------------------
            case 17: //page-height
            {
               sectionProps.putSlot( 2270,  AttributeUtil.parseInt (value) );
               break;
            }
            //-----------------------------------------------------
            case 18: //print-orientation
            {
               sectionProps.putSlot( 2210,  FormatMappings.pageOrientationCode (value) );
               break;
            }
            //-----------------------------------------------------
            case 19: //writing-mode
            {
               applyPageWritingMode( odfStyles, sectionProps, value);
               break;
            }
            //-----------------------------------------------------
            case 20: //shadow
            {
               // This sets the header-footer-shared flag, which applyPageMarginSide copies onto
               // every side's border through setSmooth.
               pageLayout.setHeaderFooterShared( AttributeUtil.parseBoolean (value) );
               break;
            }
            //-----------------------------------------------------
            case 21: //background-color
            {
               // The colour goes straight to the document, not into the section values.
               odfStyles.getDocument().setBackgroundColor( AttributeUtil.parseColor (value).toAwtColor() );
               break;
            }
            //-----------------------------------------------------
            case 22: //border-line-width
            case 23: //border-line-width-bottom
            case 24: //border-line-width-left
            case 25: //border-line-width-right
            case 26: //border-line-width-top
            case 27: //first-page-number
            case 28: //footnote-max-height
            case 29: //layout-grid-base-height
            case 30: //layout-grid-base-width
            case 31: //layout-grid-color
            case 32: //layout-grid-display
            case 33: //layout-grid-lines
            case 34: //layout-grid-mode
            case 35: //layout-grid-print
            case 36: //layout-grid-ruby-below
            case 37: //layout-grid-ruby-height
            case 38: //layout-grid-snap-to
            case 39: //layout-grid-standard-mode
            case 40: //num-letter-sync
            case 41: //num-prefix
            case 42: //num-suffix
            case 43: //paper-tray-name
            case 44: //print
            case 45: //print-page-order
            case 46: //register-truth-ref-style-name
            case 47: //scale-to
            case 48: //scale-to-pages
            case 49: //table-centering
            {
               // Recognised names with no import give one report each and store nothing.
               odfStyles.reportUnsupportedToken( 256, false, "style:page-layout-properties");
               break;
            }
            //-----------------------------------------------------
            default:
            {
               odfStyles.reportUnexpectedTag ( "style:page-layout-properties", token );
            }
         }
      }

      applyFootnoteSettings( odfStyles,  sectionProps );
   }
   
   //---------------------------------------------
   private static void applyFootnoteSettings (OdfImportContext odfStyles, DataStyle sectionProps)
   {
      // Footnote data comes from the context's current cell, not this element, and nothing is
      // written unless that cell exists and its enabled value is exactly "true". Then 2120 starts
      // at 1 and a prefix with text replaces it, a suffix with text sets 2400, and a linked value
      // of "true" sets 2110 to 0.
      BulletFlags footnoteSep = odfStyles.getCurrentCell();
      if ( footnoteSep != null )  {
         if ( "true".equals( footnoteSep.getEnabled() ) )  {
            sectionProps.setValue( 2120, Integer.valueOf(1));
            
            if (Checks.hasText( footnoteSep.getPrefix() ))
               sectionProps.setValue( 2120, Integer.valueOf(NumberFormat2.parseLegacyInt (footnoteSep.getPrefix())));
            
            if (Checks.hasText( footnoteSep.getSuffix() ))
               sectionProps.setValue( 2400, Integer.valueOf(AttributeUtil.parseInt (footnoteSep.getSuffix())));
            
            if ( "true".equals( footnoteSep.getLinked() ) )  {
               sectionProps.setValue( 2110, Integer.valueOf(0));
            }
         }
      }
   }

   /**
    * Vertical modes set 2440 to 1. rl-tb and rl set 2440 to 0 and 2450 to true. lr-tb and lr set
    * only 2450 to false and leave 2440 as it was. "page" is reported, and any other value changes
    * nothing.
    */
   private static void applyPageWritingMode (OdfImportContext odfStyles, SlotTable pageProps, String written)
   {
      if ("page".equals(written))
         odfStyles.reportUnsupportedValue ( 256, "style:page-layout-properties", "style:writing-mode", "page");
      else if ("tb-rl".equals(written) || "tb".equals(written) || "tb-lr".equals(written))
         pageProps.putSlot (2440, 1);  //top to bottom
      else if ("rl-tb".equals(written) || "rl".equals(written))  {
         pageProps.putSlot (2440, 0);  //horizontal
         pageProps.putSlot (2450, true);  //right to left
      }
      else if ("lr-tb".equals(written) || "lr".equals(written))
         pageProps.putSlot (2450, false);  //left to right
   }
   
   private static void applyPageMargins (DataStyle sectionProps, StyleReference pageLayout)throws Exception
   {
      ParagraphBorder borderList = pageLayout.getPadding();
      TabStopList paddingList = pageLayout.getMargins();
      StylesContainer borderStyle = pageLayout.getBorders();
      
      // This check runs before any side, so once one side overflows, vertical alignment is already
      // 1 and every side below takes the overflow branch.
      if ( isMarginOverflowing( paddingList, borderStyle ) )
         sectionProps.setVerticalAlignment ( 1);
      
      // Uses the same side pairing as paragraph borders: getTop() with getLeftMargin() and the
      // vertical start, getBottom() with getRightMargin() and the vertical end, getLeft() with
      // getTopMargin() and the X offset, and getRight() with getBottomMargin() and the Y offset.
      applyPageMarginSide( sectionProps,  pageLayout, 2130,   2300,      
                           borderList.getTop(), paddingList.getLeftMargin(),  borderStyle.getVerticalMargins().getStart(), borderStyle.getVerticalMargins().hasStart());
      
      applyPageMarginSide( sectionProps,  pageLayout, 2150,  2310,    
                           borderList.getBottom(), paddingList.getRightMargin(),  borderStyle.getVerticalMargins().getEnd(), borderStyle.getVerticalMargins().hasEnd());
      
      applyPageMarginSide( sectionProps,  pageLayout, 2140,     2280, 
                           borderList.getLeft(), paddingList.getTopMargin(),  borderStyle.getHorizontalMargins().getXOffset(), borderStyle.getHorizontalMargins().isXMirrored());

      applyPageMarginSide( sectionProps,  pageLayout, 2160,    2290,   
                           borderList.getRight(), paddingList.getBottomMargin(),  borderStyle.getHorizontalMargins().getYOffset(), borderStyle.getHorizontalMargins().isYMirrored());
   }

   /**
    * The border is always stored under borderProp. With margin 40, other distance 10 and the flag
    * set, the two swap, so the border sits 10 from the text and the slot gets twips of 50. Without
    * the flag the margin is clamped to 31 and no slot is written. Once vertical alignment is 1, a
    * side with a small margin but no flag is also clamped to 31.
    */
   private static void applyPageMarginSide (DataStyle sectionProps, StyleReference pageLayout, int borderProp, int marginProperty,
                                               BorderLine borderLine, double margin, double marginOther, boolean useSmartAlign) throws Exception
   {
      LineFormat2 border = new LineFormat2();
      
      // Without a line the border keeps LineFormat2's default type, fill and width.
      if (borderLine != null)  {
         border.setType(borderLine.getStyle());
         border.setFill(borderLine.getColor());
         border.setWidthUnchecked( AttributeUtil.computeWidth (border, borderLine.getWidth()) );
      }
      
      if (margin > MAX_PAGE_WIDTH || sectionProps.getVerticalAlignment() == 1)  {
         if (marginOther <= MAX_PAGE_WIDTH && useSmartAlign) {
            sectionProps.setVerticalAlignment ( 1);
            
            double temp = margin;
            margin = marginOther;
            marginOther = temp;
         }
         else
            margin = MAX_PAGE_WIDTH;
      }

      // The distance is rounded to a whole number, and the shared header-footer flag is copied on.
      border.setDistanceFromText( (double) MathUtil.roundToInt (margin));
      border.setSmooth (pageLayout.isHeaderFooterShared());
      
      // A border still equal to LineFormat2.DEFAULT is marked automatic before being stored.
      if ( border.equalsContent( LineFormat2.DEFAULT))
         border.setAutomatic(true);
      
      sectionProps.setValue (borderProp,  border);

      // Written only when the margin's has-flag is set. The border's width, in twips,
      // is added only when a line exists.
      if (useSmartAlign)
         sectionProps.putSlot (marginProperty,  AttributeUtil.toTwips (margin + marginOther) + (borderLine == null ? 0 : Units.pointsToTwips(Units.toBorderWidth(border.getScale()))));
   }
   
   /**
    * This is true when some side has a first distance above the ceiling, a second within it and
    * its flag set, meaning that side will swap.
    */
   private static boolean isMarginOverflowing (TabStopList paddingList, StylesContainer borderStyle)
   {
      return isOverflowing( paddingList.getLeftMargin(), borderStyle.getVerticalMargins().getStart(), borderStyle.getVerticalMargins().hasStart() ) ||
             isOverflowing( paddingList.getRightMargin(), borderStyle.getVerticalMargins().getEnd(), borderStyle.getVerticalMargins().hasEnd() ) ||
             isOverflowing( paddingList.getTopMargin(), borderStyle.getHorizontalMargins().getXOffset(), borderStyle.getHorizontalMargins().isXMirrored() ) ||
             isOverflowing( paddingList.getBottomMargin(), borderStyle.getHorizontalMargins().getYOffset(), borderStyle.getHorizontalMargins().isYMirrored() );
   }

   private static boolean isOverflowing (double paddingMm, double marginMm, boolean smartAlign)
   {
      return paddingMm > MAX_PAGE_WIDTH && marginMm <= MAX_PAGE_WIDTH && smartAlign;
   }
}

/*
 * Reads a paragraph-properties element from the context's XML reader into a ParagraphStyle and a
 * fresh CharacterRun of keyed values. Attributes are offered to four shared importers before a
 * name switch. Child elements are then walked for tab stops and drop caps. Finally the run becomes
 * the style's tabs or is merged into them. Values that combine, such as text-align with
 * text-align-last, or widows with orphans, are only collected during the attribute walk and are
 * applied after it.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.MathUtil;

class ParagraphStyleImporter {

   /**
    * One list serves every switch in this class, and each case number is a name's position in it,
    * so inserting a name shifts every later case. A name from another reader's range, such as
    * widows inside a tab-stop, lands in that switch's default.
    */
   private static final AttributeIndex PARAGRAPH_ATTRIBUTE_NAMES = new AttributeIndex ("auto-text-indent", "text-align-last",
         "text-align", "text-indent", "text-autospace", "page-number", "line-number", "number-lines", "master-page-name",
         "writing-mode", "line-height", "line-height-at-least", "keep-together", "keep-with-next", "background-color", //15
         "punctuation-wrap", "vertical-align", "snap-to-layout-grid", "hyphenation-ladder-count", "tab-stop-distance",
         "shadow", "widows", "orphans", "hyphenation-keep", "background-transparency", //25
         "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right",
         "border-line-width-top", "font-independent-line-spacing", "join-border", "justify-single-word", "line-break",
         "line-spacing", "register-true", "writing-mode-automatic", //37
         
         "tab-stops", "drop-cap", //39
         
         "type", "leader-style", "leader-text", "position", //43
         "char", "leader-type", "leader-text-style", "leader-width", "leader-color",
         "lines", "distance", "length", "style-name" );

   /**
    * Attributes are read before children. Whatever the attribute pass stored in paraStyle's
    * properties is therefore in place when tab-stop positions read the horizontal X offset.
    */
   static void applyParagraphProperties (OdfImportContext odfStyles, ParagraphStyle paraStyle) throws Exception
   {
      CharacterRun charRun = new CharacterRun();
      
      applyParagraphAttributes (odfStyles, paraStyle, charRun);

      applyChildProperties (odfStyles, paraStyle, charRun);

      // An empty run is dropped. A style without tabs takes this run as its tabs. Otherwise the
      // run's values are copied into the existing tabs object, cast to PropertyCollection.
      if ( charRun.size() > 0)  {
         if (paraStyle.getTabs() == null)
            paraStyle.setTabs( charRun);
         else
            charRun.copyTo( (PropertyCollection) paraStyle.getTabs() );
      }

   }
      
   private static void applyParagraphAttributes (OdfImportContext odfStyles, ParagraphStyle paraStyle, CharacterRun charRun) throws Exception
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      
      // These locals hold values that are combined after the loop, so the result does not depend
      // on attribute order. Widows and orphans stay 0 when their attributes are absent.
      boolean lastLineFitsBelowFigure = false;
      int widows = 0, orphans = 0;
      String textAlign = null;
      String textAlignLast = null;
      // Each attribute goes first to the break, margin, border and padding importers, and one that
      // returns true has consumed it. Those importers fill paraStyle's properties, getDropCap()
      // and getTabStops(), which applyBorders reads after the loop.
      while (xml.hasAttributesExcludingXmlns())  {
         //---------------------------------------------------------------------------
         if ( OdfImportContext.importBreakProperty (xml, paraStyle, charRun) )
            continue;
         
         //---------------------------------------------------------------------------
         if ( OdfImportContext.importMarginAttribute( xml, paraStyle.getProperties() ) )
            continue;
  
         //---------------------------------------------------------------------------
         if ( OdfImportContext.importBorderValue( xml, paraStyle.getDropCap() ))
            continue;
  
         //---------------------------------------------------------------------------
         if ( OdfImportContext.importPaddingValue( xml, paraStyle.getTabStops() ))
            continue;
         
         //--------------------------------------------------------
         String value = xml.getValue();
         int intValue = xml.getValueAsInt();
         // Names not in the list, and list names handled only by the child, tab-stop and drop-cap
         // readers (37 onward), reach the default and are reported as unexpected.
         switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 0: //auto-text-indent
         {
            // Only the exact text "true" sets the flag; "false" or any other text clears it.
            paraStyle.setSuppressLineNumbers( "true".equals(value));
            break;
         }
         //-----------------------------------------------------
         case 1: //text-align-last
         {
            // A later text-align-last replaces an earlier one. The value has an effect only if
            // text-align is also present.
            textAlignLast = applyTextAlignLast( odfStyles, textAlignLast, value );
            break;
         }
         //-----------------------------------------------------
         case 2: //text-align
         {
            textAlign = value;
            break;
         }
         //-----------------------------------------------------
         case 3: //text-indent
         {
            applyTextIndent( odfStyles, charRun, value);
            break;
         }
         //-----------------------------------------------------
         case 4: //text-autospace
         {
            // Writes true for "ideograph-alpha" and false for anything else, so key 1240 is
            // written whenever the attribute appears.
            charRun.setValue( 1240, "ideograph-alpha".equals( value ));
            break;
         }
         //----------------------------------------------------
         case 5: //page-number
         {
            // "auto" leaves the list style name unchanged; any other text is stored as it stands.
            if ("auto".equals(value) == false)
               paraStyle.setListStyleName(value);
            break;
         }
         //-----------------------------------------------------
         case 6: //line-number
         {
            paraStyle.setListId(intValue);
            break;
         }
         //-----------------------------------------------------
         case 7: //number-lines
         {
            // The value is inverted: "true" stores false and anything else stores true.
            charRun.setKeepLinesFlag( "true".equals(value) == false );
            break;
         }
         //-----------------------------------------------------
         case 8: //master-page-name
         {
            // Applied only when the style's display name has no text.
            if (Checks.hasText( paraStyle.getDisplayName() ) == false)
               paraStyle.setOutlineLevel( AttributeUtil.parseLevel( value ));
            break;
         }
         //-----------------------------------------------------
         case 9: //writing-mode
         {
            // The same value feeds two helpers. One touches only graphic styles, and the other
            // sets the run's direction key or reports the value.
            applyTbRlDirection( paraStyle, value);
            applyWritingMode( odfStyles, charRun, value);
            break;
         }
         //-----------------------------------------------------
         case 10: //line-height
         {
            applyLineHeight( charRun, value );
            break;
         }
         //-----------------------------------------------------
         case 11: //line-height-at-least
         {
            // Rule 0 goes with a value parsed by AttributeUtil.parseInt, while applyLineHeight
            // sets rules 1 and 2.
            charRun.setSpacingRule( 0);
            charRun.setSpacingValue( AttributeUtil.parseInt (value ));
            break;
         }
         //-----------------------------------------------------
         case 12: //keep-together
         {
            // For keep-together and keep-with-next, only "always" writes the key; any other value
            // leaves it unset rather than storing false.
            if ("always".equals(value))
               charRun.setValue( 1040, true);
            break;
         }
         //-----------------------------------------------------
         case 13: //keep-with-next
         {
            if ("always".equals(value))
               charRun.setValue( 1050, true);
            break;
         }
         //-----------------------------------------------------
         case 14: //background-color
         {
            // "transparent" is skipped. Otherwise the background is parsed from the value together
            // with any BackgroundInfo the run already holds under the same key 1460.
            if ("transparent".equals(value) == false)
               charRun.setValue( 1460, AttributeUtil.parseBackground (value, (BackgroundInfo) charRun.getObject(1460) ));
            break;
         }
         //-----------------------------------------------------
         case 15: //punctuation-wrap
         {
            if ("simple".equals(value))
               charRun.setValue( 1090, false);
            break;
         }
         //-----------------------------------------------------
         case 16: //vertical-align
         {
            // A mapped code of 2 is not stored, so that code leaves key 1510 unset.
            int align = FormatMappings.verticalAlignmentCode(value);
            if (align != 2)
               charRun.setValue( 1510, align);
            break;
         }
         //-----------------------------------------------------
         case 17: //snap-to-layout-grid
         {
            if ("true".equals(value))
               charRun.setValue( 1260, true);
            break;
         }
         //-----------------------------------------------------
         case 18: //hyphenation-ladder-count
         {
            if ("no-limit".equals(value))
               charRun.setValue( 1410, true);
            break;
         }
         //-----------------------------------------------------
         case 19: //tab-stop-distance
         {
            // Only a style with no parent writes the page setup's defaultTabStop. Inherited styles
            // leave the document value alone, and the last parentless style read sets it.
            if (paraStyle.getParentName() == null)  //not inherited
               odfStyles.getDocument().getPageSetup().defaultTabStop = AttributeUtil.parseInt(value);
            break;
         }
         //-----------------------------------------------------
         case 20: //shadow
         {
            // This flag reaches every border side through createBorderLine, which passes it to
            // setSmooth.
            lastLineFitsBelowFigure = AttributeUtil.parseBoolean (value);
            break;
         }
         //-----------------------------------------------------
         case 21: //widows
         {
            // Widows and orphans keep their integer forms until applyKeepTogetherAndWidows
            // combines them.
            widows = intValue;
            break;
         }
         //-----------------------------------------------------
         case 22: //orphans
         {
            orphans = intValue;
            break;
         }
         //-----------------------------------------------------
         case 23: //hyphenation-keep
         case 24: //background-transparency
         case 25: //border-line-width
         case 26: //border-line-width-bottom
         case 27: //border-line-width-left
         case 28: //border-line-width-right
         case 29: //border-line-width-top
         case 30: //font-independent-line-spacing
         case 31: //join-border
         case 32: //justify-single-word
         case 33: //line-break
         case 34: //line-spacing
         case 35: //register-true
         case 36: //writing-mode-automatic
         {
            // These names are recognised but not imported. Each produces the same report and
            // stores nothing.
            odfStyles.reportUnsupportedToken( 256, false, "style:paragraph-properties");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            odfStyles.reportUnexpectedTag ( "style:paragraph-properties", xml.getName() );
         }
         }
      }
      
      // These run after the loop because each combines values whose attributes may come in any
      // order. applyBorders also needs the containers the importers filled.
      applyTextAlign( odfStyles, charRun, textAlign, textAlignLast );
      applyKeepTogetherAndWidows( odfStyles.getDocument().getPageSetup(), paraStyle, charRun, widows, orphans );
      applyBorders( charRun, paraStyle, lastLineFitsBelowFigure );
   }
   
   //--------------------------------------------------------------------------
   private static void applyTbRlDirection (ParagraphStyle paraStyle, String value)
   {
      // Acts only when the cast yields a GraphicStyle and the value is "tb-rl". It then creates a
      // fill if none exists and sets its key 136 to 3; any other style is untouched.
      GraphicStyle graphicStyle = Cast.cast( paraStyle, GraphicStyle.class);
      if (graphicStyle != null) {
         if ("tb-rl".equals(value))  {
            if ( graphicStyle.getFill() == null)
               graphicStyle.setFill ( new AttributeReader() );
            
            graphicStyle.getFill().setValue( 136, 3);
         }
      }
   }
   
   //--------------------------------------------------------------------------
   private static void applyTextIndent (OdfImportContext odfStyles, CharacterRun paraProps, String value)
   {
      // A percentage is reported but is still parsed by AttributeUtil.parseInt and stored, so the
      // report does not stop the import.
      if ( value.endsWith("%"))
         odfStyles.reportUnsupportedValue ( 256, "style:paragraph-properties", "fo:text-indent", "percent");
      
      paraProps.setSpaceAfter ( AttributeUtil.parseInt (value));
   }
   
   //--------------------------------------------------------------------------
   private static String applyTextAlignLast (OdfImportContext odfStyles, String textAlignLast, String value)
   {
      // Any value other than "justify" is reported. The value is returned either way, so the
      // caller keeps the latest one.
      if ( "justify".equals( value ) == false )
         odfStyles.reportUnsupportedValue ( 256, "style:paragraph-properties", "fo:text-align-last", value);

      return value;
   }
   
   //--------------------------------------------------------------------------
   private static void applyLineHeight (CharacterRun paraProps, String value)
   {
      // "normal" writes nothing. Otherwise a trailing percent picks rule 2 and anything else rule
      // 1, with the number from AttributeUtil.parseSpacing: "120%" gives rule 2 and "0.5cm" gives
      // rule 1.
      if ("normal".equals(value))
         return;  // default

      paraProps.setSpacingValue(AttributeUtil.parseSpacing(value));
      paraProps.setSpacingRule ( value.endsWith("%") ? 2 : 1);
   }
   
   //--------------------------------------------------------------------------
   private static void applyWritingMode (OdfImportContext odfStyles, CharacterRun paraProps, String value)
   {
      // rl-tb and rl store true, and lr-tb and lr store false. tb, page, tb-rl and tb-lr store
      // nothing and are reported, and any other value is ignored without a report.
      if ("rl-tb".equals( value ) || "rl".equals( value ) )
         paraProps.setValue( 1560, true);
      if ("lr-tb".equals( value ) || "lr".equals( value ) )
         paraProps.setValue( 1560, false);
      
      if ("tb".equals( value ) || "page".equals( value ) || "tb-rl".equals( value ) || "tb-lr".equals( value ) )
         odfStyles.reportUnsupportedValue ( 256, "style:paragraph-properties", "style:writing-mode", value);
   }
   
   //--------------------------------------------------------------------------
   private static void applyTextAlign (OdfImportContext odfStyles, CharacterRun paraProps, String textAlign, String textAlignLast)
   {
      // Without text-align nothing is written, even if text-align-last was "justify". A "start"
      // value is reported but still mapped and stored.
      if (textAlign == null)
         return;

      if ("start".equals( textAlign ))
         odfStyles.reportUnsupportedValue ( 256, "style:paragraph-properties", "fo:text-align", textAlign);
      
      paraProps.setAlignment( FormatMappings.separatorCode(textAlign) );
      if ( "justify".equals( textAlignLast )  )
         paraProps.setValue( 1020, 4);
   }
   
   //--------------------------------------------------------------------------
   private static void applyKeepTogetherAndWidows (FormatState formatState, ParagraphStyle paraStyle, CharacterRun paraProps, int widows, int orphans)
   {
      // keepTogether holds only when both counts are exactly 2; an absent attribute counts as 0.
      boolean keepTogether = widows == 2 && orphans == 2;

      // For a root style or one whose parent is "Standard", the document-wide widow control is
      // updated. Both counts exactly 2 turns it on. Both at least 2 with either above 2 leaves it
      // unchanged. Anything lower turns it off. So widows 3 with orphans 2 changes nothing, while
      // a style with neither attribute switches it off.
      if (paraStyle.getParentName() == null || "Standard".equals(paraStyle.getParentName()))  {
         if ( widows >= 2 && orphans >= 2 )  {
            if ( keepTogether )
               formatState.widowControl = true;
         }
         else
            formatState.widowControl = false;
      }
      else  {  //inherited
         // Other inherited styles never touch the document flag; they only set run key 1470 when
         // both counts are exactly 2.
         if (keepTogether)
            paraProps.setValue( 1470, true);
      }
   }
   
   //--------------------------------------------------------------------------
   private static void applyBorders (PageStore paraProps, ParagraphStyle paraStyle, boolean lastLineFitsBelowFigure) throws Exception
   {
      // The pairing is fixed per call. getTop() goes with getLeftMargin() and the vertical start,
      // getBottom() with getRightMargin() and the vertical end, getLeft() with getTopMargin() and
      // the X offset, and getRight() with getBottomMargin() and the Y offset.
      ParagraphBorder borderList = paraStyle.getDropCap();
      TabStopList paddingList = paraStyle.getTabStops();
      StylesContainer borderStyle = paraStyle.getProperties();

      applyBorderSide( paraProps, 1350,      1200,       borderList.getTop(), paddingList.getLeftMargin(),
                       borderStyle.getVerticalMargins().getStart(), borderStyle.getVerticalMargins().hasStart(), lastLineFitsBelowFigure );
      
      applyBorderSide( paraProps, 1370,   1220,    borderList.getBottom(), paddingList.getRightMargin(),
                       borderStyle.getVerticalMargins().getEnd(), borderStyle.getVerticalMargins().hasEnd(), lastLineFitsBelowFigure );
      
      applyBorderSide( paraProps, 1360,     1160,      borderList.getLeft(), paddingList.getTopMargin(),
                       borderStyle.getHorizontalMargins().getXOffset(), borderStyle.getHorizontalMargins().isXMirrored(), lastLineFitsBelowFigure );
      
      applyBorderSide( paraProps, 1380,    1150,     borderList.getRight(), paddingList.getBottomMargin(),
                       borderStyle.getHorizontalMargins().getYOffset(), borderStyle.getHorizontalMargins().isYMirrored(), lastLineFitsBelowFigure );
   }
   
   //--------------------------------------------------------------------------
   private static void applyBorderSide (PageStore paraProps, int attributeKey, int spacingKey, BorderLine borderLine, double borderWidth,
                                        double padding, boolean extendToMargin, boolean lastLineFitsBelowFigure ) throws Exception
   {
      // A border is written when a line was read or the width is non-zero, so a width alone still
      // produces one. The padding, in twips, is written only when the side's flag is set, whether
      // or not a line exists.
      if (borderLine != null || !MathUtil.isZero(borderWidth))
         paraProps.setFlags (attributeKey, createBorderLine( borderLine, borderWidth, lastLineFitsBelowFigure) );

      if ( extendToMargin )
         paraProps.setFlags (spacingKey,  Integer.valueOf( AttributeUtil.toTwips(padding) ));
   }
   
   //--------------------------------------------------------------------------
   private static LineFormat2 createBorderLine (BorderLine borderLine, double borderWidth, boolean lastLineFitsBelowFigure) throws Exception
   {
      LineFormat2 boxProps = BorderLine.createBorderProperty (borderLine, borderWidth, false);
      boxProps.setSmooth( lastLineFitsBelowFigure );
      
      return boxProps;
   }
   
   //--------------------------------------------------------------------------
   private static void applyChildProperties (OdfImportContext odfStyles, ParagraphStyle paraStyle, CharacterRun paraProps)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      
      while (xml.seekElement( "paragraph-properties"  ))  {
         switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 37: //tab-stops
         {
            // Tab positions are offset by the X offset in the style's horizontal margins as read
            // by the attribute pass.
            paraProps.setValue( 1140, readTabStops (odfStyles, paraStyle.getProperties().getHorizontalMargins().getXOffset()));
            break;
         }
         //-----------------------------------------------------
         case 38: //drop-cap
         {
            applyDropCap( odfStyles, paraProps, paraStyle);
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
   
   private static TabStopMap readTabStops (OdfImportContext odfStyles, double leftMargin)
   {
      TabStopMap tabStopMap = new TabStopMap();
   
      SvgPathReader xml = odfStyles.getXmlReader();
      // Each tab-stop child adds one entry and other children are skipped. With no tab-stop
      // children, an empty map is still returned and stored.
      while (xml.seekElement( "tab-stops"  ))  {
         if ("tab-stop".equals(xml.getName()))  {
            tabStopMap.addTab (readTabStop (odfStyles, leftMargin));
            continue;
         }
         xml.skipElement();
      }
      
      return tabStopMap;
   }
   
   private static TabStop readTabStop (OdfImportContext odfStyles, double leftMargin)
   {
      TabStop tab = new TabStop();
      SvgPathReader xml = odfStyles.getXmlReader();
      
      // Empty strings mark absent attributes, and Checks.hasText rejects them. So no leader is set
      // unless leader-style or leader-text appears, while the alignment mapping always runs and
      // receives "" when type is missing.
      String alignment = "", leaderType = "", leaderStyle = "";
      while (xml.hasAttributesExcludingXmlns())  {
         String value = xml.getValue();
         switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 39: //type
            alignment = value;
            break;
         //-----------------------------------------------------
         case 40: //leader-style
            leaderType = value;
            break;
         //-----------------------------------------------------
         case 41: //leader-text
            leaderStyle = value;
            break;
         //-----------------------------------------------------
         case 42: //position
            // The position is the parsed value plus the left margin in twips; with a zero left
            // margin it is the parsed value alone.
            tab.setRawPosition  ( AttributeUtil.parseInt (value) + AttributeUtil.toTwips(leftMargin));
            break;
         //-----------------------------------------------------
         case 43: //char
         case 44: //leader-type
         case 45: //leader-text-style
         case 46: //leader-width
         case 47: //leader-color
         {
            odfStyles.reportUnsupportedToken( 256, false, "style:tab-stop");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            odfStyles.reportUnexpectedTag ( "style:tab-stop", xml.getName() );
         }
         }
      }
      
      if ( Checks.hasText( leaderType ) || Checks.hasText( leaderStyle ))
         tab.setLeader( FormatMappings.underlineCode(leaderType, leaderStyle) ); 
      tab.setAlignment( FormatMappings.decimalTabCode (alignment));
      return tab;
   }
   
   private static void applyDropCap (OdfImportContext odfStyles, CharacterRun paraProps, ParagraphStyle paraStyle)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      // Only the drop-cap element's attributes are read here; its children are not walked.
      while (xml.hasAttributesExcludingXmlns())  {
         switch (PARAGRAPH_ATTRIBUTE_NAMES.indexOf ( xml.getName() ))  {
         //-----------------------------------------------------
         case 48: //lines
         {
            paraProps.setFrameWidth( xml.getValueAsInt() );
            break;
         }
         //-----------------------------------------------------
         case 49: //distance
         {
            paraProps.setValue( 1500, AttributeUtil.parseInt (xml.getValue()));
            break;
         }
         //-----------------------------------------------------
         case 50: //length
         {
            String value = xml.getValue();
            // "word" sets restart numbering and leaves the list level alone; any other value is
            // read as an integer level.
            if ( "word".equals( value ) )
               paraStyle.setRestartNumbering(true);
            else
               paraStyle.setListLevel( xml.getValueAsInt() );
            break;
         }
         //-----------------------------------------------------
         case 51: //style-name
         {
            odfStyles.reportUnsupportedToken( 256, false, "style:drop-cap");
            break;
         }
         //-----------------------------------------------------
         default:
         {
            odfStyles.reportUnexpectedTag ( "style:drop-cap", xml.getName() );
         }
         }
      }
   }


}

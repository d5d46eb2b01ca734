/*
 * Reads the styles part of a WordML document into the document's style collection. parseStyles
 * walks the children of "styles", sending latentStyles to the document-wide defaults reader and
 * each style to parseStyle. parseStyle fills a new style from attributes and child elements, adds
 * it under its name, and queues its basedOn, next and link names in a pending list that applyAll
 * resolves after the loop. Table-specific children go through parseStyleChild and
 * parseTableStyleProps, and only styles that cast to Sheet accept them.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;

import java.util.ArrayList;

class StyleSheetReader
   {
   /**
    * Shared by every method here; a name's position is its case number, e.g. "style" is 2, "name"
    * 7, "basedOn" 12 and "tblStylePr" 30. Attribute and element names share the list, so "type"
    * (8) is matched both on a style and on tblStylePr.
    */
   private static final AttributeIndex styleTags = new AttributeIndex(
         "versionOfBuiltInStylenames", "latentStyles", "style",
         "defLockedState", "latentStyleCount", "lsdException", "locked",
         "name", "type", "default", "styleId", "aliases",

         "basedOn", "next", "link",

         "autoRedefine", "hidden", "semiHidden",

         "personal", "personalCompose", "personalReply", "rsid",

         "pPr", "rPr", "uiName",

         "uiPriority", "qFormat",

         "tblPr", "trPr", "tcPr", "tblStylePr");

   static void parseStyles(WordDocumentParser state) throws Exception
      {
      // Gets one PendingProperty for each style that is kept; none of them is applied until every
      // child of "styles" has been read.
      PendingPropertyList pq = new PendingPropertyList();

      XmlReader r = state.getReader();

      // Parse all styles in the styles element
      while (r.seekElement("styles"))
         switch (styleTags.indexOf(r.getName()))
            {
            case 0 :
               // Nothing to read
               break;
            case 1 :
               parseDocDefaults(state);
               break;
            case 2 :
               parseStyle(state, pq);
               break;
            // Any other child, including an unknown one, is skipped whole, so the next seekElement
            // starts at the following sibling.
            default :
               r.skipElement();
               break;
            }

      // Apply any inheritance to the collection of styles after reading
      // all contents
      pq.applyAll(state);
      }

   private static void parseDocDefaults(WordDocumentParser parser)
      {
      StyleFlags sd = parser.getRoot().getStyles().getStyleFlags();

      XmlReader r = parser.getReader();
      // Only the defLockedState and latentStyleCount attributes are stored, into the bold and
      // width fields of the shared StyleFlags; other attributes are passed over.
      while (r.hasAttributesExcludingXmlns())
         switch (styleTags.indexOf(r.getName()))
            {
            case 3 :
               sd.setBold(r.getValueAsBoolean());
               break;
            case 4 :
               sd.setWidth(r.getValueAsInt());
               break;
            }

      // Parse any latent style properties
      while (r.seekElement("latentStyles"))
         switch (styleTags.indexOf(r.getName()))
            {
            // Each lsdException child adds at most one latent-style entry.
            case 5 :
               parseLatentStyles(parser);
               break;
            }
      }

   private static void parseLatentStyles(WordDocumentParser parser)
      {
      StyleFlags sd = parser.getRoot().getStyles().getStyleFlags();

      XmlReader r = parser.getReader();

      // Every field of the entry starts from the document-wide flags, and only this exception's
      // locked and name attributes override them.
      boolean autoTypes = sd.isBold();
      boolean auto = sd.isItalic();
      boolean visible = sd.isVisible();
      int max = sd.getLevel();
      boolean qf = sd.isEnabled();
      String st = "";

      while (r.hasAttributesExcludingXmlns())
         switch (styleTags.indexOf(r.getName()))
            {
            case 6 :
               autoTypes = r.getValueAsBoolean();
               break;
            case 7 :
               st = r.getValue();
               break;
            }

      // An exception whose name maps to 4094 is dropped without an entry; an absent name is parsed
      // as the empty string.
      int sti = MathJcMapper.parseStyleId(st);
      if (sti == 4094)
         return;

      sd.getBorders().putAttribute(
            new StyleEntry(sti, autoTypes, auto, visible, max, qf));
      }

   private static void parseStyle(WordDocumentParser parser, ArrayList pq)
         throws Exception
      {
      // Style collection of the document
      NodeCollection ss = parser.getRoot().getStyles();

      XmlReader r = parser.getReader();
      // Used when no type attribute is given.
      int type = 1;
      String id = null;

      boolean defaults = false;

      // Read style attributes
      while (r.hasAttributesExcludingXmlns())
         switch (styleTags.indexOf(r.getName()))
            {
            case 8 :
               type = OoxmlEnumMappings.parseStyleType(r.getValue());
               break;
            case 9 :
               // The attribute's presence alone sets the flag; its value is not read.
               defaults = true;
               break;
            case 10 :
               id = r.getValue();
               break;
            default :
               // Attributes other than type, default and styleId are reported as minor formatting
               // loss and otherwise ignored.
               r.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.WORD_ML, r.getName());
               break;
            }

      // Allocate basic formatting
      ListNode2 ls = ListNode2.createStyleOfType(type);
      // Queue inherited formatting for later processing
      PendingProperty fsl = new PendingProperty(ls);
      String parent = null;
      while (r.seekElement("style"))
         switch (styleTags.indexOf(r.getName()))
            {
            case 6 :
               ls.setHidden(r.readBool());
               break;
            case 7 :
               String sid = r.readValString();
               // A non-empty name seeds the style's properties through applyStyleProperties. If no
               // styleId was read, the name also becomes the id that setIdentity maps to this
               // style's index.
               if (Checks.hasText(sid))
                  {
                  StyleApplier.applyStyleProperties(sid, ss, false, defaults,
                        ls);

                  if (!Checks.hasText(id))
                     id = sid;
                  // Map local index to target style index
                  parser.setIdentity(id, ls.getIndexValue());
                  }
               break;
            case 11 :
               // Aliases are kept as one string and split on commas at the end, e.g. "Heading,H1"
               // gives two entries.
               parent = r.readValString();
               break;
            case 12 :
               // The basedOn, next and link names are only stored on the pending entry here;
               // applyAll acts on them later.
               fsl.topValue = r.readValString();
               break;
            case 13 :
               fsl.middleValue = r.readValString();
               break;
            case 14 :
               fsl.bottomValue = r.readValString();
               break;
            case 15 :
               ls.setUnhideWhenUsed(r.readBool());
               break;
            case 16 :
               ls.setQuickFormat(r.readBool());
               break;
            case 17 :
               ls.setAutoRedefine(r.readBool());
               break;
            case 18 :
               ls.setRsidFlag(r.readBool());
               break;
            case 19 :
               ls.setPersonalCompose(r.readBool());
               break;
            case 20 :
               ls.setPersonalReply(r.readBool());
               break;
            case 21 :
               // A non-numeric value comes back as Integer.MIN_VALUE and leaves the index
               // unchanged.
               int code = BorderTypeMapper
                     .tryParseInt(r.readValString());
               if (code != Integer.MIN_VALUE)
                  ls.setTableIndexValue(code);
               break;
            // The paragraph reader also receives the style's character properties, not just its
            // paragraph properties.
            case 22 :
               // Read paragraph properties
               CellWriter2.readParagraphProperties(parser,
                     ls.getParagraphProps(), ls.getCharProps());
               break;
            case 23 :
               RunPropertiesReader.readRunProperties(parser, ls.getCharProps());
               break;
            case 24 :
               String uiName = r.readValString();
               if (Checks.hasText(uiName))
                  ls.setNameQuietly(uiName);
               break;
            case 25 :
               ls.setOutlineLevelValue(r.readInt());
               break;
            case 26 :
               // qFormat sets the flag by its presence only; its value is not read.
               ls.setLocked(true);
               break;
            default :
               // Names not listed here, including tblPr, trPr, tcPr and tblStylePr, go to
               // parseStyleChild.
               parseStyleChild(parser, ls);
               break;
            }

      String[] parents = null;
      if (parent != null)
         parents = StringUtils2.splitOnChar(parent, ',');
      // A style without a name is neither added nor queued, so its pending basedOn, next and link
      // values are dropped as well.
      if (Checks.hasText(ls.getName()))
         {
         ss.addStyle(ls, parents);
         // Postpone inherited formatting
         ListUtils.addAndGetIndex(pq, fsl);
         }
      }

   private static void parseStyleChild(WordDocumentParser parser, ListNode2 ls)
         throws Exception
      {
      XmlReader r = parser.getReader();
      Sheet sd = Cast.cast(ls,
            Sheet.class);
      // Styles that do not cast to Sheet skip table-specific children.
      if (sd == null)
         {
         r.skipElement();
         return;
         }
      switch (styleTags.indexOf(r.getName()))
         {
         case 27 :
            // Read table properties
            TableProperties.parseTblPr(sd.getBlockProperties(), parser, true);
            break;
         case 28 :
            // Read table-level row formatting
            TableRowPropertiesReader.readTableRowProperties(sd
                  .getRunProperties(), parser);
            break;
         case 29 :
            // Read cell properties
            TcPrParser.readTcPr(parser, sd.getTableProperties2());
            break;
         case 30 :
            // Read table style part formatting
            TableFormat so = parseTableStyleProps(parser);
            // Each tblStylePr becomes its own override on the sheet, so one style can collect
            // several.
            sd.addOverride(so);
            break;
         default :
            r.skipElement();
            break;
         }
      }

   private static TableFormat parseTableStyleProps(WordDocumentParser parser)
         throws Exception
      {
      XmlReader r = parser.getReader();
      TableFormat ts = new TableFormat();

      // Read attributes
      while (r.hasAttributesExcludingXmlns())
         switch (styleTags.indexOf(r.getName()))
            {
            case 8 :
               // The part's type attribute is parsed by parseConditionalFormat and stored as the
               // part's index.
               ts.setIndex(MathJcMapper.parseConditionalFormat(r.getValue()));
               break;
            }

      // Now read child properties
      while (r.seekElement("tblStylePr"))
         {
         // Read table style part properties
         switch (styleTags.indexOf(r.getName()))
            {
            case 22 :
               // Each pPr replaces the paragraph-property object from any earlier pPr. The
               // run-property object is created only once and is shared with rPr, so pPr and rPr
               // of one part write into the same object in either order.
               ts.setBorderProps(new CharacterRun());
               if (ts.getShadingProps() == null)
                  ts.setShadingProps(new BorderProperties());
               // Read special paragraph properties for this table part
               CellWriter2.readParagraphProperties(parser, ts.getBorderProps(), ts.getShadingProps());
               break;
            case 23 :
               if (ts.getShadingProps() == null)
                  ts.setShadingProps(new BorderProperties());
               // Read inline run properties
               RunPropertiesReader.readRunProperties(parser,
                     ts.getShadingProps());
               break;
            // Each tblPr, trPr or tcPr allocates a new object, so a repeated child replaces what
            // an earlier one read.
            case 27 :
               // Allocate table properties for this table part
               ts.setPrimaryProps(new TableStyle());
               TableProperties.parseTblPr(ts.getPrimaryProps(), parser, true);
               break;
            case 28 :
               // Allocate row properties for this table part
               ts.setSecondaryProps(new TableStyle());
               TableRowPropertiesReader.readTableRowProperties(ts
                     .getSecondaryProps(), parser);
               break;
            case 29 :
               // Allocate cell properties
               ts.setFrameProps(new Settings());
               TcPrParser.readTcPr(parser, ts.getFrameProps());
               break;
            }
         }
      return ts;
      }
   }

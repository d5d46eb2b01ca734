/*
 * Reads the styles part into the root's style collection. readStyles walks the top-level children
 * and dispatches to document defaults (run and paragraph), latent-style settings and individual
 * styles. The helper methods read from c.getReader() and use seekElement and skipElement to move
 * through elements. Each style that ends up with a name is added to the collection. Its
 * StyleLinkInfo, which holds the raw basedOn, next and link strings, is queued in a StyleLinkList
 * that is resolved only after the whole part has been read. Table styles also collect table, row
 * and cell properties and conditional overrides.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

class StyleReader
{
    /**
     * indexOf yields a position in this list, and every case label in the file is such a position:
     * for example docDefaults is 0, rPr 5, tblPr 34 and tblStylePr 37. Changing the order means
     * renumbering the cases. Several keys serve both as attribute names and as child element
     * names.
     */
    private static final AttributeIndex styleKeys = new AttributeIndex(
            "docDefaults", "latentStyles", "style", "rPrDefault", "pPrDefault", "rPr", "pPr", "count", "defLockedState",
            "defQFormat", "defSemiHidden", "defUIPriority", "defUnhideWhenUsed", "lsdException", "locked", "name",
            "qFormat", "semiHidden", "uiPriority", "unhideWhenUsed", "customStyle", "default", "styleId", "type",
            "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "personal", "personalCompose",
            "personalReply", "rsid", "tblPr", "trPr", "tcPr", "tblStylePr");

    static void readStyles(ReaderContext readerContext) throws Exception
    {
        XmlReader reader = readerContext.resolveStoryPart(readerContext.getResourceCache().getStylesPart());
        // A null reader means there is no styles part to read, and nothing is changed.
        if (reader == null)
            return;
        // Collects one StyleLinkInfo per added style; readStyle receives it through its ArrayList
        // parameter.
        StyleLinkList progress = new StyleLinkList();
        while (reader.seekElement("styles"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 0:
                    readDocDefaults(readerContext);
                    break;
                case 1:
                    readLatentStyles(readerContext);
                    break;
                case 2:
                    readStyle(readerContext, progress);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        // Links are resolved after the loop, so resolve sees every style in the part whatever
        // order the styles appeared in.
        progress.resolve(readerContext);
        readerContext.getPartWriter();
    }

    private static void readDocDefaults(ReaderContext readerContext) throws Exception
    {
        XmlReader reader = readerContext.getReader();
        while (reader.seekElement("docDefaults"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 3:
                    readRunDefaults(readerContext);
                    break;
                case 4:
                    readParagraphDefaults(readerContext);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readRunDefaults(ReaderContext readerContext) throws Exception
    {
        NodeCollection styles = readerContext.getRoot().getStyles();
        // The flag is set as soon as rPrDefault is met, even when it holds no rPr child.
        styles.setRunDefaultsDefined(true);
        XmlReader reader = readerContext.getReader();
        while (reader.seekElement("rPrDefault"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 5:
                    // Parses straight into the shared default run properties, changing them in
                    // place.
                    LevelTextReader.parseRunProperties(readerContext, styles.getDefaultRunProperties());
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readParagraphDefaults(ReaderContext readerContext) throws Exception
    {
        NodeCollection styles = readerContext.getRoot().getStyles();
        styles.setParagraphDefaultsDefined(true);
        XmlReader reader = readerContext.getReader();
        while (reader.seekElement("pPrDefault"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 6:
                    // The paragraph reader also gets the default run properties, so run settings
                    // found under pPrDefault land in the same object that rPrDefault fills.
                    CellWriter2.readParagraphProperties(readerContext, styles.getDefaultParagraphProperties(), styles.getDefaultRunProperties());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readLatentStyles(ReaderContext c)
    {
        // The latentStyles attributes are stored on the shared StyleFlags, each attribute going to
        // the setter at its index (count at 7 through defUnhideWhenUsed at 12). They are read
        // before the lsdException children, which copy these values as their defaults.
        StyleFlags defFlags = c.getRoot().getStyles().getStyleFlags();
        XmlReader reader = c.getReader();
        while (reader.hasAttributesExcludingXmlns())
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 7:
                    defFlags.setWidth(reader.getValueAsInt());
                    break;
                case 8:
                    defFlags.setBold(reader.getValueAsBoolean());
                    break;
                case 9:
                    defFlags.setItalic(reader.getValueAsBoolean());
                    break;
                case 10:
                    defFlags.setVisible(reader.getValueAsBoolean());
                    break;
                case 11:
                    defFlags.setLevel(reader.getValueAsInt());
                    break;
                case 12:
                    defFlags.setEnabled(reader.getValueAsBoolean());
                    break;
            }
        }

        // Only lsdException children are acted on here.
        while (reader.seekElement("latentStyles"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 13:
                    readLatentStyleException(c);
                    break;
            }
        }
    }

    private static void readLatentStyleException(ReaderContext c)
    {
        StyleFlags defFlags = c.getRoot().getStyles().getStyleFlags();
        // Each exception starts from the current latent defaults and overrides only the attributes
        // it carries. For example, if the flags hold level 99 and an exception gives only name and
        // uiPriority=9, the other four values keep their defaults while uiPriority becomes 9.
        String name = "";
        boolean locked = defFlags.isBold();
        boolean qFormat = defFlags.isItalic();
        boolean semiHidden = defFlags.isVisible();
        int uiPriority = defFlags.getLevel();
        boolean unhideWhenUsed = defFlags.isEnabled();

        XmlReader reader = c.getReader();
        while (reader.hasAttributesExcludingXmlns())
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 14:
                    locked = reader.getValueAsBoolean();
                    break;
                case 15:
                    name = reader.getValue();
                    break;
                case 16:
                    qFormat = reader.getValueAsBoolean();
                    break;
                case 17:
                    semiHidden = reader.getValueAsBoolean();
                    break;
                case 18:
                    uiPriority = reader.getValueAsInt();
                    break;
                case 19:
                    unhideWhenUsed = reader.getValueAsBoolean();
                    break;
            }
        }

        // The name is mapped to a numeric style id, and an exception whose id comes back as 0xffe
        // is not stored.
        int styleId = MathJcMapper.parseStyleId(name);
        if (styleId == 0xffe)
            return;
        defFlags.getBorders().putAttribute(new StyleEntry(styleId, locked, qFormat, semiHidden, uiPriority, unhideWhenUsed));
    }

    private static void readStyle(ReaderContext readerContext, ArrayList styleEntries) throws Exception
    {
        XmlReader reader = readerContext.getReader();
        NodeCollection styles = readerContext.getRoot().getStyles();
        boolean customStyle = false;
        String id = null;
        // Defaults used when an attribute is absent: type 1, not custom, not default, and no id.
        int type = 1;
        boolean isDefault = false;
        StyleLinkInfo nameRef;

        // Any attribute other than customStyle, default, styleId or type throws
        // IllegalArgumentException naming it, and the exception propagates out of readStyles.
        while (reader.hasAttributesExcludingXmlns())
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 20:
                    customStyle = reader.getValueAsBoolean();
                    break;
                case 21:
                    // Only the presence of the default attribute is checked and its value is never
                    // read, so default="0" also marks the style as default.
                    isDefault = true;
                    break;
                case 22:
                    id = reader.getValue();
                    break;
                case 23:
                    type = ValueConverter.toStyleType(reader.getValue());
                    break;
                default:
                    throw new IllegalArgumentException("Parameter name: " + reader.getName());
            }
        }

        // The style is created only after all attributes are read, because its concrete class
        // depends on type. nameRef wraps it so that basedOn, next and link can be resolved later.
        ListNode2 style = ListNode2.createStyleOfType(type);
        nameRef = new StyleLinkInfo(style);

        String name = null;
        String aliases = null;
        while (reader.seekElement("style"))
        {
            switch (styleKeys.indexOf(reader.getName()))
            {
                case 5:
                    LevelTextReader.parseRunProperties(readerContext, style.getCharProps());
                    break;
                case 6:
                    // Paragraph properties also receive the style's run properties, so both rPr
                    // and pPr can fill them.
                    CellWriter2.readParagraphProperties(readerContext, style.getParagraphProps(), style.getCharProps());
                    break;
                case 14:
                    style.setHidden(reader.readBool());
                    break;
                case 15:
                    name = reader.readValString();
                    break;
                case 16:
                    style.setLocked(reader.readBool());
                    break;
                case 17:
                    style.setAutoRedefine(reader.readBool());
                    break;
                case 18:
                    style.setOutlineLevelValue(reader.readInt());
                    break;
                case 19:
                    style.setPersonal(reader.readBool());
                    break;
                case 24:
                    aliases = reader.readValString();
                    break;
                case 25:
                    nameRef.basedOn = reader.readValString();
                    break;
                case 26:
                    nameRef.next = reader.readValString();
                    break;
                case 27:
                    nameRef.link = reader.readValString();
                    break;
                case 28:
                    style.setUnhideWhenUsed(reader.readBool());
                    break;
                case 29:
                    style.setQuickFormat(reader.readBool());
                    break;
                case 30:
                    style.setRsidFlag(reader.readBool());
                    break;
                case 31:
                    style.setPersonalCompose(reader.readBool());
                    break;
                case 32:
                    style.setPersonalReply(reader.readBool());
                    break;
                case 33:
                    int posType = BorderTypeMapper.tryParseInt(reader.readValString());
                    // Integer.MIN_VALUE is treated as no value, so the table index is set only for
                    // any other result.
                    if (posType != Integer.MIN_VALUE)
                        style.setTableIndexValue(posType);
                    break;
                default:
                    // Unrecognised child elements go to readStyleProperty, which handles the
                    // table-style parts and skips the rest.
                    readStyleProperty(readerContext, style);
                    break;
            }
        }

        // fall back to the style id when no name was given
        if (!Checks.hasText(name) && Checks.hasText(id))
            name = id;
        // For example, with no name and id "Heading1" the name becomes "Heading1"; with name
        // "Normal" and no id, "Normal" is registered as the id. A style with neither gets no
        // properties applied and no id registered.
        if (Checks.hasText(name))
        {
            StyleApplier.applyStyleProperties(name, styles, customStyle, isDefault, style);
            if (!Checks.hasText(id))
                id = name;
            // Maps the id to the style's index value in the reader context.
            readerContext.registerStyleId(id, style.getIndexValue());
        }

        String[] aliasArray = null;
        if (aliases != null)
        {
            // A comma-separated list such as "Title,Heading" becomes two entries; with no aliases
            // element, aliasArray stays null.
            aliasArray = StringUtils2.splitOnChar(aliases, ',');
        }

        // only styles that ended up with a name are added
        if (Checks.hasText(style.getName()))
        {
            styles.addStyle(style, aliasArray);
            // Link info is queued only for styles that were added, so resolve never sees unnamed
            // ones.
            ListUtils.addAndGetIndex(styleEntries, nameRef);
        }
    }

    private static void readStyleProperty(ReaderContext c, ListNode2 style) throws Exception
    {
        XmlReader r = c.getReader();
        // Only table styles implement Sheet; for others the element is skipped so the
        // reader stays positioned correctly.
        Sheet props = Cast.as(style, Sheet.class);
        if (props == null)
        {
            r.skipElement();
            return;
        }

        switch (styleKeys.indexOf(r.getName()))
        {
            case 34: // tblPr
                TableProperties.parseTblPr(props.getBlockProperties(), c, true);
                break;
            case 35: // trPr
                TableRowPropertiesReader.readTableRowProperties(props.getRunProperties(), c);
                break;
            case 36: // tcPr
                TcPrParser.readTcPr(c, props.getTableProperties2());
                break;
            case 37: // tblStylePr
                props.addOverride(readTableStyleConditionals(c));
                break;
            default:
                r.skipElement();
                break;
        }
    }

    private static TableFormat readTableStyleConditionals(ReaderContext c) throws Exception
    {
        XmlReader r = c.getReader();
        // Each tblStylePr yields a fresh TableFormat, which readStyleProperty adds as an override
        // on the table style.
        TableFormat props = new TableFormat();
        while (r.hasAttributesExcludingXmlns())
        {
            switch (styleKeys.indexOf(r.getName()))
            {
                case 23:
                    // The type attribute is converted with parseConditionalFormat and stored as
                    // the format's index.
                    props.setIndex(MathJcMapper.parseConditionalFormat(r.getValue()));
                    break;
            }
        }
        while (r.seekElement("tblStylePr"))
        {
            switch (styleKeys.indexOf(r.getName()))
            {
                case 5:
                    // Run properties are created once and shared with the paragraph reader, which
                    // also writes into them, so rPr and pPr may appear in either order.
                    if (props.getShadingProps() == null)
                        props.setShadingProps(new BorderProperties());
                    LevelTextReader.parseRunProperties(c, props.getShadingProps());
                    break;
                case 6:
                    // A new paragraph-properties object is made on each pPr, replacing any earlier
                    // one, while the run properties are reused if rPr came first.
                    props.setBorderProps(new CharacterRun());
                    if (props.getShadingProps() == null)
                        props.setShadingProps(new BorderProperties());
                    CellWriter2.readParagraphProperties(c, props.getBorderProps(), props.getShadingProps());
                    break;
                case 34: // tblPr
                    // tblPr, trPr and tcPr each get a fresh object, so a repeated element replaces
                    // the earlier values instead of merging with them.
                    props.setPrimaryProps(new TableStyle());
                    TableProperties.parseTblPr(props.getPrimaryProps(), c, true);
                    break;
                case 35: // trPr
                    props.setSecondaryProps(new TableStyle());
                    TableRowPropertiesReader.readTableRowProperties(props.getSecondaryProps(), c);
                    break;
                case 36: // tcPr
                    props.setFrameProps(new Settings());
                    TcPrParser.readTcPr(c, props.getFrameProps());
                    break;
                default:
                    break;
            }
        }
        return props;
    }

}

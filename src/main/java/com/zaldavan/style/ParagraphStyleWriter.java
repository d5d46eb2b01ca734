/*
 * Builds the style:paragraph-properties element for one styleable node from its property
 * collection. writeParagraphWithOptions first runs collectProperties, which resolves defaults,
 * sends each key through a chain of apply handlers into a fresh ParagraphStyleProps, and then
 * applies derived numbering, alignment, break-spacing and border rules; a revision property
 * triggers a second pass over the revision's properties into the same props. props.changeCount
 * counts applied properties: the loop adds one for each handler that returns true, and helpers
 * subtract one to cancel when they end up applying nothing. The element is opened by the attribute
 * block, the first tab stop or the drop cap, whichever needs it first, and closed once at the end.
 * The break flags are set through the setters, persist across calls and must be set before a
 * paragraph is written.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.NumberFormat2;
import java.util.Iterator;

class ParagraphStyleWriter
{
    private ExportContext context;
    private ParagraphStyleProps props;

    /**
     * Holds the key 1020 value from the current pass for applyAlignment; it is reset at the start
     * of each collectProperties pass.
     */
    private int indentOffset;
    /**
     * Records whether key 1020 appeared in the current pass; applyAlignment uses it to keep the
     * alignment count at one.
     */
    private boolean tabSeen;
    /**
     * Set only through setBreakAtStart and never reset by a write, so the value applies to every
     * later paragraph until it is changed.
     */
    private boolean breakAtStart;
    /**
     * Set only through setBreakAtEnd; it also suppresses the page number in applyNumbering.
     */
    private boolean breakAtEnd;

    ParagraphStyleWriter(ExportContext context)
    {
        this.context = context;
        breakAtEnd = false;
        breakAtStart = false;
    }

    void writeParagraphProperties(StyleableNode item, PropertyCollection properties)
        throws Exception
    {
        writeParagraphWithOptions(item, properties, false);
    }

    void writeParagraphWithOptions(StyleableNode item,
        PropertyCollection properties, boolean isListStyle)
        throws Exception
    {
        XmlWriter2 writer = context.getXmlWriter();
        // A fresh props object for each paragraph; both collection passes below write into it.
        props = new ParagraphStyleProps();

        collectProperties(item, properties, isListStyle);
        // Revision properties are applied after the item's own, so a handler that assigns a field
        // unconditionally leaves the revision's value, and change counts add up across both
        // passes.
        if (props.revisionInfo != null)
        {
            collectProperties(
                item, props.revisionInfo.getRevisionProps(), isListStyle);
        }

        boolean standardStyle = isStandardStyle(item);
        boolean usesStyle = needsProperties(isListStyle, standardStyle);

        if (usesStyle)
        {
            writeProperties(item, isListStyle, writer, standardStyle);
        }

        // writeTabStops is the left operand, so it runs even when usesStyle is true; swapping the
        // operands would short-circuit and drop the tab stops. Each call returns whether
        // paragraph-properties is now open, and the element is closed here exactly once.
        if (writeDropCap(item, writeTabStops(item, usesStyle) || usesStyle))
        {
            writer.endElement("style:paragraph-properties");
        }
    }

    /**
     * True only when document auto spacing is enabled and the item is a ListNode2 that is built-in
     * style 0 or named Standard; such a style always gets the element and orphan and widow values
     * of 2.
     */
    private boolean isStandardStyle(StyleableNode item)
    {
        ListNode2 list = Cast.cast(item, ListNode2.class);
        boolean standard = context.getDocument().getSettings().autoSpacingEnabled &&
            (list != null) && ((list.getBuiltinIndex() == 0) || "Standard".equals(list.getName()));
        return standard;
    }

    private void writeProperties(StyleableNode item, boolean isListStyle,
        XmlWriter2 writer, boolean standardStyle)
    {
        writer.startElement("style:paragraph-properties");

        writer.writeOptionalAttribute("style:text-autospace", props.textAutospace);
        writer.writeOptionalAttribute("fo:text-align", props.textAlign);
        writer.writeOptionalAttribute("fo:text-align-last", props.textAlignLast);
        // Break-before is settled at write time, since it depends on the break flags and the
        // parent section's column setting.
        writeBreakBefore(item, writer);
        writer.writeOptionalAttribute("fo:background-color", props.backgroundColor);
        writer.writeOptionalAttribute("fo:text-indent", props.textIndent);
        writeLineHeight(writer);
        props.borders.writeBorders(writer);
        writer.writeOptionalAttribute("fo:keep-with-next", props.keepWithNext);
        writer.writeOptionalAttribute("fo:keep-together", props.keepTogether);

        if (props.orphanControl || standardStyle)
        {
            writer.writeOptionalAttribute("fo:orphans", "2");
            writer.writeOptionalAttribute("fo:widows", "2");
        }

        writer.writeOptionalAttribute("style:writing-mode", props.writingMode);
        writer.writeOptionalAttribute("text:number-lines", props.numberLines);
        writer.writeOptionalAttribute("text:line-number", props.lineNumber);
        writer.writeOptionalAttribute("style:snap-to-layout-grid", props.snapToGrid);
        writer.writeOptionalAttribute("style:punctuation-wrap", props.punctuationWrap);
        writer.writeOptionalAttribute("fo:hyphenation-ladder-count", props.hyphenationLadder);
        writer.writeOptionalAttribute("style:vertical-align", props.verticalAlign);

        int tabDistance = context.getDocument().getSettings().defaultTabStop;
        // The tab stop distance is written only for list styles, and only when the document
        // default is neither 0 nor 1134.
        if (isListStyle && (tabDistance != 0) && (tabDistance != 1134))
        {
            writer.writeOptionalAttribute("style:tab-stop-distance",
                AttributeUtil.formatTwips(tabDistance));
        }

        writer.writeOptionalAttribute("style:page-number", props.pageNumber);
    }

    private void writeLineHeight(XmlWriter2 writer)
    {
        // Mode 0, taken from the spacing's height, selects the at-least attribute; any other mode
        // writes fo:line-height with the same value.
        writer.writeOptionalAttribute(
            (props.lineHeightMode == 0) ? "style:line-height-at-least" : "fo:line-height",
            props.lineHeight);
    }

    /**
     * True when any property was counted, a break is forced, orphan control is on, or the item is
     * a standard or list style; otherwise the attribute block is skipped, and tab stops or a drop
     * cap may still open the element later.
     */
    private boolean needsProperties(boolean isListStyle, boolean standardStyle)
    {
        return (props.changeCount > 0) | breakAtEnd | breakAtStart |
            props.orphanControl | standardStyle | isListStyle;
    }

    private void writeBreakBefore(StyleableNode item, XmlWriter2 writer)
    {
        // Property 2350 of the parent section is read as an Integer, and only a value above 0
        // counts as columns; only Document3 items are checked.
        Object columnProp = (item instanceof Document3) ?
            ((Document3)item).getParentSection().getProperties().getObject(2350) : null;
        boolean hasColumns = (columnProp != null) && ((Integer)columnProp).intValue() > 0;

        // A break at end, or a break at start without columns, forces page and overwrites any
        // value from key 1060; with columns, a start break gives column only when key 1060 left
        // nothing set. For example, breakAtStart with a column value of 2 and no key 1060 yields
        // column.
        if (breakAtEnd || (breakAtStart && !hasColumns))
        {
            props.breakBefore = "page";
        }
        else if (breakAtStart && hasColumns && (props.breakBefore == null))
        {
            props.breakBefore = "column";
        }

        writer.writeOptionalAttribute("fo:break-before", props.breakBefore);
    }

    /**
     * Returns paragraphOpen unchanged when neither drop-cap lines nor a distance were collected;
     * otherwise it opens the element if needed and returns true, so the caller closes it.
     */
    private boolean writeDropCap(StyleableNode item, boolean paragraphOpen)
    {
        String lines = props.dropCapLines;
        if ((lines == null) && (props.dropCapDistance == null))
        {
            return paragraphOpen;
        }

        if (!paragraphOpen)
        {
            context.getXmlWriter().startElement("style:paragraph-properties");
        }

        String lengthStr = null;
        // For a section, the length is the total text length over its runs, raised to 1 when
        // empty; for example, runs of 3 and 4 characters give 7. Other items send a null length.
        if (item instanceof Document3)
        {
            int charCount = 0;
            Iterator it = Cast.cast(item, Document3.class).getRuns().iterator();
            while (it.hasNext())
            {
                charCount += ((TextElement2)it.next()).getText().length();
            }
            lengthStr = Integer.toString((charCount > 0) ? charCount : 1);
        }

        // Lines fall back to 1 when only a distance was collected.
        context.getXmlWriter().writeEmptyElement(
            "style:drop-cap", "style:lines",
            (lines != null) ? lines : "1",
            "style:distance", props.dropCapDistance,
            "style:length", lengthStr);
        return true;
    }

    /**
     * A section collects stops from its tab elements, falling back to the key 1140 stops when it
     * has none, and either set is merged with the stops of the section's style; other items write
     * only the key 1140 stops. Returns true only when a tab-stops element was written, and closes
     * that element but leaves paragraph-properties open.
     */
    private boolean writeTabStops(StyleableNode item, boolean paragraphOpen)
    {
        TabStopMap tabStops = new TabStopMap();
        TabStopMap existingTabs = null;
        Document3 section = (item instanceof Document3) ? (Document3)item : null;

        if (section != null)
        {
            if (section.getStyle() != null)
            {
                existingTabs = section.getStyle().getParagraphProps().getTabStops();
            }
            tabStops = collectTabStops(section);
        }

        if (tabStops.getCount() == 0)
        {
            tabStops = props.tabStops;
        }

        // Without stops of its own, nothing is written, not even the inherited stops.
        if ((tabStops == null) || (tabStops.getCount() == 0))
        {
            return false;
        }

        int existingIndex = 0;
        boolean needsStart = true;

        // Inherited tab stops are written in position order between the paragraph's own ones
        for (int i = 0; i < tabStops.getCount(); i++)
        {
            TabStop stop = tabStops.getTab(i);
            int position = stop.getRawPosition();

            // The merge keeps order only if both maps are ascending by raw position. An inherited
            // stop at the same position as an own stop is consumed without being written, so the
            // own stop wins; for example, own stops 720 and 2160 with inherited 360, 720 and 1440
            // write 360, 720, 1440 and 2160.
            if (existingTabs != null)
            {
                while ((existingIndex < existingTabs.getCount()) &&
                    (existingTabs.getTab(existingIndex).getRawPosition() <= position))
                {
                    TabStop existingStop = existingTabs.getTab(existingIndex++);
                    if (existingStop.getRawPosition() < position)
                    {
                        needsStart = writeTabStop(existingStop, needsStart, paragraphOpen);
                    }
                }
            }

            needsStart = writeTabStop(stop, needsStart, paragraphOpen);
        }

        // Inherited stops beyond the last own stop are appended.
        while ((existingTabs != null) && (existingIndex < existingTabs.getCount()))
        {
            needsStart = writeTabStop(existingTabs.getTab(existingIndex++), needsStart, paragraphOpen);
        }

        // needsStart is still true only when every stop was skipped for lacking a type name, so no
        // element was opened.
        if (needsStart)
        {
            return false;
        }

        context.getXmlWriter().endElement("style:tab-stops");
        return true;
    }

    /**
     * Reads range 26 of the section and turns each TableCellState with a nonzero index into a tab
     * stop, taking the position from computeTabPosition, the alignment from the index and the
     * leader from the default span.
     */
    private static TabStopMap collectTabStops(Document3 section)
    {
        TabStopMap tabStops = new TabStopMap();

        for (Iterator it = section.createRange(26, false).iterator(); it.hasNext();)
        {
            TableCellState tabElement = Cast.cast((ContentItem)it.next(),
                TableCellState.class);
            if ((tabElement != null) && (tabElement.getIndex() != 0))
            {
                tabStops.addTab(new TabStop(
                    AttributeUtil.computeTabPosition(section, tabElement),
                    TabRun.alignmentCode(tabElement.getIndex()),
                    TabRun.leaderCode(tabElement.getDefaultSpan())));
            }
        }

        return tabStops;
    }

    /**
     * Skips a stop whose alignment has no type name and returns needsStart unchanged; the first
     * stop written opens tab-stops, and paragraph-properties too when it is not yet open, and
     * every stop written returns false.
     */
    private boolean writeTabStop(TabStop stop, boolean needsStart,
        boolean paragraphOpen)
    {
        int type = stop.getAlignment();
        if (FormatMappings.decimalTabName(type) == null)
        {
            return needsStart;
        }

        XmlWriter2 writer = context.getXmlWriter();
        if (needsStart)
        {
            if (!paragraphOpen)
            {
                writer.startElement("style:paragraph-properties");
            }
            writer.startElement("style:tab-stops");
        }

        // Positions are written relative to the left indent from key 1160; for example, raw 2160
        // with tabBase 720 writes 720 twips. Type 3 also writes a comma as style:char.
        writer.writeEmptyElement(
            "style:tab-stop", "style:type", FormatMappings.decimalTabName(type),
            "style:leader-style", FormatMappings.borderLineName(stop.getLeader()),
            "style:leader-text", FormatMappings.separatorName(stop.getLeader()),
            "style:char", (type == 3) ? "," : null,
            "style:position", AttributeUtil.formatTwips(stop.getRawPosition() - props.tabBase));

        return false;
    }

    private void collectProperties(StyleableNode item, PropertyCollection properties,
        boolean isListStyle)
        throws Exception
    {
        // Fixed value that applyBreakSpacing writes for kept spacing.
        int spacing = 280;
        // Per-pass state is reset here but props is not, so a second pass adds to the first.
        indentOffset = 0;
        tabSeen = false;
        CellBorders2 borders = props.borders;
        borders.hasShadow = false;

        // Defaults are merged in before the loop, so they are applied and counted like ordinary
        // properties.
        PropertyCollection resolved = resolveProperties(item, properties, isListStyle);
        StyleOutput pageFormat = getPageStyle(item);

        for (int i = 0; i < resolved.size(); i++)
        {
            Object value = resolved.valueAt(i);
            // Null values are skipped without counting; a true return adds one change, which a
            // helper may already have cancelled by decrementing.
            if ((value != null) &&
                applyProperty(item, resolved, borders, isListStyle, resolved.keyAt(i), value))
            {
                props.changeCount++;
            }
        }

        // These derived steps run after the loop because they read values that several keys
        // produce, such as numberLines from key 1130 and the keep flags from keys 1210 and 1230,
        // whatever order the keys arrived in.
        applyNumbering(item);
        // The key 1020 value, and whether that key appeared, are passed as the alignment and isRtl
        // arguments.
        applyAlignment(item, pageFormat, indentOffset, tabSeen);
        applyBreakSpacing(item, spacing, borders.top, props.keepSpaceBefore, false);
        applyBreakSpacing(item, spacing, borders.bottom, props.keepSpaceAfter, true);

        if (borders.resolveBorders(true, false))
        {
            props.changeCount++;
        }

        // Layout-only or excluded sections whose format has frame wrap 2 get both vertical margins
        // zeroed last, overriding any earlier margins.
        if (needsZeroMargin(Cast.cast(item, Document3.class)))
        {
            props.borders.bottom.marginValue = "0cm";
            props.borders.top.marginValue = "0cm";
        }
    }

    /**
     * Offers the key to each handler in turn and stops at the first that returns true. False only
     * means the key was not counted, so a key handled without counting still reaches the later
     * handlers and must not appear in more than one of them; leftover keys reach the switch below.
     */
    private boolean applyProperty(StyleableNode item, PropertyCollection properties,
        CellBorders2 borders, boolean isListStyle, int key, Object value)
        throws Exception
    {
        if (!applySpacingProperty(item, borders, key, value) &&
            !applyFlagProperty(item, borders, isListStyle, key, value) &&
            !applyBorderProperty(borders, key, value) &&
            !applyMiscProperty(properties, key, value))
        {
            switch (key)
            {
            // These keys are not exported; each only records a formatting warning and is not
            // counted.
            case 1022:
            case 1030:
            case 1070:
            case 1080:
            case 1100:
            case 1125:
            case 1145:
            case 1155:
            case 1165:
            case 1172:
            case 1174:
            case 1175:
            case 1205:
            case 1225:
            case 1250:
            case 1270:
            case 1288:
            case 1390:
            case 1400:
            case 1440:
            case 1522:
            case 1585:
            case 1590:
            case 1592:
            case 1593:
            case 1594:
            case 1595:
            case 1610:
            case 1620:
            case 1630:
            case 1640:
                context.addFormattingWarning(key, "paragraph", true, false);
                return false;
            case 1060:
                // writeBreakBefore may overwrite this later when a break flag is set.
                props.breakBefore = (((Boolean)value).booleanValue()) ? "page" : "auto";
                return true;
            case 1130:
                applyTextWrap(value);
                return true;
            case 1260:
                if (((Boolean)value).booleanValue())
                {
                    props.snapToGrid = "true";
                    return true;
                }
                return false;
            case 1470:
                if (((Boolean)value).booleanValue())
                {
                    props.orphanControl = true;
                    return true;
                }
                return false;
            case 1560:
                props.writingMode = (((Boolean)value).booleanValue()) ? "rl-tb" : "lr-tb";
                return true;
            case 1580:
                // Reported with the opposite pair of warning flags from the list above.
                context.addFormattingWarning(key, "paragraph", false, true);
                return false;
            case 10010:
                // Stored but not counted; writeParagraphWithOptions reads it afterwards to run the
                // second pass.
                props.revisionInfo = (RevisionProperties)value;
                return false;
            default:
                return false;
            }
        }

        return true;
    }

    /**
     * Handles drop-cap and background keys; only a background that formats to a non-null color
     * counts.
     */
    private boolean applyMiscProperty(PropertyCollection properties, int key, Object value)
        throws Exception
    {
        switch (key)
        {
        case 1450:
            props.dropCapLines = Integer.toString(((Integer)value).intValue());
            return false;
        case 1460:
            props.backgroundColor = AttributeUtil.formatColor((BackgroundInfo)value);
            if (props.backgroundColor == null)
            {
                return false;
            }
            return true;
        case 1500:
            // The distance is ignored unless the same collection also holds a drop-cap line count.
            if (properties.containsKey(1450))
            {
                props.dropCapDistance = AttributeUtil.format(value);
            }
            return false;
        }
        return false;
    }

    /**
     * Stores the border line formats by side; none of them counts, so borders count only through
     * resolveBorders in collectProperties.
     */
    private boolean applyBorderProperty(CellBorders2 borders, int key, Object value)
    {
        switch (key)
        {
        case 1350:
            borders.top.widthProperty = (LineFormat2)value;
            return false;
        case 1360:
            borders.left.widthProperty = (LineFormat2)value;
            return false;
        case 1370:
            borders.bottom.widthProperty = (LineFormat2)value;
            return false;
        case 1380:
            borders.right.widthProperty = (LineFormat2)value;
            return false;
        }
        return false;
    }

    /**
     * Returns true for the margin and indent keys even when the helper declines; the helper then
     * decrements to cancel the count.
     */
    private boolean applySpacingProperty(StyleableNode item, CellBorders2 borders,
        int key, Object value)
    {
        switch (key)
        {
        case 1020:
            // Only recorded here; the alignment itself is computed in applyAlignment after the
            // loop.
            tabSeen = true;
            indentOffset = ((Integer)value).intValue();
            return true;
        case 1150:
            applyMargin(item, value, 1150, borders.right);
            return true;
        case 1160:
            // The left-indent value, applied or not, becomes the base subtracted from every
            // tab-stop position.
            applyMargin(item, value, 1160, borders.left);
            return true;
        case 1170:
            applyIndent(item, value);
            return true;
        case 1510:
            props.verticalAlign = FormatMappings.verticalAlignmentName(((Integer)value).intValue());
            if (props.verticalAlign == null)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean applyFlagProperty(StyleableNode item, CellBorders2 borders,
        boolean isListStyle, int key, Object value)
    {
        // Keep options are not applied to a ListNode2 named Normal.
        boolean normalStyle = (item instanceof ListNode2) && "Normal".equals(((ListNode2)item).getName());

        switch (key)
        {
        case 1040:
            // The one-element holder lets applyKeepOption leave the current value untouched when
            // it declines.
            String[] holder = new String[1];
            holder[0] = props.keepTogether;
            applyKeepOption(value, normalStyle, holder);
            props.keepTogether = holder[0];
            return true;
        case 1050:
            String[] holder2 = new String[1];
            holder2[0] = props.keepWithNext;
            applyKeepOption(value, normalStyle, holder2);
            props.keepWithNext = holder2[0];
            return true;
        case 1090:
            // Key 1090 counts only when false, which selects simple punctuation wrap.
            if (((Boolean)value).booleanValue())
            {
                return false;
            }
            props.punctuationWrap = "simple";
            return true;
        case 1140:
            applyTabList(value);
            return true;
        case 1200:
            borders.top.marginValue = AttributeUtil.formatTwips((Integer)value);
            return true;
        case 1210:
            // The keep-spacing flags do not count; applyBreakSpacing uses them after the loop.
            props.keepSpaceBefore = ((Boolean)value).booleanValue();
            return false;
        case 1220:
            // Skipped and not counted for list styles.
            if (!isListStyle)
            {
                applyTopSpacing(item, value);
            }
            return !isListStyle;
        case 1230:
            props.keepSpaceAfter = ((Boolean)value).booleanValue();
            return false;
        case 1240:
            props.textAutospace = (((Boolean)value).booleanValue()) ? "ideograph-alpha" : "none";
            return true;
        case 1410:
            if (((Boolean)value).booleanValue())
            {
                props.hyphenationLadder = "no-limit";
                return true;
            }
            return false;
        case 1650:
            applyLineSpacing(item, value);
            return true;
        }
        return false;
    }

    private boolean needsZeroMargin(Document3 section)
        throws Exception
    {
        return (section != null) && (section.isLayoutOnly() ||
            context.isExcluded(section)) && (section.getFormat() != null) &&
            (section.getFormat().getFrameWrap() == 2);
    }

    /**
     * Acts only when the keep flag is set and a margin was already collected for that side. A
     * section with no sibling on that side (next for the bottom, previous for the top) drops the
     * margin and uncounts it; every other case replaces the margin with the spacing value.
     */
    private void applyBreakSpacing(StyleableNode item, int spacing,
        BorderSide spaceAfter, boolean condition, boolean bottom)
    {
        if (!condition || (spaceAfter.marginValue == null))
        {
            return;
        }

        Document3 section = Cast.cast(item, Document3.class);
        if (section != null)
        {
            if ((bottom ? section.getNextSibling() : section.getPrevSibling()) == null)
            {
                spaceAfter.marginValue = null;
                props.changeCount--;
            }
            else
            {
                spaceAfter.marginValue = AttributeUtil.formatTwips(spacing);
            }
        }
        else
        {
            spaceAfter.marginValue = AttributeUtil.formatTwips(spacing);
        }
    }

    /**
     * Used only by applyAlignment, to test whether a format exists.
     */
    private static StyleOutput getPageStyle(StyleableNode item)
    {
        if (item instanceof Document3)
        {
            return Cast.cast(item, Document3.class).getFormat();
        }
        if (item instanceof ListNode2)
        {
            return Cast.cast(item, ListNode2.class).getFormat();
        }
        return null;
    }

    /**
     * Sets always only for a true value on a non-Normal style; otherwise it cancels the count and
     * leaves the holder's previous value.
     */
    private void applyKeepOption(Object value, boolean normalStyle, String[] result)
    {
        if (((Boolean)value).booleanValue() && !normalStyle)
        {
            result[0] = "always";
        }
        else
        {
            props.changeCount--;
        }
    }

    /**
     * Both branches cancel the count, so key 1140 never makes the attribute block necessary; stops
     * are stored only when the map is non-empty and are written by writeTabStops.
     */
    private void applyTabList(Object value)
    {
        if ((value == null) || (((TabStopMap)value).getCount() == 0))
        {
            props.changeCount--;
        }
        else
        {
            props.tabStops = (TabStopMap)value;
            props.changeCount--;
        }
    }

    /**
     * The mode is recorded even when no height is written; sections with a drop cap, and items
     * that are neither sections nor list nodes, are not counted.
     */
    private void applyLineSpacing(StyleableNode item, Object value)
    {
        IntPoint spacing = (IntPoint)value;
        props.lineHeightMode = spacing.getHeight();
        Document3 section = Cast.cast(item, Document3.class);
        ListNode2 list = Cast.cast(item, ListNode2.class);
        boolean excluded = (section != null) && section.hasDropCap();

        if (!excluded && ((section != null) || (list != null)))
        {
            props.lineHeight = AttributeUtil.formatLineSpacing(spacing);
        }
        else
        {
            props.changeCount--;
        }
    }

    private void applyIndent(StyleableNode item, Object value)
    {
        Document3 section = Cast.cast(item, Document3.class);

        // A negative indent on a list-item section is dropped and not counted.
        if ((section != null) && (((Integer)value).intValue() < 0) && section.isListItem())
        {
            props.changeCount--;
        }
        else
        {
            props.textIndent = AttributeUtil.formatTwips((Integer)value);
        }
    }

    /**
     * Applies the margin unless canApplyMargin refuses, and marks a pending break when a
     * page-start section receives it.
     */
    private void applyMargin(StyleableNode item, Object value, int propertyId,
        BorderSide field)
    {
        if (canApplyMargin(Cast.cast(item, Document3.class), propertyId))
        {
            field.marginValue = AttributeUtil.formatTwips((Integer)value);
            markPageBreak(item);
        }
        else
        {
            props.changeCount--;
        }

        if (propertyId == 1160)
        {
            props.tabBase = ((Integer)value).intValue();
        }
    }

    /**
     * Refuses only for list-item sections whose list level already defines the same property.
     */
    private static boolean canApplyMargin(Document3 section, int propertyId)
    {
        return (section == null) ||
            !section.isListItem() ||
            (section.getListFormat().getListLevel().getParagraphProps().getObject(propertyId) == null);
    }

    /**
     * A false value turns line numbering on; a true value turns it off only when default paragraph
     * property 2120 is a nonzero Integer, and otherwise it is not counted.
     */
    private void applyTextWrap(Object value)
    {
        if (!((Boolean)value).booleanValue())
        {
            props.numberLines = "true";
        }
        else
        {
            Object suppress = context.getDocument().getStyles().getDefaultParagraphProperties().getObject(2120);
            if ((suppress != null) && (((Integer)suppress).intValue() != 0))
            {
                props.numberLines = "false";
            }
            else
            {
                props.changeCount--;
            }
        }
    }

    void setBreakAtStart(boolean value)
    {
        breakAtStart = value;
    }

    void setBreakAtEnd(boolean value)
    {
        breakAtEnd = value;
    }

    /**
     * Writes the value as the bottom side's margin. For a section followed by another section, it
     * is skipped when that section's key 1200 value, read as 280 when its attribute flag is set,
     * is at least as large; for example, 200 against a following 240 is skipped, while 400 against
     * 240 is written.
     */
    private void applyTopSpacing(StyleableNode item, Object value)
    {
        BorderSide spacing = props.borders.bottom;
        String formatted = AttributeUtil.formatTwips((Integer)value);
        Document3 section = Cast.cast(item, Document3.class);

        if (section != null)
        {
            Document3 next = Cast.cast(section.getNextSibling(), Document3.class);
            if (next == null)
            {
                spacing.marginValue = formatted;
                markPageBreak(section);
            }
            else
            {
                Object bottomValue = next.getAttributes().getOptionalValue(1200);
                if ((bottomValue != null) && next.getAttributes().isFlagSet())
                {
                    bottomValue = Integer.valueOf(280);
                }

                if ((bottomValue != null) && (((Integer)bottomValue).intValue() >= ((Integer)value).intValue()))
                {
                    props.changeCount--;
                }
                else
                {
                    spacing.marginValue = formatted;
                    markPageBreak(section);
                }
            }
        }
        else
        {
            spacing.marginValue = formatted;
        }
    }

    /**
     * Only sections that start a page set the context's pending break.
     */
    private void markPageBreak(StyleableNode item)
    {
        Document3 section = Cast.cast(item, Document3.class);
        if (section == null)
        {
            return;
        }
        if (section.isPageStart())
        {
            context.setPendingBreak(true);
        }
    }

    /**
     * Runs only for sections. The first child of the parent section's document turns line
     * numbering on when property 2180 or 2110 exists, and writes a page number when numbering
     * restarts and no break flag is set.
     */
    private void applyNumbering(StyleableNode item)
    {
        Document3 section = Cast.cast(item, Document3.class);
        if (section == null)
        {
            return;
        }

        ElementWrapper wrapper = section.getParentSection();
        DataStyle dataStyle = wrapper.getProperties();

        if (section == wrapper.getDocument().getFirstChild())
        {
            Object lineNumber = dataStyle.getObject(2180);
            Object columnNumber = dataStyle.getObject(2110);
            if ((lineNumber != null) || (columnNumber != null))
            {
                props.numberLines = "true";
            }

            if (dataStyle.restartsPageNumbering() && !breakAtEnd && !breakAtStart)
            {
                props.pageNumber = NumberFormat2.formatInt(dataStyle.getTextDirection());
                props.changeCount++;
            }
        }

        // Whenever numbering is on, including through key 1130, a missing line number is filled
        // from property 2180 or with 1, and counted.
        if ("true".equals(props.numberLines) && !Checks.hasText(props.lineNumber))
        {
            Object startValue = dataStyle.getObject(2180);
            props.lineNumber = (startValue != null) ?
                NumberFormat2.formatInt(((Integer)startValue).intValue()) : "1";
            props.changeCount++;
        }
    }

    private void applyAlignment(StyleableNode item, StyleOutput output,
        int alignment, boolean isRtl)
    {
        int margin = 0;
        int pageWidth = 0;
        Document3 section = Cast.cast(item, Document3.class);

        // Page margins feed the alignment mapping only for a page-start section; otherwise both
        // stay 0.
        if ((section != null) && section.isPageStart())
        {
            margin = section.getPageSetup().getMargins().getLeftMargin();
            pageWidth = section.getPageSetup().getMargins().getRightMargin();
        }

        String alignName = FormatMappings.horizontalAlignName(isRtl, alignment, margin, pageWidth);
        if (Checks.hasText(alignName))
        {
            props.textAlign = alignName;
        }

        if ((output != null) && (alignment == 4))
        {
            props.textAlignLast = "justify";
        }

        // These two adjustments, together with applyCenterAlignment, make alignment count at most
        // once in a pass: if key 1020 was seen, its own increment is cancelled when no alignment
        // results, and if it was not seen, a resulting alignment adds one.
        if (!Checks.hasText(props.textAlign) && isRtl)
        {
            props.changeCount--;
        }
        if (Checks.hasText(props.textAlign) && !isRtl)
        {
            props.changeCount++;
        }

        applyCenterAlignment(item);
    }

    /**
     * Acts only for sections that still have no alignment: when getNodeAt(33, 0, false) finds a
     * node, the alignment becomes center, or left for that node's property 15010 value 3 and right
     * for 4, and counts once.
     */
    private void applyCenterAlignment(StyleableNode item)
    {
        Document3 section = Cast.cast(item, Document3.class);

        if (Checks.hasText(props.textAlign) || (section == null))
        {
            return;
        }

        BookmarkElement field = section.getNodeAt(33, 0, false);
        if (field == null)
        {
            return;
        }

        props.textAlign = "center";
        Object alignment = ((Paragraph)field).getProperties().get(15010);
        if (alignment != null)
        {
            int alignValue = ((Integer)alignment).intValue();
            if (alignValue == 3)
            {
                props.textAlign = "left";
            }
            if (alignValue == 4)
            {
                props.textAlign = "right";
            }
        }

        props.changeCount++;
    }

    /**
     * When needsResolve says so, returns a copy of the default paragraph properties with the given
     * properties copied onto it; otherwise it returns the given collection itself.
     */
    private PropertyCollection resolveProperties(StyleableNode item,
        PropertyCollection properties, boolean isListStyle)
        throws Exception
    {
        if (!ExportContext.needsResolve(item, isListStyle))
        {
            return properties;
        }

        PropertyCollection merged = context.getDocument().getStyles().getDefaultParagraphProps().copyAttributes();
        properties.copyTo(merged);
        return merged;
    }
}

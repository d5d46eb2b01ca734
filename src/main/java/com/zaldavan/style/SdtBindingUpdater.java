/*
 * Fills content controls (Frame) either from their XML data bindings or, for unbound controls,
 * from their own properties. A stack of Frames holds the control being processed, and
 * currentNode() is its top. The recursive helpers push a child, then bind it or recurse into it,
 * then pop it, so each helper acts on whatever is on top. applyBinding resolves the binding and
 * writes text, a date, an image or parsed content depending on the control's type. Repeating
 * sections are expanded by cloning a template row for each bound item and rewriting the bracketed
 * index in every nested control's XPath. All output goes through SdtContentWriter.insertNode.
 */
package com.zaldavan.style;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.Checks;
import imaging.Conversions;
import imaging.DateTimeValue;
import imaging.ImageFormats;
import imaging.OsFontConfig;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;

/// <summary>
/// Binds SDT to xml nodes from Custom XML parts of the document.
/// </summary>
class SdtBindingUpdater
{
    /**
     * The given control is the bottom stack entry and stays there, since every push in this class
     * is followed by a pop on normal completion.
     */
    SdtBindingUpdater(Frame sdt, ImageOptions options)
    {
        mNodeStack.push(sdt);
        context = options;
    }

    /**
     * Returns true when the control was filled or has no binding. It returns false when the
     * binding cannot be applied: no XPath, an unsupported type, no matching node, a node with
     * element children, empty text, an unusable image, or a type the switch does not handle.
     */
    boolean applyBinding() throws Exception
    {
        if (currentNode().getDataBinding() == null)
            return true;

        if (!currentNode().getDataBinding().hasXpath())
            return false;

        if (!currentNode().isSupportedType(currentNode().getSdtType()))
            return false;

        // Repeating section items are expanded as a whole instead of being bound to a single
        // value.
        if (currentNode().isRepeatingSectionItem())
            return applyRepeatedSections();

        java.util.List nodes = currentNode().getDataBinding().resolveNodes(context);
        if (nodes.size() > 0)
        {
            Node node = (Node)nodes.get(0);
            // Only leaf values are bound. A node with any element child counts as structured data,
            // and the control is left untouched.
            if (hasElementChildren(node))
                return false;

            String xmlText = node.getTextContent();
            if (!Checks.hasText(xmlText))
                return false;

            switch (currentNode().getSdtType())
            {
                // Types 4 and 12 get the text as one run, with typographic quotes straightened;
                // clearContent true replaces the old runs.
                case 4:
                case 12:
                {
                    TextElement2 run = new TextElement2(currentNode().getDocument(), replaceSpecialChars(xmlText));
                    SdtContentWriter.insertNode(currentNode(), run, true);
                    return true;
                }

                case 6:
                    insertDateText(xmlText);
                    return true;

                case 10:
                    return insertBase64Content(xmlText);

                // Type 11 text is probed as data through its UTF-8 bytes. Text-level formats are
                // inserted as a plain run, unknown formats reject the binding, and any other
                // format is loaded into a Context from the same reader and inserted as parsed
                // content.
                case 11:
                {
                    byte[] imageBytes = ByteCodec.getUtf8().encode(xmlText);

                    ByteBuffer2 reader = new ByteBuffer2(imageBytes);
                    FormatOptions format = ImageFormatMapper.readImage(reader);
                    if (format.getMaxLevel() == LoadFormat.TEXT)
                    {
                        TextElement2 run = new TextElement2(currentNode().getDocument(), replaceSpecialChars(xmlText));
                        SdtContentWriter.insertNode(currentNode(), run, true);
                    }
                    else if (format.getMaxLevel() == LoadFormat.UNKNOWN)
                        return false;
                    else
                    {
                        Context inline = new Context(reader);
                        SdtContentWriter.insertNode(currentNode(), inline, true);
                    }
                    return true;
                }
            }
        }
        else
        {
            // No node matched. Only a default-store binding falls back to showing the placeholder
            // runs; other stores leave the control as it is and return false.
            if (currentNode().getDataBinding().isDefaultStoreId())
            {
                insertNestedRuns();
                return true;
            }
        }

        return false;
    }

    /**
     * The counterpart of applyBinding for controls without a binding; bound controls return at
     * once. Types 4 and 5 show their first list item, type 6 rebuilds its date text, and type 13
     * draws its check box symbol. Other types are left as they are.
     */
    void applyByType() throws Exception
    {
        if (currentNode().getDataBinding() != null)
            return;

        switch (currentNode().getSdtType())
        {
            case 4:
            case 5:
                setDefaultContent();
                break;

            case 6:
                insertBoundDisplayText();
                break;

            case 13:
                SdtContentWriter.insertCheckboxSymbol(currentNode());
                break;
        }
    }

    private void setDefaultContent() throws Exception
    {
        ItemCollection items = currentNode().getItemCollection();
        // With no items, the control keeps both its content and its placeholder flag.
        if (items.getFirstItem() != null)
        {
            currentNode().setShowingPlaceholder(false);
            SdtContentWriter.insertNode(currentNode(), new TextElement2(currentNode().getDocument(), items.getFirstItem().getDisplayText()), true);
        }
    }

    private static boolean hasElementChildren(Node node)
    {
        NodeList children = node.getChildNodes();

        // 1 is the DOM ELEMENT_NODE constant, so text, comment and CDATA children do not count.
        for (int i = 0; i < children.getLength(); i++)
            if (children.item(i).getNodeType() == 1)
                return true;

        return false;
    }

    /// <summary>
    /// Inserts image bound to Custom XML data. Data encoded in Base64 is expected.
    /// </summary> 
    private boolean insertBase64Content(String data) throws Exception
    {
        // toBase64 strips foreign characters and pads the data before decoding. If the decoded
        // bytes give a detected format of 0, the method returns false without touching the
        // control.
        byte[] imageBytes = Conversions.toBytes(toBase64(data));
        if (ImageFormats.detectFormat(imageBytes) == 0)
            return false;

        ByteBuffer2 reader = new ByteBuffer2(imageBytes);

        // The image goes into an existing shape: the control's first child must be of node type
        // 18. Otherwise the binding fails and the decoded bytes are dropped.
        BookmarkElement node = currentNode().getFirstChild();
        if (node == null)
            return false;

        if (node.getNodeType() == 18)
        {
            Block shape = (Block)node;
            shape.getImageData().setDataStream(reader);
        }
        else
            return false;

        return true;
    }

    private void insertDateText(String data) throws Exception
    {
        // When the control's locale maps to a name, that name temporarily replaces the shared
        // OsFontConfig locale tag, so parsing and formatting follow the control. The finally block
        // restores the previous tag even if insertion throws.
        String defaultLocale = LanguageCodes.getName(currentNode().getLocale(), true);
        String culture = OsFontConfig.getLocaleTag();
        boolean overrideLocale = Checks.hasText(defaultLocale);

        if (overrideLocale)
            OsFontConfig.setLocaleFromTag(defaultLocale);

        try
        {
            // Use the 'tt' pattern in place of the AM/PM designator.
            String format = RegexPattern.replaceWithFlags(currentNode().getTimeFormat(), "AM/PM", "tt", 66);

            DateTimeValue date = NumberFormat2.parseDateAnyPattern(data);

            String formattedText;

            // Text that no date pattern can parse is shown as it stands rather than being
            // rejected.
            if (date == null)
                formattedText = data;
            else
                formattedText = date.format(format);

            SdtContentWriter.insertNode(currentNode(), new TextElement2(currentNode().getDocument(), replaceSpecialChars(formattedText)), true);
        }
        finally
        {
            if (overrideLocale)
                OsFontConfig.setLocaleFromTag(culture);
        }
    }

    /// <summary>
    /// Restore representation for date-bound SDT.
    /// </summary>
    private void insertBoundDisplayText() throws Exception
    {
        // Only a control whose properties report isRestart() gets its text rebuilt. The cast
        // assumes the properties of a type-6 control are a ListNode3.
        if (!((ListNode3)currentNode().getSdtProperties()).isRestart())
            return;

        String sdtCulture = LanguageCodes.getName(currentNode().getLocale(), true);
        String culture = OsFontConfig.getLocaleTag();
        boolean overrideLocale = Checks.hasText(sdtCulture);

        if (overrideLocale)
            OsFontConfig.setLocaleFromTag(sdtCulture);

        try
        {
            // A date equal to MIN_VALUE counts as unset, and the control then shows its
            // placeholder runs instead.
            if (!DateTimeValue.areEqual(currentNode().getDateValue(), DateTimeValue.MIN_VALUE))
            {
                String formattedText = DateFormatter.formatPattern(currentNode().getTimeFormat(), currentNode().getDateValue(), currentNode().getLocale());
                SdtContentWriter.insertNode(currentNode(), new TextElement2(currentNode().getDocument(), replaceSpecialChars(formattedText)), true);
            }
            else
                insertNestedRuns();
        }
        finally
        {
            if (overrideLocale)
                OsFontConfig.setLocaleFromTag(culture);
        }
    }

    /**
     * Runs only for inline controls that have a placeholder and are not content-locked; in every
     * other case the current content stays.
     */
    private void insertNestedRuns() throws Exception
    {
        if (currentNode().getMarkupLevel() != MarkupLevel.INLINE)
            return;

        if (currentNode().getPlaceholder() == null || currentNode().isContentLocked())
            return;

        // The children of the placeholder's first type-3 node are the runs that get copied into
        // the control.
        RangeHolder content = (RangeHolder)currentNode().getPlaceholder().getNodeAt(3, 0, true);
        // The old children are removed first, so the placeholder runs replace the content instead
        // of following it.
        currentNode().removeChildren();

        for (BookmarkElement child : (NodeList4<BookmarkElement>)content.getChildNodes())
            SdtContentWriter.insertNode(currentNode(), child, true);
    }

    private boolean applyRepeatedSections() throws Exception
    {
        if (currentNode().getDataBinding() == null)
            return true;

        if (!currentNode().getDataBinding().hasXpath())
            return false;

        // The repeat state combines countRepeats(), the number of nodes the section's own binding
        // resolves to, and the section XPath. fillRepeatedItems later matches that XPath as a
        // prefix in nested bindings.
        PropertyEntry state = new PropertyEntry(
            countRepeats(), currentNode().getDataBinding().resolveNodes(context).size(), currentNode().getDataBinding().getXpath());

        return fillSections(state);
    }

    private boolean fillSections(PropertyEntry state) throws Exception
    {
        // The done flag keeps a section from being expanded twice. It is set only after all child
        // controls were processed, so an exception leaves it unset.
        if (currentNode().getRepeatState().isDone())
            return true;

        // Each nested Frame (node type 28) is handled with itself on top of the stack: containers
        // are expanded recursively, and other controls are bound directly.
        for (Frame sdt : (NodeList4<Frame>)currentNode().createRange(28, false))
        {
            mNodeStack.push(sdt);
            if (currentNode().isRepeatContainer())
                fillSectionsRecursive(state);
            else
                applyBinding();

            mNodeStack.pop();
        }

        currentNode().getRepeatState().setDone(true);
        return true;
    }

    private void fillSectionsRecursive(PropertyEntry state) throws Exception
    {
        // Stays true only when no child control is itself a container or repeating item, which
        // means this is the innermost level, whose content is the template to duplicate.
        boolean isLast = true;

        for (Frame sdt : (NodeList4<Frame>)currentNode().createRange(28, false))
        {
            mNodeStack.push(sdt);
            if (currentNode().isRepeatContainer())
            {
                fillSectionsRecursive(state);
                isLast = false;
            }
            else if (currentNode().isRepeatingSectionItem())
            {
                if (currentNode().getDataBinding() != null)
                    applyRepeatedSections();
                else
                    fillSections(state);

                isLast = false;
            }
            else
                mNodeStack.pop();

            // In the else branch the child was already popped and the parent is on top, so this
            // check avoids a second pop. In the other branches the child is still on top and is
            // popped here.
            if (currentNode() == sdt)
                mNodeStack.pop();
        }

        if (!isLast)
            return;

        // A block-level section duplicates its first type-8 node and a row-level section its first
        // type-6 node. Cell-level sections are left as they are, and any other level throws.
        switch (currentNode().getMarkupLevel())
        {
            case MarkupLevel.BLOCK:
                fillRepeatedRows((BookmarkSource)currentNode().getNodeAt(8, 0, true), state);
                break;

            case MarkupLevel.ROW:
                fillRepeatedRows((BookmarkSource)currentNode().getNodeAt(6, 0, true), state);
                break;

            case MarkupLevel.CELL:
                break;

            default:
                throw new IllegalStateException("Unexpected SDT level.");
        }
    }

    private void fillRepeatedRows(BookmarkSource content, PropertyEntry state) throws Exception
    {
        // A deep clone of the template is taken before the original row is filled in place. Every
        // extra row is then cloned from that stored copy.
        state.setValue((BookmarkSource)content.cloneNode(true));
        fillRowLevel(state, content);


        // No extra rows are made while the counter is still below the start index.
        if (state.getCounter() < state.getStartIndex())
            return;

        // Example: if the counter is 1 after the template row and getEndIndex() is 3, clones are
        // filled for counters 1 and 2, and each fillRowLevel call raises the counter by one.
        for (int i = state.getCounter(); i < state.getEndIndex(); i++)
        {
            BookmarkSource clone = (BookmarkSource)state.getValue().cloneNode(true);
            fillRowLevel(state, clone);

            // clearContent false appends each new row after the existing ones instead of replacing
            // them.
            SdtContentWriter.insertNode(currentNode(), clone, false);
        }
    }

    /// <summary>
    /// Update single row, first column then second column and so on.
    /// </summary>
    private void fillRowLevel(PropertyEntry state, BookmarkSource row) throws Exception
    {
        // A block-level row is searched as a whole. A row-level row is searched cell by cell, so
        // its controls are updated column by column.
        switch (currentNode().getMarkupLevel())
        {
            case MarkupLevel.BLOCK:
                fillRepeatedItems(row, state);
                break;

            case MarkupLevel.ROW:
                Iterator cells = ((FieldNode3)row).getCells().iterator();
                while (cells.hasNext())
                    fillRepeatedItems((StyledNode)cells.next(), state);

                break;

            case MarkupLevel.CELL:
                break;

            default:
                throw new IllegalStateException("Unexpected SDT level.");
        }

        // The counter goes up once per row at every level; fillRepeatedItems reads it to choose
        // the next index.
        state.setCounter(state.getCounter() + 1);
    }

    /// <summary>
    /// Update controls that are inside container which has
    /// markup level of MarkupLevel.Cell or MarkupLevel.Row.
    /// </summary>
    private void fillRepeatedItems(BookmarkSource container, PropertyEntry state) throws Exception
    {
        // Matches the section XPath followed by a bracketed number, with that number captured as
        // group 1.
        RegexPattern regex = new RegexPattern(RegexPattern.escape(state.getName()) + "\\[(\\d+)\\].*", 66);
        NodeList4 items = container.createRange(28, true);

        for (int j = 0; j < items.getCount(); j++)
        {
            Frame sdt = (Frame)items.get(j);

            // Controls without a binding or XPath are skipped and keep their content.
            if (sdt.getDataBinding() == null || !sdt.getDataBinding().hasXpath())
                continue;

            String xpath = sdt.getDataBinding().getXpath();
            // Example: with section XPath /r/item and counter 1, the binding /r/item[1]/name is
            // rewritten to /r/item[2]/name.
            String incrementedIndex = Integer.toString(state.getCounter() + 1);
            RegexMatch match = regex.match(xpath);

            if (match.isFound())
            {
                // The control's own binding is rewritten in place. The control is then pushed so
                // that applyBinding acts on it, and popped again afterwards.
                sdt.getDataBinding().setXpath(buildRepeatIndex(match, incrementedIndex));
                mNodeStack.push(sdt);
                applyBinding();
                mNodeStack.pop();
            }
        }
    }

    /**
     * Counts the direct child controls that are repeat containers, but skips any container holding
     * at least one bound repeating item. Example: three containers, one of which holds a bound
     * item, give 2.
     */
    private int countRepeats()
    {
        int repeatCount = 0;

        for (Frame sdt : (NodeList4<Frame>)currentNode().createRange(28, false))
        {
            if (!sdt.isRepeatContainer())
                continue;

            repeatCount++;
            boolean corrected = false;

            for (Frame item : (NodeList4<Frame>)sdt.createRange(28, false))
            {
                if (item.isRepeatingSectionItem() && item.getDataBinding() != null)
                    corrected = true;
            }

            if (corrected)
                repeatCount--;
        }

        return repeatCount;
    }


    /**
     * Example: match "/r/item[1]/name" with value "2". Removing group 1 leaves "/r/item[]/name",
     * and inserting "2" at the same offset gives "/r/item[2]/name".
     */
    private static String buildRepeatIndex(RegexMatch match, String value)
    {
        String newXpath = StringUtils2.remove(match.group(),
            match.getGroups().getGroup(1).getStart() - 0, match.getGroups().getGroup(1).getLength());

        return StringUtils2.insert2(
            newXpath,
            match.getGroups().getGroup(1).getStart() - 0, value);
    }

    private static String replaceSpecialChars(String data)
    {
        // Maps the three TextPatterns quote constants to STRAIGHT_QUOTE before the text is
        // inserted.
        return data.replace(TextPatterns.LEFT_DOUBLE_QUOTE, TextPatterns.STRAIGHT_QUOTE).replace(TextPatterns.RIGHT_DOUBLE_QUOTE, TextPatterns.STRAIGHT_QUOTE).replace(TextPatterns.LEFT_SINGLE_QUOTE, TextPatterns.STRAIGHT_QUOTE);
    }

    private static String toBase64(String data)
    {
        // Removes every character outside the base64 alphabet, including whitespace and line
        // breaks.
        RegexPattern pattern = new RegexPattern("[^A-Za-z0-9+/=]");

        StringBuilder result = new StringBuilder(pattern.replaceAll(data, ""));

        // Pads to a multiple of 4. Example: "QUJD\nRA" is first stripped to "QUJDRA" (6
        // characters); 6 % 4 = 2, so two '=' are appended.
        int padCount = result.length() % 4;
        if (padCount != 0)
            TextBuilders.appendRepeatedChar(result, '=', 4 - padCount);

        return result.toString();
    }

    private Frame currentNode()
    {
        // Only Frames are ever pushed, so the cast holds.
        return (Frame)mNodeStack.peek();
    }

    private ReversedStack mNodeStack = new ReversedStack();
    private ImageOptions context;
}

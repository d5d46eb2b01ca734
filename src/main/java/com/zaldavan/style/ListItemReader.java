package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.CodePointUtil;
import imaging.ListUtils;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import com.zaldavan.style.UnitConverter;
import imaging.Units;
import java.util.ArrayList;

/**
 * Reads elements that may appear inside a list item or paragraph.
 */
class ListItemReader {
    private static final AttributeIndex knownNames = new AttributeIndex("", "s", "tab", "line-break", "script", "span", "note", "annotation", "bookmark", "bookmark-start", "bookmark-end", "ruby", "change", "change-start", "change-end", "ruby-text", "ruby-base", "note-citation", "note-body", "p", "h", "list", "table", "section", "soft-page-break", "numbered-paragraph", "caption-point-x", "caption-point-y", "class-names", "corner-radius", "id", "layer", "name", "style-name", "text-style-name", "transform", "z-index", "display", "height", "width", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type", "creator", "date", "date-string");

    static void importTextBlock(OdfImportContext context, String elementName, String subName, BookmarkSource parent, ListStyle newItem, boolean flag) throws Exception {
        context.setInCaption(flag);
        importParagraph(context, elementName, parent);
        context.setInCaption(false);
        if (shouldImportChildren(context, subName, newItem)) {
            applyParagraphStyle(context, parent, newItem, flag);
        }
    }

    private static boolean shouldImportChildren(OdfImportContext context, String nodeName, ListStyle innerStyle) {
        return (innerStyle != null && !"list-header".equals(nodeName)) && context.isInDrawing();
    }

    private static void applyParagraphStyle(OdfImportContext context, BookmarkSource holder, ListStyle spacingStyle, boolean isItem) {
        CharacterRun props = ((Document3)holder.getLastChild()).getParagraphFormat();
        if (isItem) {
            Glyph firstBullet = spacingStyle.getBulletStyle();
            if ((!context.isInSection() && spacingStyle.isConsecutiveNumbering()) && (firstBullet.getDefinitions().getLevel(context.getColumnIndex()).getNumberStyle() != 23)) {
                Glyph newFirst = context.getDocument().getLists().createList(1);
                newFirst.setStyleIndex(spacingStyle.getBulletStyle().getStyleIndex());
                ListLevel override = new ListLevel(context.getDocument(), context.getColumnIndex());
                override.start = 1;
                override.legal = true;
                ListUtils.addAndGetIndex(newFirst.getOverrides(), override);
                firstBullet = newFirst;
            }
            props.setLeftIndent(firstBullet.getLevel());
            props.setRightIndent(context.getColumnIndex());
            spacingStyle.setConsecutiveNumbering(true);
        } else {
            ListLevelStyle use = spacingStyle.getBulletStyle().getDefinitions().getLevel(context.getColumnIndex());
            props.setSpaceBefore(use.getParagraphProps().getSpaceBefore());
        }
    }

    static void importParagraph(OdfImportContext context, String nodeName, BookmarkSource parent) throws Exception {
        context.setPendingText("");
        Document3 paraNode = obtainParagraph(context, parent);
        applyFrameProperties(context, paraNode);
        importBlockAttributes(context, paraNode);
        ParagraphStyle obj = (ParagraphStyle) context.getStyles().findStyle(context.getElementName(), "paragraph", context.isInTable(), true);
        importSpanContent(context, paraNode, nodeName, obj == null ? null : obj.getParentState(), parent);
        importParagraphContent(context, obj, paraNode);
        applyFootnotePosition(paraNode);
        applyTextPrefix(obj, paraNode);
    }

    private static void applyTextPrefix(ParagraphStyle obj, Document3 frame) throws Exception {
        if (obj != null && obj.isSuppressLineNumbers()) {
            if (frame.getRuns().size() == 1) {
                frame.getParagraphFormat().setSpaceAfter(Units.toTwips(frame.getLastRun().getLayout().getWidth()));
            } else {
                frame.getParagraphFormat().setSpaceAfter(Units.toTwips(frame.getFirstRun().getLayout().getWidth()));
            }
        }
    }

    private static Document3 obtainParagraph(OdfImportContext context, BookmarkSource ctx) {
        Document3 frame = null;
        if ((context.getElements().size() > 0) && (ctx instanceof RangeHolder)) {
            frame = (Document3) context.getElements().get(context.getElements().size() - 1);
            context.getElements().remove(context.getElements().size() - 1);
        } else {
            frame = new Document3(context.getDocument());
            ctx.appendChild(frame);
        }
        return frame;
    }

    private static void applyFrameProperties(OdfImportContext context, Document3 frame) {
        IndexSettings currentList = context.getCurrentList();
        if (currentList != null && (!currentList.isTitled())) {
            Context ctx = context.getDocument();
            frame.insertBefore(new CellField(ctx, new BorderProperties(), currentList.getIndexType()), frame.getFirstChild());
            BookmarkElement title = frame.insertAfter(new TextElement2(ctx, currentList.getTitle(), new BorderProperties()), frame.getFirstChild());
            frame.insertAfter(new NestedField(ctx, new BorderProperties(), currentList.getIndexType()), title);
            currentList.setTitled(true);
        }
    }

    static void importBlockAttributes(OdfImportContext context, Document3 block) {
        SvgPathReader reader = context.getXmlReader();
        context.setElementName((String) null);
        String nodeName = StringUtils2.format("{0}:{1}", new Object[]{reader.getAttributeName(), reader.getName()});
        while (reader.hasAttributesExcludingXmlns()) {
            String attributeName = reader.getName();
            if (("class-names".equals(attributeName)) || ("cond-style-name".equals(attributeName)) || ("id".equals(attributeName))) {
                context.reportUnsupportedToken(256, false, nodeName);
            }
            context.importCommonAttribute(context.getXmlReader());
        }
        if ("text:h".equals(nodeName)) {
            importOutlineLevel(context, block);
        }
    }

    static void importParagraphContent(OdfImportContext context, ParagraphStyle style, Document3 block) throws Exception {
        importListItem(context, block, style);
        String styleName = null;
        Context ctx = context.getDocument();
        if (style == null) {
            styleName = context.getElementName();
            if (styleName != null) {
                ListNode2 si = ctx.getStyles().findStyle(styleName);
                if (si != null) {
                    block.getParagraphFormat().setStyleIndex(si.getIndexValue());
                }
            }
        } else {
            if (style.getTabs() != null) {
                block.setParagraphFormat((CharacterRun) style.getTabs().copyAttributes());
            }
            if (Checks.hasText(style.getParentName())) {
                ListNode2 si = ctx.getStyles().findStyle(style.getParentName());
                if (si != null) {
                    block.getParagraphFormat().setStyleIndex(si.getIndexValue());
                    copyMissingEntries(si.getParagraphProps().getTabStops(), block.getParagraphFormat().getTabStops());
                }
            }
            if (((block.isListItem()) && (style.getNumberValue() != 0))) {
                block.getLayoutState().getSettings().setValue(3050, Integer.valueOf(style.getNumberValue()));
            }
            applyNumbering(context, block, style);
        }
        splitDropCap(block, style);
    }

    private static void importListItem(OdfImportContext context, Document3 node, ParagraphStyle paraProps) throws Exception {
        if (context.isInFrame()) {
            node.getParagraphFormat().setValue(1060, true);
            context.setInFrame(false);
        }
        context.setInFrame((paraProps == null ? false : paraProps.isKeepWithNext()));
        if (paraProps == null) {
            return;
        }
        boolean addListMark = needsListBreak(node, paraProps);
        if (node.getRuns().size() > 0) {
            if (addListMark) {
                node.getFirstRun().setText(StringUtils2.format("{0}{1}", new Object[]{TextPatterns.LIST_MARKER, node.getFirstRun().getText()}));
            }
            if (paraProps.isKeepTogether()) {
                TextElement2 lastText = node.getRuns().get(node.getRuns().size() - 1);
                lastText.setText(StringUtils2.format("{0}{1}", new Object[]{lastText.getText(), TextPatterns.LIST_MARKER}));
            }
        } else {
            if ((addListMark) || (paraProps.isKeepTogether())) {
                node.getRuns().add(new TextElement2(context.getDocument(), TextPatterns.LIST_MARKER));
            }
        }
    }

    private static boolean needsListBreak(Document3 block, ParagraphStyle paraProps) {
        ElementWrapper view = block.getParentSection();
        return (paraProps.isWidowsControl() && (((view != null) && (view.getBody().getFirstChild() != block)) || (block.isFloating())));
    }

    private static void applyNumbering(OdfImportContext context, Document3 node, ParagraphStyle paraProps) throws Exception {
        ElementWrapper musicText = node.getParentSection();
        if ((musicText == null) || (node != musicText.getBody().getFirstChild())) {
            return;
        }
        DataStyle musicRange = musicText.getProperties();
        if (Checks.hasText(paraProps.getListStyleName())) {
            musicRange.setValue(2200, Integer.valueOf(NumberFormat2.parseLegacyInt(paraProps.getListStyleName())));
            musicRange.setValue(2050, Boolean.valueOf(true));
        }
        if (musicText.getHeadersFooters().getCount() == 0) {
            for (CellRange r : BodyContentDispatcher.findStyle(context.getFonts(), paraProps.getDataStyleName()).getPageStyle().getHeadersFooters()) {
                musicText.getHeadersFooters().add((CellRange) r.cloneNode(true));
            }
        }
        if ((paraProps.getListId() > 0) && (musicRange.getGutter() != 2)) {
            musicRange.setValue(2180, Integer.valueOf(paraProps.getListId()));
            musicRange.setValue(2110, Integer.valueOf(1));
            node.getParagraphFormat().setValue(1130, false);
        }
    }

    private static void splitDropCap(Document3 block, ParagraphStyle paraProps) throws Exception {
        if (!canSplitDropCap(block, paraProps)) {
            return;
        }
        Document3 capNode = (Document3) block.cloneNode(false);
        block.getParent().insertBefore(capNode, block);
        int remainingChars = paraProps.getListLevel() > 1 ? paraProps.getListLevel() : 1;
        if (paraProps.isRestartNumbering()) {
            remainingChars = new RegexPattern("\\w+").match(block.getTextContent()).getMatcher().end();
        }
        // A fully consumed run is removed from the block, so the index only advances on a partial split.
        int i = 0;
        while ((i < block.getRuns().size()) && (remainingChars > 0)) {
            TextElement2 oldText = block.getRuns().get(i);
            TextElement2 newText = (TextElement2) oldText.cloneNode(true);
            String fullText = oldText.getText();
            if (remainingChars >= fullText.length()) {
                oldText.remove();
                remainingChars -= fullText.length();
            } else {
                newText.setText(newText.getText().substring(0, 0 + remainingChars));
                oldText.setText(fullText.substring(remainingChars));
                remainingChars = 0;
                i++;
            }
            capNode.getRuns().add(newText);
        }
        capNode.getParagraphFormat().setValue(1440, 1);
        capNode.getParagraphFormat().setValue(1340, 2);
        if (block.hasChildren()) {
            block.getParagraphFormat().removeKey(1450);
        } else {
            block.remove();
        }
    }

    private static boolean canSplitDropCap(Document3 block, ParagraphStyle paraProps) {
        return ((block.getParagraphFormat().containsKey(1450)) && (block.getRuns().size() != 0) && (paraProps != null));
    }

    private static void copyMissingEntries(TabStopMap src, TabStopMap dest) {
        if ((src == null) || (dest == null)) {
            return;
        }
        for (int i = 0; i < src.getCount(); i++) {
            if (dest.getTabByIndex(src.getTab(i).getRawPosition()) == null) {
                TabStop newStop = src.getTab(i).copy();
                newStop.setAlignment(7);
                dest.addTab(newStop);
            }
        }
    }

    static void importSpanContent(OdfImportContext context, Document3 block, String parentName, BorderProperties parentProps, BookmarkSource nodes) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String styleFamily = "span".equals(parentName) ? "text" : "paragraph";
        StyleState styleInfo = findStyleState(context, context.getElementName(), styleFamily);
        BorderProperties props = mergeProps(parentProps, styleInfo);
        ListNode2 basicProps = resolveStyle(context, styleInfo, styleFamily);
        applyNoBreakSpace(styleInfo, props);
        context.setInTable(true);
        while (reader.seekElement(parentName, 7)) {
            importSpanElement(context, block, parentName, props, nodes, props, basicProps);
        }
        finishTextElement(context, block, parentName, styleInfo);
    }

    private static void applyNoBreakSpace(StyleState styleInfo, BorderProperties props) {
        if ((styleInfo != null) && (styleInfo.isEnabled())) {
            props.setCharCode(160);
        }
    }

    private static BorderProperties mergeProps(BorderProperties parentProps, StyleState styleInfo) throws Exception {
        BorderProperties props = new BorderProperties();
        if (styleInfo != null) {
            if (styleInfo.getParentState() != null) {
                props = styleInfo.mergeWith(parentProps);
            } else {
                if (parentProps != null) {
                    props = (BorderProperties) parentProps.copyAttributes();
                }
            }
        }
        return props;
    }

    private static StyleState findStyleState(OdfImportContext context, String elementName, String styleFamily) {
        StyleState styleInfo = (StyleState) context.getStyles().findStyle(elementName, styleFamily, context.isInTable(), true);
        if (styleInfo == null) {
            styleInfo = (StyleState) context.getStyles().findStyle(elementName, styleFamily, false, false);
        }
        return styleInfo;
    }

    private static ListNode2 resolveStyle(OdfImportContext context, StyleState styleInfo, String styleFamily) {
        ListNode2 basicProps = null;
        if (((styleInfo != null) && ("text".equals(styleFamily))) && (Checks.hasText(styleInfo.getParentName()))) {
            basicProps = context.getDocument().getStyles().findStyle(styleInfo.getParentName());
        }
        return basicProps;
    }

    private static void importSpanElement(OdfImportContext context, Document3 block, String parentName, BorderProperties parentProps, BookmarkSource nodes, BorderProperties props, ListNode2 basicProps) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        if (OdfImportContext.importElement(context, block, props, basicProps, parentName)) {
            context.setInTable(true);
            return;
        }
        int nameIndex = knownNames.indexOf(reader.getName());
        switch (nameIndex) {
            case 0:
                importText(context, block, props, basicProps);
                return;
            case 1:
                importListCharacter(context, block, props, basicProps);
                return;
            case 2:
                importTab(context, block, props, basicProps);
                return;
            case 3:
                appendText(context, block, props, TextPatterns.LINE_BREAK, basicProps);
                return;
            case 4:
                importScript(context, block);
                return;
            case 5:
                importSpan(context, block, parentProps, nodes, parentName);
                context.setInTable(true);
                return;
            case 6:
                importNote(context, block, props, parentProps);
                context.setInTable(true);
                return;
            case 7:
                importAnnotation(context, block, props);
                context.setInTable(true);
                break;
            case 8:
                importBookmark(context, block);
                return;
            case 9:
                importBookmarkStart(context, block);
                return;
            case 10:
                block.appendChild(new BookmarkEnd(context.getDocument(), reader.getAttributeValue("name", (String) null)));
                context.setInTable(true);
                return;
            case 11:
                context.reportUnsupportedToken(1, true, parentName);
                importRubyElements(context, block, props, parentProps, nodes, basicProps);
                return;
            case 12:
                TrackedChangeHandler.applyChanges(context, block);
                return;
            case 13:
                TrackedChangeHandler.insertChange(context);
                break;
            case 14:
                TrackedChangeHandler.removeChange(context);
                return;
            default:
                importLeadingSpace(context, block, props, basicProps);
                if (OdfFieldConverter.convertField(context, block, props, basicProps, parentProps, nodes)) {
                    context.setInTable(true);
                    break;
                } else {
                    context.reportUnsupportedToken(1, true, parentName);
                    importSpanContent(context, block, context.getXmlReader().getName(), props, nodes);
                    break;
                }
        }
    }

    private static void finishTextElement(OdfImportContext context, Document3 block, String parentName, StyleState styleInfo) {
        if (!shouldFinishElement(context, block, styleInfo)) {
            return;
        }
        if (((styleInfo.getParentState() != null) && (("p".equals(parentName)) || ("h".equals(parentName))))) {
            block.setBreakFont(styleInfo.getParentState());
        }
    }

    private static boolean shouldFinishElement(OdfImportContext context, Document3 block, StyleState styleInfo) {
        return (styleInfo != null) && ((!block.hasChildren()) || (context.isInCaption()) || AttributeUtil.isSectionNode(block));
    }

    private static void importLeadingSpace(OdfImportContext context, Document3 block, BorderProperties props, ListNode2 basicProps) throws Exception {
        if ((Checks.hasText(context.getPendingText())) && (!endsWithSpace(block.getTextContent()))) {
            appendText(context, block, props, " ", basicProps);
            context.setPendingText("");
        }
    }

    private static void importBookmarkStart(OdfImportContext context, Document3 block) throws Exception {
        importPendingText(context, block);
        SvgPathReader reader = context.getXmlReader();
        block.appendChild(new NamedNode(context.getDocument(), reader.getAttributeValue("name", (String) null)));
        context.setInTable(true);
        if (reader.getAttributeValue("id", (String) null) != null) {
            context.reportUnsupportedAttribute(256, false, "text:bookmark-start", "xml:id");
        }
    }

    private static void importBookmark(OdfImportContext context, Document3 block) {
        SvgPathReader reader = context.getXmlReader();
        String name = reader.getAttributeValue("name", (String) null);
        block.appendChild(new NamedNode(context.getDocument(), name));
        block.appendChild(new BookmarkEnd(context.getDocument(), name));
        context.setInTable(true);
        if (reader.getAttributeValue("id", (String) null) != null) {
            context.reportUnsupportedAttribute(256, false, "text:bookmark", "xml:id");
        }
    }

    private static void importScript(OdfImportContext context, Document3 block) {
        SvgPathReader reader = context.getXmlReader();
        Block script = new Block(context.getDocument());
        script.setScriptType("text/javascript");
        while (reader.seekElement("script", 7)) {
            script.setScriptText(StringUtils2.format("{0}{1}", new Object[]{script.getScriptText(), reader.getValue()}));
        }
        script.getAttributes().setValue(952, true);
        block.appendChild(script);
    }

    private static void importRubyElements(OdfImportContext context, Document3 block, BorderProperties props, BorderProperties parentProps, BookmarkSource nodes, ListNode2 basicProps) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("ruby")) {
            int nameIndex = knownNames.indexOf(reader.getName());
            switch (nameIndex) {
                case 15:
                    importRubyText(context, block, props, basicProps);
                    break;
                case 16:
                    importSpanContent(context, block, reader.getName(), parentProps, nodes);
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    private static void importRubyText(OdfImportContext context, Document3 block, BorderProperties props, ListNode2 basicProps) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("ruby-text", 7)) {
            if ("".equals(reader.getName())) {
                importText(context, block, props, basicProps);
            } else {
                reader.skipElement();
            }
        }
    }

    private static void importSpan(OdfImportContext context, Document3 block, BorderProperties parentProps, BookmarkSource nodes, String parentName) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String elementName = context.getElementName();
        while (reader.hasAttributesExcludingXmlns()) {
            if ((!context.importStyleNameRef(reader, parentName)) && ("class-names".equals(reader.getName()))) {
                context.reportUnsupportedToken(256, false, "span");
            }
        }
        importSpanContent(context, block, "span", parentProps, nodes);
        context.setElementName(elementName);
    }

    private static void appendText(OdfImportContext context, Document3 block, BorderProperties props, String text, ListNode2 basicProps) throws Exception {
        TextElement2 lastText = null;
        if (isNewRunNeeded(context, block)) {
            applyTextProperties(props, text);
            block.getRuns().add(createTextRun(context, props, text, basicProps));
        } else {
            lastText = block.getRuns().get(block.getRuns().size() - 1);
            applyTextProperties(lastText.getAttributes(), text);
            lastText.setText(StringUtils2.format("{0}{1}", new Object[]{lastText.getText(), text}));
        }
    }

    private static void applyTextProperties(BorderProperties props, String text) {
        for (int i = 0; i < text.length(); i++) {
            char thisChar = text.charAt(i);
            if ((CodePointUtil.isThai(thisChar)) && (props.getObject(340) == null)) {
                props.setLanguageComplex(1054);
            }
            if ((AttributeUtil.isNonBreakingChar(thisChar)) && (!props.getFontSupport().toBoolean())) {
                props.setSupportValue(FontSupport.TRUE);
            }
        }
    }

    private static TextElement2 createTextRun(OdfImportContext context, BorderProperties props, String text, ListNode2 basicProps) throws Exception {
        TextElement2 text2 = new TextElement2(context.getDocument(), text, (BorderProperties) props.copyAttributes());
        OdfImportContext.applyContent(text2, basicProps);
        context.setInTable(false);
        ControlHandler.register(context, text2);
        return text2;
    }

    private static boolean isNewRunNeeded(OdfImportContext context, Document3 block) {
        return (context.isInTable()) || (block.getRuns().size() == 0);
    }

    private static void importTab(OdfImportContext context, Document3 block, BorderProperties props, ListNode2 basicProps) throws Exception {
        String tabString = TextPatterns.TAB;
        if (Checks.hasText(context.getPendingText())) {
            tabString = StringUtils2.format(" {0}", new Object[]{tabString});
            context.setPendingText("");
        }
        appendText(context, block, props, tabString, basicProps);
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            if ("tab-ref".equals(reader.getName())) {
                context.reportUnsupportedToken(256, false, "text:tab");
                return;
            }
        }
    }

    private static void importListCharacter(OdfImportContext context, Document3 block, BorderProperties props, ListNode2 basicProps) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String listCharacter = TextPatterns.SINGLE_SPACE;
        while (reader.hasAttributesExcludingXmlns()) {
            if ("c".equals(reader.getName())) {
                listCharacter = StringUtils2.repeat(' ', reader.getValueAsInt());
            }
        }
        if (Checks.hasText(context.getPendingText())) {
            listCharacter = StringUtils2.format(" {0}", new Object[]{listCharacter});
            context.setPendingText("");
        }
        appendText(context, block, props, listCharacter, basicProps);
    }

    private static void importNoteAttributes(OdfImportContext context, Document3 block, BorderProperties props, ListItem3 note) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        while (reader.seekElement("note")) {
            int nameIndex = knownNames.indexOf(reader.getName());
            switch (nameIndex) {
                case 17:
                    String label = reader.getAttributeValue("label", (String) null);
                    if (label != null) {
                        note.setCustomMarkEnabled(false);
                        note.setCustomMark(label);
                    }
                    break;
                case 18:
                    context.setInSpan(true);
                    importRegion(context, block, "note-body", props, note);
                    context.setPendingText("");
                    context.setInSpan(false);
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    private static void importText(OdfImportContext context, Document3 block, BorderProperties props, ListNode2 basicProps) throws Exception {
        String textValue = readTextContent(context, block);
        if (Checks.hasText(textValue)) {
            appendText(context, block, props, textValue, basicProps);
        }
    }

    private static String readTextContent(OdfImportContext context, Document3 block) {
        SvgPathReader reader = context.getXmlReader();
        String rawValue = reader.getValue();
        String value = collapseSpaces(context, block, rawValue.replace('\r', ' ').replace('\n', ' ').replace('\t', ' '));
        value = value.replace('\u2011', '\u001e').replace('\u00ad', '\u001f');
        String trimmedValue = StringUtils2.trimChar(value, ' ');
        boolean pendingSpace = block.getRuns().size() == 0;
        if (!Checks.hasText(trimmedValue)) {
            if ((Checks.hasText(value)) && (!pendingSpace)) {
                context.setPendingText(" ");
            }
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < trimmedValue.length(); i++) {
            if ((i == trimmedValue.length() - 1) || (trimmedValue.charAt(i) != ' ') || (trimmedValue.charAt(i + 1) != ' ')) {
                builder.append(trimmedValue.charAt(i));
            }
        }
        if ((startsWithSpace(value)) || (Checks.hasText(context.getPendingText()))) {
            if (!pendingSpace) {
                builder.insert(0, ' ');
            }
        }
        context.setPendingText(trailingSpaces(value));
        return builder.toString();
    }

    private static String trailingSpaces(String value) {
        String trimmed = StringUtils2.trimRightChar(value, ' ');
        return StringUtils2.repeat(' ', value.length() - trimmed.length());
    }

    private static boolean startsWithSpace(String value) {
        return (Checks.hasText(value)) && (value.charAt(0) == ' ');
    }

    private static boolean endsWithSpace(String value) {
        return (Checks.hasText(value)) && (value.charAt(value.length() - 1) == ' ');
    }

    private static void importPendingText(OdfImportContext context, Document3 block) throws Exception {
        if (Checks.hasText(context.getPendingText())) {
            TextElement2 lastText = block.getLastRun();
            if (lastText != null) {
                lastText.setText(StringUtils2.format("{0}{1}", new Object[]{lastText.getText(), context.getPendingText()}));
            }
            context.setPendingText("");
        }
    }

    private static String collapseSpaces(OdfImportContext context, Document3 block, String text) {
        if (text.indexOf(TextPatterns.LF) < 0 && text.indexOf(TextPatterns.CR) < 0) {
            return text;
        }
        String combined = "";
        ArrayList<String> lines = splitLines(text);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            boolean preceded = (i != 0) && (endsWithSpace(lines.get(i - 1)));
            boolean preserveLeading = (StringUtils2.trimChar(line, ' ').length() > 0) && (((i == 0) && (block.getRuns().size() == 0)) || (preceded));
            if (context.isInTable()) {
                line = StringUtils2.format("{0}{1}", new Object[]{preserveLeading ? "" : " ", StringUtils2.trimLeftChar(line, ' ')});
            }
            combined = StringUtils2.format("{0}{1}", new Object[]{combined, line});
        }
        return combined;
    }

    private static ArrayList splitLines(String text) {
        String[] rawLines = StringUtils2.splitOnChars(text, new char[]{'\r', '\n'});
        ArrayList result = new ArrayList();
        for (int i = 0; i < rawLines.length; i++) {
            if (Checks.hasText(rawLines[i])) {
                ListUtils.addAndGetIndex(result, rawLines[i]);
            }
        }
        return result;
    }

    private static void importOutlineLevel(OdfImportContext context, Document3 block) {
        SvgPathReader reader = context.getXmlReader();
        reader.rewind();
        while (reader.hasAttributesExcludingXmlns()) {
            String name = reader.getName();
            if (("outline-level".equals(reader.getName())) && (Checks.hasText(reader.getValue()))) {
                block.getParagraphFormat().setValue(1000, NumberFormat2.parseLegacyInt(reader.getValue()));
            }
            if (("is-list-header".equals(name)) || ("restart-numbering".equals(name)) || ("start-value".equals(name))) {
                context.reportUnsupportedToken(256, false, "text:h");
            }
        }
    }

    private static void importNote(OdfImportContext context, Document3 block, BorderProperties props, BorderProperties parentProps) throws Exception {
        ListItem3 note = createNote(context, parentProps);
        importNoteAttributes(context, block, props, note);
        if (note.getFirstChild() != null) {
            appendNoteCitation(context, parentProps, note);
        }
        block.appendChild(note);
    }

    private static ListItem3 createNote(OdfImportContext context, BorderProperties props) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        int type = 0;
        while (reader.hasAttributesExcludingXmlns()) {
            if ("note-class".equals(reader.getName())) {
                if ("endnote".equals(reader.getValue())) {
                    type = 1;
                }
            } else {
                if ("id".equals(reader.getName())) {
                    context.reportUnsupportedToken(256, false, "text:note");
                }
            }
        }
        ListItem3 footnote = new ListItem3(context.getDocument(), type, true, null, (BorderProperties) props.copyAttributes());
        props.copyTo(footnote.getAttributesField());
        int defaultStyleIndex = type == 1 ? 42 : 38;
        footnote.getAttributesField().setStyleIndex(context.getDocument().getStyles().getStyleAt(defaultStyleIndex).getIndexValue());
        return footnote;
    }

    private static void appendNoteCitation(OdfImportContext context, BorderProperties props, ListItem3 note) throws Exception {
        BaseLayoutEntity citation;
        if (note.isCustomMarkEnabled()) {
            citation = new ContentItem(context.getDocument(), '\u0002', (BorderProperties) props.copyAttributes());
        } else {
            citation = new TextElement2(context.getDocument(), note.getCustomMark(), (BorderProperties) props.copyAttributes());
        }
        citation.getProperties().setStringValue(note.getAttributesField().getStringValue());
        note.getFirstChild().insertBefore(citation, note.getFirstChild().getFirstChild());
    }

    private static void importAnnotation(OdfImportContext context, Document3 block, BorderProperties props) throws Exception {
        importPendingText(context, block);
        importAnnotationAttributes(context);
        block.appendChild(createAnnotation(context, props));
    }

    private static void importAnnotationAttributes(OdfImportContext context) {
        SvgPathReader reader = context.getXmlReader();
        while (reader.hasAttributesExcludingXmlns()) {
            int nameIndex = knownNames.indexOf(reader.getName());
            switch (nameIndex) {
                default:
                    context.reportUnexpectedTag("office:annotation", reader.getName());
                    break;
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    context.reportUnsupportedToken(256, false, "office:annotation");
            }
        }
    }

    private static FieldNode createAnnotation(OdfImportContext context, BorderProperties props) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        FieldNode annotation = new FieldNode(context.getDocument(), props);
        while (reader.seekElement("annotation")) {
            int nameIndex = knownNames.indexOf(context.getXmlReader().getName());
            switch (nameIndex) {
                case 19:
                    importParagraph(context, reader.getName(), annotation);
                    break;
                case 21:
                    ListReader.readList(context, annotation, null);
                    break;
                case 48:
                    annotation.setAuthor(reader.getText());
                    if (Checks.hasText(annotation.getAuthor())) {
                        annotation.setInitials(annotation.getAuthor().substring(0, 1).toUpperCase());
                    }
                    break;
                case 49:
                    annotation.setDateValue(NumberFormat2.parseDate(reader.getText()));
                    break;
                case 50:
                    context.reportUnsupportedToken(1, true, "office:annotation");
                    break;
                default:
                    context.getXmlReader().skipElement();
            }
        }
        return annotation;
    }

    private static void importRegion(OdfImportContext context, Document3 block, String parentName, BorderProperties parentProps, BookmarkSource nodes) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String styleFamily = textOrParagraphName(parentName);
        StyleState styleInfo = findStyleState(context, context.getElementName(), styleFamily);
        BorderProperties props = mergeProps(parentProps, styleInfo);
        ListNode2 basicProps = resolveStyle(context, styleInfo, styleFamily);
        context.setInTable(true);
        MasterPageContext pageStyle = BodyContentDispatcher.getStyleForElement(context);
        while (reader.seekElement(parentName)) {
            String name = reader.getName();
            if (AttributeUtil.isIndexElement(name)) {
                boolean foundIndex = TocIndexImporter.importIndex(context, nodes, pageStyle, parentName);
                if (!foundIndex) {
                    context.getXmlReader().skipElement();
                }
                continue;
            }
            if (OdfImportContext.importElement(context, block, props, basicProps, parentName)) {
                context.setInTable(true);
                continue;
            }
            int nameIndex = knownNames.indexOf(name);
            switch (nameIndex) {
                case 12:
                case 13:
                case 14:
                case 24:
                case 25:
                    context.reportUnsupportedToken(1, true, parentName);
                    break;
                case 19:
                case 20:
                    importParagraph(context, name, nodes);
                    break;
                case 21:
                    ListReader.readList(context, nodes, null);
                    break;
                case 22:
                    TableContentWriter.writeTable(context, nodes, null);
                    break;
                case 23:
                    SectionProtectionHandler.writeSectionOrCell(context, pageStyle, block, parentName);
                    break;
                default:
                    reader.skipElement();
            }
        }
        finishTextElement(context, block, parentName, styleInfo);
    }

    private static String textOrParagraphName(String parentName) {
        return "span".equals(parentName) ? "text" : "paragraph";
    }

    private static void applyFootnotePosition(Document3 block) {
        if ((!block.isFloating()) || (block.getLayoutState().getSettings().getLimit() != 3)) {
            return;
        }
        Settings settings = block.getLayoutState().getSettings();
        int phase = settings.getPhase();
        CharacterRun fmt = block.getParagraphFormat();
        int alignment = fmt.getAlignment();
        if (phase == 2) {
            if (alignment == 0) {
                settings.setPhase(0);
            } else {
                if (alignment == 2) {
                    fmt.setAlignment(0);
                } else {
                    if (alignment == 1) {
                        fmt.setAlignment(0);
                        settings.setPhase(1);
                    }
                }
            }
        } else {
            if (alignment == 0) {
                fmt.setAlignment(2);
            } else {
                if (alignment == 2) {
                    settings.setPhase(2);
                } else {
                    if (alignment == 1) {
                        fmt.setAlignment(2);
                        settings.setPhase(1);
                    }
                }
            }
        }
    }
}

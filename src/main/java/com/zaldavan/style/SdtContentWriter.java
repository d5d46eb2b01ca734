/*
 * Writes content into content controls (Frame) according to their markup level. insertNode is the
 * common entry point for SdtBindingUpdater and the refresh helpers here. A type-1 node is parsed
 * content, written through a ContentInserter at a scratch run or paragraph. Any other node is
 * placed into the control as inline runs, block nodes, rows or cells. refreshSdt rebuilds a
 * control from its definition or, without one, from a placeholder image (type 10) or a check box
 * symbol (type 13).
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ByteSink;
import imaging.OsFontConfig;
import imaging.StringUtils2;

/// <summary>
/// Implements type dependant representation for content control.
/// </summary>
class SdtContentWriter
{
    static void refreshSdt(Frame sdt) throws Exception
    {
        // A control with a definition is refreshed from its source. Without one, only types 10 and
        // 13 are supported, and any other type throws.
        if (sdt.getDefinition() != null)
            refreshFromDataBinding(sdt);
        else
        {
            switch (sdt.getSdtType())
            {
                case 10:
                    insertPlaceholderText(sdt);
                    break;
                case 13:
                    insertCheckboxSymbol(sdt);
                    break;

                default:
                    throw new IllegalStateException("Unknown sdt type. Please report exception.");
            }
        }
    }

    static void insertNode(Frame sdt, BookmarkElement node, boolean clearContent) throws Exception
    {
        // Type-1 nodes are Context documents. Their content is inserted at a scratch node appended
        // to the control, and a node is removed again afterwards, so the scratch node does not
        // stay in the output.
        if (node.getNodeType() == 1)
        {
            sdt.getRunProperties().refresh();

            BookmarkElement echoNode = createRunForLevel(sdt);

            Section echoSection = new Section(sdt.getDocument());
            echoSection.moveTo(echoNode);

            ContentInserter echoWriter = new ContentInserter(echoSection);
            echoWriter.insertContent((Context)node, 0, 0);

            // For block controls, the node removed is whatever ends up last in the control after
            // insertion, rather than the paragraph appended above.
            if (sdt.getMarkupLevel() == MarkupLevel.BLOCK)
                echoNode = sdt.getLastChild();

            echoNode.remove();
        }
        else
        {
            // Text runs (type 21) take a copy of the control's run formatting. Check boxes (type
            // 13) are excluded so that they keep the symbol font set by insertCheckboxSymbol.
            if (node.getNodeType() == 21 && sdt.getSdtType() != 13)
                ((TextElement2)node).setAttributes((BorderProperties)sdt.getRunProperties().copyAttributes());

            // Existing nodes of the new node's type are cleared first, so rebinding replaces
            // content instead of adding to it.
            if (clearContent)
                sdt.createRange(node.getNodeType(), true).clear();

            // Inline insertion copies inside insertIntoSdt. The other levels pass a deep copy made
            // here, and row and cell levels choose their wrappers through the isCell flag.
            switch (sdt.getMarkupLevel())
            {
                case MarkupLevel.INLINE:
                    insertIntoSdt(sdt, node);
                    break;

                case MarkupLevel.BLOCK:
                    insertBlockContent(sdt, sdt.getDocument().copyNode(node, true));
                    break;

                case MarkupLevel.ROW:
                    insertMarkupContent(sdt, sdt.getDocument().copyNode(node, true), true);
                    break;

                case MarkupLevel.CELL:
                    insertMarkupContent(sdt, sdt.getDocument().copyNode(node, true), false);
                    break;

                default:
                    throw new IllegalStateException("Unknown markup level.");
            }
        }
    }

    /**
     * Symbols without a font fall back to the static defaults. An existing first text run (type
     * 21) only gets its text swapped and keeps its formatting; otherwise a new run with the
     * symbol's font is inserted, replacing earlier runs.
     */
    static void insertCheckboxSymbol(Frame sdt) throws Exception
    {
        CheckBoxProperties props = (CheckBoxProperties)sdt.getSdtProperties();
        if (!Checks.hasText(props.getCheckedSymbol().getFont()))
            props.setCheckedSymbol(CheckSymbol.CHECKED);

        if (!Checks.hasText(props.getUncheckedSymbol().getFont()))
            props.setUncheckedSymbol(CheckSymbol.UNCHECKED);

        TextElement2 textNode = (TextElement2)sdt.getNodeAt(21, 0, true);
        CheckSymbol symbol = props.isChecked() ? props.getCheckedSymbol() : props.getUncheckedSymbol();
        // The code is cast to char, so only values up to 0xFFFF map to exactly this character.
        String symbolCode = Character.toString((char)symbol.getCode());

        if (textNode != null)
        {
            textNode.setText(symbolCode);
        }
        else
        {
            textNode = new TextElement2(sdt.getDocument(), symbolCode);

            BorderProperties props2 = textNode.getAttributes();
            props2.setFontName(symbol.getFont());
            props2.setFontSize(1);

            insertNode(sdt, textNode, true);
        }
    }

    /// <summary>
    /// Creates empty run (for MarkupLevel.Inline) or paragraph at MarkupLevel.Block and appends it to the <see cref="Frame" />
    /// </summary>
    /// <param name="parentSdt">Content control.</param>
    /// <returns>Created node.</returns>
    private static BookmarkElement createRunForLevel(Frame parentSdt)
    {
        Document2 doc = parentSdt.getDocument();
        BookmarkElement paragraph;

        // Only inline and block levels are supported. Row and cell controls throw here, so type-1
        // content cannot be written into them.
        switch (parentSdt.getMarkupLevel())
        {
            case MarkupLevel.INLINE:
                paragraph = new TextElement2(doc);
                break;

            case MarkupLevel.BLOCK:
                paragraph = new Document3(doc);
                break;

            default:
                throw new IllegalStateException("Unknown markup level.");
        }

        parentSdt.appendChild(paragraph);
        return paragraph;
    }

    private static void refreshFromDataBinding(Frame sdt) throws Exception
    {
        insertNode(sdt, sdt.getDefinition().getSource().getNode().getContent(), true);
    }

    private static void insertPlaceholderText(Frame sdt) throws Exception
    {
        // The placeholder image is wrapped in a new paragraph, which replaces the control's
        // previous content.
        Document3 paragraph = new Document3(sdt.getDocument());
        paragraph.appendChild(sdt.getDocument().copyNode(loadPlaceholderImage(), true));

        insertNode(sdt, paragraph, true);
    }

    private static void insertIntoSdt(Frame sdt, BookmarkElement child) throws Exception
    {
        // A start node contributes only a copy of its first child; run-like nodes are copied
        // directly. Anything else cannot sit at inline level.
        if (NodeTypes.isStart(child))
        {
            BookmarkSource parent = (BookmarkSource)child;
            if (parent.getFirstChild() != null)
                sdt.appendChild(sdt.getDocument().copyNode(parent.getFirstChild(), false));
        }
        else if (NodeTypes.isRunLike(child))
            sdt.appendChild(sdt.getDocument().copyNode(child, false));
        else
            throw new IllegalStateException("Can not insert such node at Inline level.");
    }

    private static void insertBlockContent(Frame sdt, BookmarkElement node)
    {
        if (NodeTypes.isStart(node))
            sdt.appendChild(node);
        else if (NodeTypes.isRunLike(node))
            insertInlineContent(node, sdt);
        else
            throw new IllegalStateException("Can not insert such node at Block level.");
    }

    private static void insertMarkupContent(Frame sdt, BookmarkElement node, boolean isCell)
    {
        // && binds tighter than ||. With isCell true (row-level controls), end nodes are appended
        // directly; with isCell false (cell-level controls), top nodes are.
        if (isCell && NodeTypes.isEnd(node) || !isCell && NodeTypes.isTop(node))
            sdt.appendChild(node);
        else if (NodeTypes.isStart(node))
        {
            // Start nodes get a wrapper: FieldNode3 when isCell is true, otherwise StyledNode.
            // When isCell is true and the node is not a top node, a StyledNode sits in between, so
            // the node ends up two levels below the control.
            BookmarkSource markupParent = isCell ? (BookmarkSource)(new FieldNode3(sdt.getDocument())) : new StyledNode(sdt.getDocument());
            sdt.appendChild(markupParent);

            if (isCell && !NodeTypes.isTop(node))
            {
                BookmarkSource childParent = new StyledNode(sdt.getDocument());
                markupParent.appendChild(childParent);
                markupParent = childParent;
            }
            markupParent.appendChild(node);
        }
        else if (NodeTypes.isRunLike(node))
            insertInlineContent(node, sdt);
        else
            throw new IllegalStateException(StringUtils2.format("Can not insert such node at {0} level",
                    new Object[]{isCell ? "Row" : "Cell"}));
    }

    private static void insertInlineContent(BookmarkElement child, Frame sdt)
    {
        if (NodeTypes.isStart(child))
            throw new IllegalArgumentException("Only inline content nodes is expected.");

        // Runs go into the control's first type-8 paragraph, which is created and appended when
        // missing, so repeated inserts share one paragraph.
        Document3 parent = (Document3)sdt.getNodeAt(8, 0, true);
        if (parent == null)
        {
            parent = new Document3(sdt.getDocument());
            sdt.appendChild(parent);
        }
        parent.appendChild(child);
    }

    private static Block loadPlaceholderImage() throws Exception
    {
        // The stream is closed in finally even when loading fails. The result is the first type-18
        // node of the loaded document.
        ByteSink stream = OsFontConfig.loadResource("Aspose.Words.Resources.SdtImageDefaultContent.docx");
        try
        {
            return (Block)(new Context(stream)).getNodeAt(18, 0, true);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }
}

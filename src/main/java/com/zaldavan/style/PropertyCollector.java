/*
 * Walks a document tree as a visitor and passes every formatting property set it meets to the
 * subclass through handleProperties. Each per-node callback forwards one set. The leave callbacks
 * for the document and its parts also sweep the style collection and the list tables. Subclasses
 * only decide what to do with each set, and every callback returns 0.
 */
package com.zaldavan.style;

import java.util.Iterator;

abstract class PropertyCollector extends ElementVisitor {
    @Override
    public int leave(Context context) {
        // The cast assumes the context passed here is a Document2; any other type throws
        // ClassCastException. The same holds for the DocumentPart2 overload below.
        collectFromSection((Document2) context);
        return 0;
    }

    @Override
    public int leave(DocumentPart2 subdoc) {
        collectFromSection((Document2) subdoc);
        return 0;
    }

    /**
     * Styles are swept before the document-level list table, so a subclass sees style properties
     * first.
     */
    private void collectFromSection(Document2 doc) {
        collectFromStories(doc.getStyles());
        collectFromLists(doc.getLists());
    }

    private void collectFromStories(NodeCollection stories) {
        // The style collection carries its own list table, which is read before the styles
        // themselves.
        collectFromLists(stories.getListTable());
        for (ListNode2 style : stories) {
            handleProperties(style.getCharProps());
            // Only style type 3 is cast to Sheet, and its overrides' shading properties are
            // collected as well; every other type contributes just its character properties.
            switch (style.getType()) {
                case 3:
                    collectFromDocument((Sheet) style);
            }
        }
    }

    private void collectFromDocument(Sheet documentHost) {
        for (TableFormat override : documentHost.getOverrides()) {
            handleProperties(override.getShadingProps());
        }
    }

    private void collectFromLists(DocumentListTable lists) {
        // Overrides are reached by index, and each level inside an override passes its character
        // properties.
        for (int i = 0; i < lists.overrideCount(); i++) {
            for (ListLevelStyle level : lists.getOverride(i).getProperties()) {
                handleProperties(level.getCharacterProps());
            }
        }
        Iterator iterator = lists.iterator();
        while (iterator.hasNext()) {
            for (ListLevel override : (Iterable<ListLevel>) ((Glyph) iterator.next()).getOverrides()) {
                // Only overrides whose inheritStart flag is set pass their level's character
                // properties; the rest are skipped.
                if (override.inheritStart) {
                    handleProperties(override.getLevelData().getCharacterProps());
                }
            }
        }
    }

    protected abstract void handleProperties(BorderProperties properties);

    @Override
    public int leave(Document3 story) {
        handleProperties(story.getBreakFont());
        return 0;
    }

    @Override
    public int visit(FieldNode field) {
        handleProperties(field.getAttributesField());
        return 0;
    }

    @Override
    public int visit(ListItem3 node) {
        handleProperties(node.getAttributesField());
        return 0;
    }

    @Override
    public int leave(Block block) {
        handleProperties(block.getBorderProperties());
        return 0;
    }

    @Override
    public int visit(Columns row) {
        handleProperties(row.getBorderProperties());
        return 0;
    }

    @Override
    public int visit(ContentItem text) {
        handleProperties(text.getProperties());
        return 0;
    }

    @Override
    public int visit(FormFieldEnd field) {
        handleProperties(field.getAttributesField());
        return 0;
    }

    @Override
    public int visit(TextElement2 elem) {
        handleProperties(elem.getAttributes());
        return 0;
    }

    @Override
    public int visit(CellField cell) {
        handleProperties(cell.getAttributesField());
        return 0;
    }

    @Override
    public int visit(NestedField column) {
        handleProperties(column.getProperties());
        return 0;
    }

    @Override
    public int visit(Drawable base) {
        handleProperties(base.getProperties());
        return 0;
    }
}

package com.zaldavan.style;

/**
 * Makes the resolvers that fields of a laid-out document are updated with (TreeCompiler asks the
 * document for one): page and section numbers are read from the page layout of the document,
 * at the layout node of each field in the main story.
 */
class PageFieldFactory {
    private Context document;

    PageFieldFactory(Context document) {
        this.document = document;
    }

    IndexResolver create(ServiceHolder services) {
        // The first argument is null; each field's node comes from findNode instead.
        return new FieldRangeHandler(null, services) {
            @Override
            FieldNode4 nodeFor(CellField start) throws Exception {
                return findNode(start);
            }
        };
    }

    /**
     * The start node (type 22) of the field with the given start in the laid-out main story;
     * null when the document is not laid out or the field is not in it.
     */
    FieldNode4 findNode(CellField start) throws Exception {
        // With false, an existing layout is only read. When there is none, null comes back and no
        // node is found.
        PageListLayout layout = document.getPageLayout(false);
        if (layout == null) {
            return null;
        }
        return layout.findPage(start);
    }

    /** The field results changed the text: the document is laid out afresh. */
    void flush() {
        // This must run after field results change the text, or later page numbers are read from
        // the old layout.
        document.flush();
    }
}

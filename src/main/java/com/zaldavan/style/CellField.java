package com.zaldavan.style;

/**
 * Element marked by the character {@code '\u0013'}.
 */
public class CellField extends LinkedElement {

    CellField(Document2 d, BorderProperties m, int r_order) {
        super(d, '\u0013', m, r_order);
    }
    
    @Override
    public int getNodeType() {
        return 22;
    }

    @Override
    public boolean accept(ElementVisitor v) throws Exception {
        return finish(v.visit(this));
    }
    
    /**
     * The linked element of kind 25 is cast directly, so it must be a FormFieldEnd.
     */
    FormFieldEnd getFormField() {
    	return (FormFieldEnd) getLinked(25);
    }

    /**
     * The first following node of that type in this field, nested fields skipped; null once the
     * field's end (node type 24) comes first.
     */
    BookmarkElement getLinked(int nodeType) {
        int nested = 0;
        for (BookmarkElement node = getNextSibling(); node != null; node = node.getNextSibling()) {
            if (nested == 0 && node.getNodeType() == nodeType)
                return node;
            if (node.getNodeType() == 22)
                nested++;
            else if (node.getNodeType() == 24 && nested-- == 0)
                return null;
        }
        return null;
    }

    /**
     * Whether the whole field, its end included, stands in the start's paragraph.
     */
    boolean hasInlineResult() {
        return getLinked(24) != null;
    }

    /**
     * The node just before the field start; a run there gives its formatting to the field result.
     */
    BookmarkElement getEnclosingBlock() {
        return getPrevSibling();
    }
}

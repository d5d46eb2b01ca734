/*
 * An indexed node reporting node type 14 whose accept hands itself to the visitor's visit callback
 * and passes the result through finish.
 */
package com.zaldavan.style;

class IndexedFieldNode extends IndexedNode2 {
    IndexedFieldNode(Document2 parent, int id) {
        super(parent, id);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.visit(this));
    }

    @Override
    public int getNodeType() {
        return 14;
    }
}

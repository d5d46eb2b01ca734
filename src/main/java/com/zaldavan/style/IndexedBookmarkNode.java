/*
 * An indexed node reporting node type 16 whose accept hands itself to the visitor's leave callback
 * and passes the result through finish.
 */
package com.zaldavan.style;

class IndexedBookmarkNode extends IndexedNode2 {
    IndexedBookmarkNode(Document2 parent, int id) {
        super(parent, id);
    }

    @Override
    public int getNodeType() {
        return 16;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.leave(this));
    }
}

/*
 * A named node reporting node type 15 whose accept goes through the visitor's leave callback,
 * which is where NodeFinder matches by name in mode 1.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class NamedBookmarkNode extends NamedNode2 {
    NamedBookmarkNode(Document2 parent, int id, String name, String altName, DateTimeValue info) {
        super(parent, id, name, altName, info);
    }

    @Override
    public int getNodeType() {
        return 15;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.leave(this));
    }
}

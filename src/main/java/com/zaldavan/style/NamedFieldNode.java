/*
 * A named node reporting node type 13 whose accept goes through the visitor's visit callback,
 * which is where NodeFinder matches by name in mode 0.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class NamedFieldNode extends NamedNode2 {
    NamedFieldNode(Document2 parent, int id, String name, String altName, DateTimeValue info) {
        super(parent, id, name, altName, info);
    }

    @Override
    public int getNodeType() {
        return 13;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.visit(this));
    }
}

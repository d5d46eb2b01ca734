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
        return proceed(v.visit(this));
    }
    
    /**
     * The linked element of kind 25 is cast directly, so it must be a FormFieldEnd.
     */
    FormFieldEnd getTable() {
    	return (FormFieldEnd) getLinked(25);
    }
}

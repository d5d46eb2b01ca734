/*
 * Supplies border properties from the step's start node, building a fresh BorderProperties on each
 * call and passing 1 to storeAttributes.
 */
package com.zaldavan.style;

class OutputSupplier implements AttributeSource {
    
    private FieldBase step;
    
    OutputSupplier(FieldBase step) {
        this.step = step;
    }
    
    @Override
    public BorderProperties getAttributes() throws Exception {
        BorderProperties props = new BorderProperties();
        step.getStart().storeAttributes(props, 1);
        return props;
    }
}

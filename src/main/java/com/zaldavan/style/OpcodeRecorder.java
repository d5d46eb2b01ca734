/*
 * Visitor that, for each drawable, nested field, cell field, form field end, paragraph and text
 * range, strips one fixed group of property keys from that node's property set. It does the same
 * for both of a frame's property sets and for a document's break font on leaving it. Each override
 * then hands on to the base visitor and returns its result, so traversal control stays with the
 * base class.
 */
package com.zaldavan.style;

class OpcodeRecorder extends ElementVisitor {
	
    @Override
    public int leave(Document3 document3) throws Exception {
    	
		// Runs on leave rather than visit, so the document's own properties are cleaned after its
		// children.
		recordOpcodes(document3.getBreakFont());
    	
        return super.leave(document3);
    }
    
    @Override
    public int visit(Drawable drawable) throws Exception {
    	
		recordOpcodes(drawable.getAttributesField());
    
        return super.visit(drawable);
    }
    
    @Override
    public int visit(NestedField nestedField) throws Exception {
    	
		recordOpcodes(nestedField.getAttributesField());
    
        return super.visit(nestedField);
    }
    
    @Override
    public int visit(CellField cellField) throws Exception {
    	
		recordOpcodes(cellField.getAttributesField());
    
        return super.visit(cellField);
    }
    
    @Override
    public int visit(FormFieldEnd formFieldEnd) throws Exception {
    	
		recordOpcodes(formFieldEnd.getAttributesField());
    
        return super.visit(formFieldEnd);
    }
    
    @Override
    public int visit(Paragraph paragraph) throws Exception {
    	
		recordOpcodes(paragraph.getStore());
    
        return super.visit(paragraph);
    }
    
    @Override
    public int visit(TextElement2 textRange) throws Exception {
    	
		recordOpcodes(textRange.getAttributes());
    
        return super.visit(textRange);
    }

	@Override
	public int visit(Frame frame) throws Exception {
		
		// Frames carry two property sets, run and end-of-run, and both are stripped.
		recordOpcodes(frame.getRunProperties());
		recordOpcodes(frame.getEndRunProperties());
  
		return super.visit(frame);
	}
    
	
	/**
	 * Drops the seven text effects (ids 810 to 840) from every property set, always in this fixed order.
	 */
	private static void recordOpcodes(BorderProperties borders) {
		
	    borders.removeKey(830);
	    borders.removeKey(810);
	    borders.removeKey(825);
	    borders.removeKey(840);
	    borders.removeKey(820);
	    borders.removeKey(835);
	    borders.removeKey(815);
	}
}

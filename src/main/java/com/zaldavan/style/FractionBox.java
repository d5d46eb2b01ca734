package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

/**
 * Puts an opening character before the first child, a separator before each
 * further child and a closing character after the last one, all stretched to
 * the tallest child.
 */
class FractionBox extends LayoutBox {
	private LineProperty symbols;

	// number of children added so far
	private int count;
	private LayoutBox topPart;
	private LayoutBox bottomPart;
	private ArrayList bars = new ArrayList();

	FractionBox(Paragraph paragraph) {
		super(paragraph);
		symbols = (LineProperty)getSource().getProperties();
	}
    
    @Override
    void addChild(final LayoutBox m) {
    	if (count == 0) {
    		topPart = new TextElement3(getSource().getDocument(),
    				Character.toString(symbols.getStartChar()), getSource().getStore());
    		super.addChild(topPart);
    	} else {
    		TextElement3 separator = new TextElement3(getSource().getDocument(),
    				Character.toString(symbols.getFillChar()), getSource().getStore());
    		ListUtils.addAndGetIndex(bars, separator);
    		super.addChild(separator);
    	}

        super.addChild(m);
        ++count;
    }

    @Override
    void layoutChildren() throws Exception {
    	bottomPart = new TextElement3(getSource().getDocument(), Character.toString(symbols
				.getEndChar()), getSource().getStore());
		super.addChild(bottomPart);

		super.layoutChildren();

    	pickVariant();
    }

	private void pickVariant() {
		float maxh = 0.0f;
		for (LayoutBox m : (ArrayList<LayoutBox>)getChildren())
			maxh = maxh > m.bounds.getHeight() ? maxh : m.bounds.getHeight();

		// all delimiters get the factor that fits the opening one to the tallest child
        float f = maxh / topPart.bounds.getHeight();
        topPart.scale(1, f);
		adjustHeight(topPart);
		if (f > 1.0f)
			topPart.setOffset(topPart.bounds.getHeight() / 2);

		bottomPart.scale(1, f);
		adjustHeight(bottomPart);
		if (f > 1.0f)
			bottomPart.setOffset(bottomPart.bounds.getHeight() / 2);

		for (LayoutBox m : (ArrayList<LayoutBox>)bars)
		{
			m.scale(1, f);
			adjustHeight(m);
			if (f > 1.0f)
				m.setOffset(m.bounds.getHeight() / 2);
		}
	}
}

/*
 * Stacks an accent over content in a two-row table: the first row holds an AccentBox for the
 * paragraph's accent, and addChild sends all later children to the second row.
 */
package com.zaldavan.style;

class ScriptedAccentBox extends MatrixBox {
    private AccentBox accent;
    // the first row holds the accent, the second the added content
    private LayoutBox baseBox;
    private LayoutBox scriptBox;

	ScriptedAccentBox(Paragraph paragraph) {
		super(paragraph);
        
        baseBox = new LayoutBox(paragraph);
        super.addChild(baseBox);

        scriptBox = new LayoutBox(paragraph);
        super.addChild(scriptBox);
        
        AccentProperties accentProperties = (AccentProperties)paragraph.getProperties();
		accent = new AccentBox(paragraph.getDocument(), accentProperties.getAccent(), paragraph.getStore());

		baseBox.addChild(accent);
	}

	@Override
	void addChild(LayoutBox m) {
		scriptBox.addChild(m);
	}

	@Override
	void layoutChildren() throws Exception {
		// The script row is laid out first because its width becomes the accent's target width.
		scriptBox.ensureLayout();
		accent.setTargetWidth(scriptBox.bounds.getWidth());
		baseBox.ensureLayout();
		// Placing the reference line at the accent row's height plus the script's own offset lines
		// it up with the script content.
		setOffset(baseBox.bounds.getHeight() + scriptBox.getOffset());

		super.layoutChildren();
	}
}

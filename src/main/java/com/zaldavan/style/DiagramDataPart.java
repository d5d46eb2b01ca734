/*
 * Groups the parsed pieces of a diagram: the layout definition, the data model, the colors
 * definition and the style reference, plus a lazily created ShapeFrame returned by getModel.
 * Through HasStyles it exposes the data model's background fill as the fill and the whole
 * element's style as the font. getColor returns null and getKind returns 7.
 */
package com.zaldavan.style;

class DiagramDataPart extends DmlNode implements HasStyles {
    private DiagramData layoutDef;
    private DataModel dataModel;
    private ColorsDef colorsDef;
    private ThemeRef styleDef;
    private ShapeFrame relationships;

    @Override
    public ShapeFrame getModel() {
	// The frame is created on first access, so getModel never returns null.
	if (relationships == null) {
	    relationships = new ShapeFrame();
	}

	return relationships;
    }

    @Override
    int getKind() {
	return 7;
    }

    DiagramData getLayoutDef() {
	return layoutDef;
    }

    void setLayoutDef(DiagramData layoutDef) {
	this.layoutDef = layoutDef;
    }

    DataModel getDataModel() {
	return dataModel;
    }

    void setDataModel(DataModel dataModel) {
	this.dataModel = dataModel;
    }

    ThemeRef getStyleDef() {
	return styleDef;
    }

    void setStyleDef(ThemeRef styleDef) {
	this.styleDef = styleDef;
    }

    ColorsDef getColorsDef() {
	return colorsDef;
    }

    void setColorsDef(ColorsDef colorsDef) {
	this.colorsDef = colorsDef;
    }

    @Override
    public ShapeFill getFill() {
	// Requires dataModel and its background to be set; StyleDefHolder then supplies a default fill
	// if none was parsed.
	return dataModel.getBackground().getStyle();
    }

    @Override
    public void setFill(ShapeFill fill) {
	dataModel.getBackground().setStyle(fill);
    }

    @Override
    public TextLabel getFont() {
	// Requires dataModel and a non-null layout, since no default is created here.
	return dataModel.getLayout().getStyle();
    }

    @Override
    public void setFont(TextLabel style) {
	dataModel.getLayout().setStyle(style);
    }

    @Override
    public RenderSettings getColor() {
	return null;
    }
}

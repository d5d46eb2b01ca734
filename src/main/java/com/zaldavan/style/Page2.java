package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A DrawingML shape property set (spPr): transform frame, geometry, fill, line, effects, the 3D
 * scene and shape, and the black-and-white mode kept as the page index.
 */
interface Page2
{
	void setPage(ShapeFrame value);
	ShapeFrame getPage();
	ShapeGeometry getShapeGeometry();
	void setShapeGeometry(ShapeGeometry value);
	ShapeFill getFill();
	void setFill(ShapeFill value);
	TextLabel getFont();
	int getPageIndex();
	void setPageIndex(int value);
	ArrayList getEffects();
	Scene3d getScene3d();
	void setScene3d(Scene3d value);
	Shape3d getMargin();
	void setMargin(Shape3d value);
}

/*
 * Contract with getter and setter pairs for page, page index, box, Scene3d and margin, plus
 * read-only fill and line accessors.
 */
package com.zaldavan.style;

interface ElementContext
{
    void setPage(ShapeFrame page);
    ShapeFrame getPage();
    int getPageIndex();
    void setPageIndex(int cur);
    ShapeGeometry getBox();
    void setBox(ShapeGeometry box);
    ShapeFill getFill();

    EffectStack getLine();

    Scene3d getScene3d();
    void setScene3d(Scene3d size);

    Shape3d getMargin();
    void setMargin(Shape3d margin);
}

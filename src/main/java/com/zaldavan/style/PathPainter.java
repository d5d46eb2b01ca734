package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Turns one path into the shapes that draw it (ShapeCollector puts them in the path's place).
 */
abstract class PathPainter
{
    /**
     * The list is untyped; it holds the shapes made for one path.
     */
    abstract ArrayList getShapes() throws Exception;
}

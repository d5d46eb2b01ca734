/*
 * Single-method contract painting an ImageObject with a ShapeContext and a raw list; it may throw.
 */
package com.zaldavan.style;

import java.util.ArrayList;

import imaging.ImageObject;

interface Painter
{
    void paint(ImageObject image, ShapeContext sandbox, ArrayList list) throws Exception;
}

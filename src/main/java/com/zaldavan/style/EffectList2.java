/*
 * Typed node list of Shape2 children under a DocumentPart2. The untyped BookmarkElement accessors
 * of the base list are overridden to return the same shapes, so both views see one element set.
 */
package com.zaldavan.style;

import imaging.ListUtils;

public class EffectList2 extends NodeList4<Shape2> {
	EffectList2(DocumentPart2 document) { 
		super(document, 30, false); 
	} 

	public Shape2 getShape(int position) { 
		return (Shape2)super.getChild(position); 
	} 

    public Shape2[] getShapes() {
		return (Shape2[])ListUtils.toTypedArray(getElements(), Shape2.class); 
	} 

	@Override
	public BookmarkElement[] getChildren() { 
		return getShapes(); 
	} 

	@Override
	public BookmarkElement getChild(int position) { 
		return getShape(position); 
	} 
}

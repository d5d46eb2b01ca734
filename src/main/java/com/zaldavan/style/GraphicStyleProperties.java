/*
 * Holds one element's graphic style while GraphicStyleWriter collects it and then reads it back to
 * write style:graphic-properties. Most string fields stay null until a value is collected. The
 * count field decides whether anything is written at all.
 */
package com.zaldavan.style;

/**
 * Holds the graphic style properties of an element during collection until 
 * they are written as style:graphic-properties.
 */
class GraphicStyleProperties {
	boolean frame;
	String shapeType; 
	boolean flipped;
	int markerStartIndex;
	int markerEndIndex;
	int gradientAngle;
	int gradientBorder;
	boolean gradientAngleSet;
	DashStyle dashStyle;
	DrawingPageStyle gradientStyle;
	CellBorders2 borderSet;
	/**
	 * Net count of collected properties. It is raised for each applied attribute and lowered where
	 * a handled attribute carries no value. writeProperties writes nothing while it is zero or
	 * below.
	 */
	int pendingCount;    	                			

	String contrast;   
	String luminance; 
	String colorMode;
	String verticalPos;
	String verticalRel;
	String horizontalPos;
	String horizontalRel;

	double clipLeft;
	double clipRight;
	double clipTop;
	double clipBottom;
	String clip;

	String flowWithText;
	String backgroundColor;
	String secondaryFillColor;
	String fillColor;
	String wrap;
	int anchorX;
	int anchorY;
	String runThrough;

	String markerStartWidth;
	String markerEndWidth;
	String markerStart;
	String markerEnd;
	String strokeStyle;  // draw:stroke value
	String dashName ;
	String strokeColor;
	String strokeWidth;    	                			
	String strokeOpacity;

	String shadowColor;
	String shadowVisibility;
	String shadowOpacity;		
	String fillOpacity;
	String backgroundTransparency;
	String fillType;
	boolean filled;
	String gradientName ;  
	String wrapOption;
	String shadowOffsetX;
	String shadowOffsetY;
	boolean autoGrow;
	
	/**
	 * The border set and gradient style are created here, so later steps can write into them
	 * without null checks. filled starts true, so an element counts as filled unless something
	 * clears it.
	 */
	GraphicStyleProperties() {
		borderSet = new CellBorders2();
		gradientStyle = new DrawingPageStyle();
		dashStyle = null;
		// Both relations start as paragraph, so positions are relative to the paragraph even when
		// no relation key is read.
		horizontalRel = "paragraph";
		verticalRel = "paragraph";
		filled = true;
		shapeType = null;
		flipped = false;
		markerStartIndex = 1; // Set the default width to medium for the markers
		markerEndIndex = 1;
		gradientAngle = 0;
		gradientBorder = 0;
		gradientAngleSet = false;
	}
}

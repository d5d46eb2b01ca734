/*
 * A plain holder of paragraph formatting values with no methods. Every field is package-visible
 * and starts at the Java default, except outlineLevel, which starts at 2, and attributes, which
 * gets a new CellBorders2 for each instance.
 */
package com.zaldavan.style;

//----------------------------------------------------------------------------
class ParagraphStyleState
//----------------------------------------------------------------------------
{
   int indentLevel;
   boolean keepTogether;
   boolean keepWithNext;
   int lineSpacing;
   
   String fontName;
   String fontSize;
   String fontColor;
   String fontStyle;
   TabStopMap tabStops;
   
   String textAlign;
   String textAlignLast;
   String writingMode;
   String leaderStyle;
   String backgroundColor;
   int outlineLevel = 2;
   
   String borderStyle;
   String borderColor;
   boolean hyphenate;

   //margins
   String marginTop;
   String marginBottom;
   String marginLeft;
   String marginRight;
   
   String textIndent;
   String shadow;
   String verticalAlign;
   String dropCapStyle;

   CellBorders2 attributes = new CellBorders2();
   
   String displayName;
   RevisionProperties pageBreak;

}

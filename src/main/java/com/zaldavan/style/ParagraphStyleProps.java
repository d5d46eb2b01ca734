package com.zaldavan.style;

//----------------------------------------------------------------------------
class ParagraphStyleProps
//----------------------------------------------------------------------------
{
   /**
    * The style:paragraph-properties values that ParagraphStyleWriter collects for one paragraph or
    * style, as the attribute text it writes. changeCount counts the values that differ from what
    * the style would give anyway; borders is created with each instance.
    */
   int changeCount;
   RevisionProperties revisionInfo;
   /**
    * Never null on a new instance, so border sides can be set without a check.
    */
   CellBorders2 borders = new CellBorders2();

   String textAlign;
   String textAlignLast;
   String textAutospace;
   String textIndent;
   String backgroundColor;
   String verticalAlign;
   String writingMode;
   String breakBefore;
   String keepWithNext;
   String keepTogether;
   boolean orphanControl;
   boolean keepSpaceBefore;
   boolean keepSpaceAfter;

   String numberLines;
   String lineNumber;
   String pageNumber;
   String snapToGrid;
   String punctuationWrap;
   String hyphenationLadder;

   int lineHeightMode;
   String lineHeight;

   String dropCapLines;
   String dropCapDistance;

   /**
    * Null until set.
    */
   TabStopMap tabStops;
   int tabBase;
}

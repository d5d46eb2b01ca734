/*
 * A mutable group of integer and boolean settings that each new instance starts from, with no
 * methods of its own.
 */
package com.zaldavan.style;

/**
 * No field is final or static, so any class in the package can change these values on a single
 * instance without affecting others.
 */
class ShapeDefaults {
   int percentScale = 50;
   int maxWidthEmu = 14745600;
   int offsetX = 0;
   int offsetY = 0;
   int lineWidth = 5;
   int defaultLineWidth = 457200;
   int fillMode = 0;
   int dpiFactor = 19661;
   int rotation = 0;
   int scaleMode = 1;
   int maxOffset = 1260000;
   /**
    * minOffset and minAngle mirror maxOffset and maxAngle, but nothing here ties each pair
    * together.
    */
   int minOffset = -1260000;
   int maxHeight = 9000000;
   int maxAngle = 32768;
   int minAngle = -32768;
   int adjustValue = 39322;
   int shapeScale = 50000;
   int zeroOffset = 0;
   int maxPercent = 10000;
   int adjustValue2 = 39322;
   int minPercent = -50000;
   int shiftOffset = 0;
   int fullPercent = 10000;
   int lockFlag = 0;
   int hideFlag = 0;
   int clipFlag = 0;
   boolean wrapFlag = false;
   boolean flipFlag = false;
   boolean visibleFlag = true;
   boolean printFlag = true;
   boolean anchorFlag = true;
   boolean cropFlag = false;
   boolean lockAspectFlag = false;
   int extraFlags = 0;
}

package com.zaldavan.style;

/**
 * Plain holder; fields are read and written directly, nothing kept consistent.
 */
class ShapeRelation {
   int start;
   int end;
   /**
    * Set on its own; no code here derives it from start and end.
    */
   int length;
}

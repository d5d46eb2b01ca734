/*
 * A bare holder for a style's identifying strings: name, display name, parent, family and
 * next-style name. Each instance also gets its own new CellBorders2 of attributes.
 */
package com.zaldavan.style;

//----------------------------------------------------------------------------
class NamedStyle
//----------------------------------------------------------------------------
{
   String name;
   String displayName;
   String parentName;
   String family;
   String nextStyleName;
   CellBorders2 attributes = new CellBorders2();
}

/*
 * One data space map entry: its name and the reference names read before it.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class DataSpaceMapEntry
{
    String name;
    ArrayList referenceNames = new ArrayList();
}

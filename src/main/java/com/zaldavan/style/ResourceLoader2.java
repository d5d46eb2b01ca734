/*
 * Contract loading a LoadedResource from a name, base and flag, plus a getter returning a raw
 * ArrayList.
 */
package com.zaldavan.style;

import java.util.ArrayList;

interface ResourceLoader2
{
    LoadedResource load(String name, String base, boolean flag);

    ArrayList getLoaded();
}

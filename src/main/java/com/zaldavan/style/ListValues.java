/*
 * Two-way tables between names and numbers for level alignment, level suffix and list type, filled
 * once in the static block. A name lookup falls back to a fixed number and a number lookup falls
 * back to "".
 */
package com.zaldavan.style;

import imaging.BiMap;

class ListValues {
    private static BiMap alignments = new BiMap();
    private static BiMap suffixes = new BiMap();
    private static BiMap listTypes = new BiMap();

    static int alignmentFromName(String name) {
        // An unknown alignment name gives 0, the same as left.
        return alignments.getValue(name, 0);
    }

    static String alignmentName(int type) {
        return alignments.getName(type, "");
    }

    static int suffixFromName(String name) {
        // An unknown suffix name gives 0, the same as Tab.
        return suffixes.getValue(name, 0);
    }

    static String suffixName(int type) {
        return suffixes.getName(type, "");
    }

    static int listTypeFromName(String name) {
        // An unknown list type gives 2, the same as HybridMultilevel, which is also the default in
        // ListReader2.
        return listTypes.getValue(name, 2);
    }

    static String listTypeName(int type) {
        return listTypes.getName(type, "");
    }

    static {
        listTypes.put("SingleLevel", 0);
        listTypes.put("Multilevel", 1);
        listTypes.put("HybridMultilevel", 2);
        suffixes.put("Tab", 0);
        suffixes.put("Space", 1);
        suffixes.put("Nothing", 2);
        alignments.put("left", 0);
        alignments.put("center", 1);
        alignments.put("right", 2);
    }
}

/*
 * Two-way tables between numbering attribute strings and integer codes for level alignment, level
 * suffix and list type, filled once in the static initializer. For example, parseSuffix("space")
 * gives 1 and suffixName(2) gives "nothing".
 */
package com.zaldavan.style;

import imaging.BiMap;

class NumberingEnums
{
    private static BiMap alignments;
    private static BiMap suffixes;
    private static BiMap listTypes;
    
    static int parseAlignment(final String value) {
        return NumberingEnums.alignments.getValue(value, 0);
    }
    
    static String alignmentName(final int alignment) {
        return NumberingEnums.alignments.getName(alignment, "");
    }
    
    static int parseSuffix(final String value) {
        return NumberingEnums.suffixes.getValue(value, 0);
    }
    
    static String suffixName(final int suffix) {
        return NumberingEnums.suffixes.getName(suffix, "");
    }
    
    /**
     * The 2 passed here is the code of "hybridMultilevel", the same value readAbstractNum uses for
     * its list type before any multiLevelType element is read.
     */
    static int parseListType(final String value) {
        return NumberingEnums.listTypes.getValue(value, 2);
    }
    
    static String listTypeName(final int listType) {
        return NumberingEnums.listTypes.getName(listType, "");
    }
    
    static {
        NumberingEnums.alignments = new BiMap();
        NumberingEnums.suffixes = new BiMap();
        NumberingEnums.listTypes = new BiMap();
        NumberingEnums.listTypes.put("singleLevel", 0);
        NumberingEnums.listTypes.put("multilevel", 1);
        NumberingEnums.listTypes.put("hybridMultilevel", 2);
        NumberingEnums.suffixes.put("tab", 0);
        NumberingEnums.suffixes.put("space", 1);
        NumberingEnums.suffixes.put("nothing", 2);
        NumberingEnums.alignments.put("left", 0);
        NumberingEnums.alignments.put("center", 1);
        NumberingEnums.alignments.put("right", 2);
    }
}

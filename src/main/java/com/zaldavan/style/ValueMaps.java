/*
 * Converts diagram attribute tokens to integer codes and back, and also handles space-separated
 * lists of booleans, integers, axis types and rule types, and model ids. Each enumeration is a
 * BiMap built from parallel name and code arrays, so entry i of the names pairs with entry i of
 * the codes. Parse methods return a default of their own for names not in the map, and format
 * methods return "" for codes not in it. List formatters append each item and a space, then trim
 * the trailing space.
 */
package com.zaldavan.style;

import imaging.BiMap;
import imaging.Cast;
import imaging.Checks;
import imaging.ByteEncoder;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.XmlStreamReader;

// Maps between diagram XML attribute tokens and their numeric codes.
class ValueMaps {
    private static BiMap relTypes = ScalarMapFactory.createMap(new String[]{
            "parOf", "presOf", "presParOf", "unknownRelationship"
    }, new int[]{
            0, 1, 2, 3
    });

    /**
     * The codes do not follow the name order: "asst" is 0, "doc" 1, "node" 2, "parTrans" 3, "pres"
     * 4 and "sibTrans" 5.
     */
    private static BiMap nodeTypes = ScalarMapFactory.createMap(new String[]{
            "node", "asst", "doc", "pres", "parTrans", "sibTrans"
    }, new int[]{
            2, 0, 1, 4, 3, 5
    });

    private static BiMap anchorTypes = ScalarMapFactory.createMap(new String[]{
            "b", "t"
    }, new int[]{
            0, 1
    });

    private static BiMap layoutTypes = ScalarMapFactory.createMap(new String[]{
            "composite", "conn", "cycle", "hierChild", "hierRoot", "lin", "pyra", "snake", "sp", "tx"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9
    });

    /**
     * Code 7 is "none", which parseAxisType returns for names it does not know.
     */
    private static BiMap axisTypes = ScalarMapFactory.createMap(new String[]{
            "ancst", "ancstOrSelf", "ch", "des", "desOrSelf", "follow", "followSib",
            "none", "par", "preced", "precedSib", "root", "self"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12
    });

    private static BiMap ruleTypes = ScalarMapFactory.createMap(new String[]{
            "all", "asst", "doc", "node", "nonAsst", "nonNorm", "norm", "parTrans", "pres", "sibTrans"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9
    });

    private static BiMap comparisonOps = ScalarMapFactory.createMap(new String[]{
            "equ", "gte", "lte", "none"
    }, new int[]{
            0, 1, 2, 3
    });

    private static BiMap pointAxes = ScalarMapFactory.createMap(new String[]{
            "ch", "des", "self"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap directions = ScalarMapFactory.createMap(new String[]{
            "norm", "rev"
    }, new int[]{
            0, 1
    });

    private static BiMap varAlignments = ScalarMapFactory.createMap(new String[]{
            "hang", "init", "l", "r", "std"
    }, new int[]{
            0, 1, 2, 3, 4
    });

    private static BiMap branchKinds = ScalarMapFactory.createMap(new String[]{
            "branch", "none", "one"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap levelKinds = ScalarMapFactory.createMap(new String[]{
            "ctr", "lvl", "none"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap matchKinds = ScalarMapFactory.createMap(new String[]{
            "exact", "rel"
    }, new int[]{
            0, 1
    });

    private static BiMap positionKinds = ScalarMapFactory.createMap(new String[]{
            "cnt", "depth", "maxDepth", "pos", "posEven", "posOdd", "revPos", "var"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7
    });

    /**
     * "none" is 0 and the other names are 1 to 9, so the parse default of 0 means "none".
     */
    private static BiMap boolOptions = ScalarMapFactory.createMap(new String[]{
            "animLvl", "animOne", "bulEnabled", "chMax", "chPref", "dir", "hierBranch", "none", "orgChart", "resizeHandles"
    }, new int[]{
            1, 2, 3, 4, 5, 6, 7, 0, 8, 9
    });

    private static BiMap comparators = ScalarMapFactory.createMap(new String[]{
            "equ", "gt", "gte", "lt", "lte", "neq"
    }, new int[]{
            0, 1, 2, 3, 4, 5
    });

    private static BiMap cycleKinds = ScalarMapFactory.createMap(new String[]{
            "cycle", "repeat", "span"
    }, new int[]{
            0, 1, 2
    });

    /**
     * "ccw" is 0 and "cw" is 1, so parseRotation falls back to "cw".
     */
    private static BiMap rotations = ScalarMapFactory.createMap(new String[]{
            "cw", "ccw"
    }, new int[]{
            1, 0
    });

    private static BiMap fromKinds = ScalarMapFactory.createMap(new String[]{
            "fromB", "fromL", "fromR", "fromT"
    }, new int[]{
            0, 1, 2, 3
    });

    private static BiMap sideKinds = ScalarMapFactory.createMap(new String[]{
            "ctr", "l", "r"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap vertAlignKinds = ScalarMapFactory.createMap(new String[]{
            "b", "mid", "t"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap dimensions = ScalarMapFactory.createMap(new String[]{
            "1D", "2D"
    }, new int[]{
            0, 1
    });

    private static BiMap horizAlignKinds = ScalarMapFactory.createMap(new String[]{
            "ctr", "l", "none", "r"
    }, new int[]{
            0, 1, 2, 3
    });

    private static BiMap vertAlignWithNone = ScalarMapFactory.createMap(new String[]{
            "b", "mid", "none", "t"
    }, new int[]{
            0, 1, 2, 3
    });

    /**
     * The result has one entry per space-separated part, each judged by XmlStreamReader.isTrue.
     */
    static boolean[] parseBooleans(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ' ');
        boolean[] result = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = XmlStreamReader.isTrue(parts[i]);
        }
        return result;
    }

    /**
     * Example: {true, false} builds "true false " and trims it to "true false".
     */
    static String formatBooleans(boolean[] value) {
        StringBuilder sb = new StringBuilder();
        for (boolean b : value) {
            TextBuilders.appendIfNotNull(sb, b ? "true" : "false");
            sb.append(' ');
        }
        return StringUtils2.trim(sb.toString());
    }

    /**
     * Each part is read by NumberFormat2.parseLegacyInt, so what a part that is not a number gives
     * depends on that method.
     */
    static int[] parseInts(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ' ');
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = NumberFormat2.parseLegacyInt(parts[i]);
        }
        return result;
    }

    /**
     * Example: {3, -1} gives "3 -1"; an empty array gives the trim of "".
     */
    static String formatInts(int[] value) {
        StringBuilder sb = new StringBuilder();
        for (int n : value) {
            sb.append(n);
            sb.append(' ');
        }
        return StringUtils2.trim(sb.toString());
    }

    /**
     * Blank input gives null. A plain integer such as "5" becomes an IntKey; anything else
     * becomes a GuidModelId built from the text.
     */
    static ModelId parseValue(String value) {
        if (!Checks.hasText(value)) return null;
        int i = NumberFormat2.tryParseInt(value);
        // Integer.MIN_VALUE marks a value that is not a plain integer
        if (i == Integer.MIN_VALUE) {
            // The text is wrapped in a ByteEncoder and kept as an ObjectKey; formatValue later
            // prints it upper-cased inside braces.
            return new ObjectKey(new ByteEncoder(value));
        } else {
            return new IntKey(i);
        }
    }

    /**
     * An IntKey of 5 gives "5", an ObjectKey gives "{" plus its upper-cased text plus "}", and a
     * value of neither class gives "".
     */
    static String formatValue(ModelId value) {
        IntKey iv = Cast.as(value, IntKey.class);
        if (iv != null) {
            return iv.toString();
        }
        ObjectKey sv = Cast.as(value, ObjectKey.class);
        if (sv != null) {
            return "{" + sv.toString().toUpperCase() + "}";
        } else {
            return "";
        }
    }

    static int parseRelType(String value) {
        // Names not in the map give 0, which is "parOf".
        return relTypes.getValue(value, 0);
    }

    static String formatRelType(int value) {
        return relTypes.getName(value, "");
    }

    static int parseNodeType(String value) {
        // Names not in the map give 2, which is "node".
        return nodeTypes.getValue(value, 2);
    }

    static String formatNodeType(int value) {
        return nodeTypes.getName(value, "");
    }

    static int parseAnchorType(String value) {
        // Names not in the map give 0, which is "b".
        return anchorTypes.getValue(value, 0);
    }

    static String formatAnchorType(int value) {
        return anchorTypes.getName(value, "");
    }

    static int parseLayoutType(String value) {
        // Names not in the map give 0, which is "composite".
        return layoutTypes.getValue(value, 0);
    }

    static String formatLayoutType(int value) {
        return layoutTypes.getName(value, "");
    }

    static int parseAxisType(String value) {
        return axisTypes.getValue(value, 7);
    }

    static String formatAxisType(int value) {
        return axisTypes.getName(value, "");
    }

    /**
     * Each part is read with the axisTypes map, not pointAxes, so "ch self" gives {2, 12}.
     */
    static int[] parsePointAxes(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ' ');
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parseAxisType(parts[i]);
        }
        return result;
    }

    /**
     * Each code is formatted with the axisTypes map, so {2, 12} gives "ch self".
     */
    static String formatPointAxes(int[] value) {
        StringBuilder sb = new StringBuilder();
        for (int n : value) {
            TextBuilders.appendIfNotNull(sb, formatAxisType(n));
            sb.append(' ');
        }
        return StringUtils2.trim(sb.toString());
    }

    static int parseRuleType(String value) {
        // Names not in the map give 0, which is "all".
        return ruleTypes.getValue(value, 0);
    }

    static String formatRuleType(int value) {
        return ruleTypes.getName(value, "");
    }

    /**
     * Example: "all pres" gives {0, 8}.
     */
    static int[] parseRuleTypes(String value) {
        String[] parts = StringUtils2.splitOnChar(value, ' ');
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parseRuleType(parts[i]);
        }
        return result;
    }

    static String formatRuleTypes(int[] value) {
        StringBuilder sb = new StringBuilder();
        for (int n : value) {
            TextBuilders.appendIfNotNull(sb, formatRuleType(n));
            sb.append(' ');
        }
        return StringUtils2.trim(sb.toString());
    }

    static int parseComparisonOp(String value) {
        // Names not in the map give 3, which is "none".
        return comparisonOps.getValue(value, 3);
    }

    static String formatComparisonOp(int value) {
        return comparisonOps.getName(value, "");
    }

    static int parsePointAxis(String value) {
        // Names not in the map give 2, which is "self".
        return pointAxes.getValue(value, 2);
    }

    static String formatPointAxis(int value) {
        return pointAxes.getName(value, "");
    }

    static int parseDirection(String name) {
        // Names not in the map give 0, which is "norm".
        return directions.getValue(name, 0);
    }

    static String formatDirection(int value) {
        return directions.getName(value, "");
    }

    static int parseVarAlign(String name) {
        // Names not in the map give 4, which is "std".
        return varAlignments.getValue(name, 4);
    }

    static String formatVarAlign(int value) {
        return varAlignments.getName(value, "");
    }

    static int parseBranchKind(String name) {
        // Names not in the map give 2, which is "one".
        return branchKinds.getValue(name, 2);
    }

    static String formatBranchKind(int value) {
        return branchKinds.getName(value, "");
    }

    static int parseLevelKind(String name) {
        // Names not in the map give 2, which is "none".
        return levelKinds.getValue(name, 2);
    }

    static String formatLevelKind(int value) {
        return levelKinds.getName(value, "");
    }

    static int parseMatchKind(String name) {
        // Names not in the map give 1, which is "rel".
        return matchKinds.getValue(name, 1);
    }

    static String formatMatchKind(int value) {
        return matchKinds.getName(value, "");
    }

    static int parsePosition(String name) {
        // Names not in the map give 0, which is "cnt".
        return positionKinds.getValue(name, 0);
    }

    static String formatPosition(int value) {
        return positionKinds.getName(value, "");
    }

    static int parseBoolOption(String name) {
        return boolOptions.getValue(name, 0);
    }

    static String formatBoolOption(int value) {
        return boolOptions.getName(value, "");
    }

    static int parseComparator(String name) {
        // Names not in the map give 0, which is "equ".
        return comparators.getValue(name, 0);
    }

    static String formatComparator(int value) {
        return comparators.getName(value, "");
    }

    static int parseCycleKind(String name) {
        // Names not in the map give 2, which is "span".
        return cycleKinds.getValue(name, 2);
    }

    static String formatCycleKind(int value) {
        return cycleKinds.getName(value, "");
    }

    static int parseRotation(String name) {
        return rotations.getValue(name, 1);
    }

    static String formatRotation(int value) {
        return rotations.getName(value, "");
    }
}

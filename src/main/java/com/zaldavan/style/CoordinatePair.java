package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Reads the whole-number coordinates of VML point and rectangle lists, and VML path strings
 * ("m0,0l21600,0,21600,21600xe"): a path becomes its segment commands (first) and its vertices
 * (second), a formula reference such as "@3" a relative coordinate.
 */
class CoordinatePair {

    private final ArrayList<PathCommand> commands = new ArrayList<PathCommand>();
    private final ArrayList<Point2> points = new ArrayList<Point2>();

    private CoordinatePair() {
    }

    CoordinatePair(String path) {
        int i = 0;
        int x = 0;
        int y = 0;
        while (i < path.length()) {
            char c = path.charAt(i);
            if (!Character.isLetter(c)) {
                i++;
                continue;
            }
            // A two-letter name is tried first. At the end of the path only one letter remains.
            String name = path.substring(i, Math.min(i + 2, path.length()));
            int type = twoLetterType(name);
            // Only -2 means "not a two-letter name". The value -1 (ha to hi) is a known name whose
            // values are read and then dropped.
            if (type < -1) {
                name = name.substring(0, 1);
                type = oneLetterType(c);
            }
            i += name.length();
            int end = i;
            // A command's values run up to the next letter.
            while (end < path.length() && !Character.isLetter(path.charAt(end))) {
                end++;
            }
            ArrayList<Coordinate> values = readValues(path.substring(i, end));
            i = end;
            // Names of type -1 consume their values but add no command or point.
            if (type == -1) {
                continue;
            }
            // For t, r and v, the current point is added to each plain pair; pairs with a formula
            // reference are kept as they are. For example, after "m10,20", "r5,5" gives (15,25).
            boolean relative = name.equals("t") || name.equals("r") || name.equals("v");
            int count = 0;
            // An odd trailing value without a partner is ignored.
            for (int v = 0; v + 1 < values.size(); v += 2) {
                Coordinate px = values.get(v);
                Coordinate py = values.get(v + 1);
                if (relative && !px.isRelative() && !py.isRelative()) {
                    px = new Coordinate(x + px.getValue());
                    py = new Coordinate(y + py.getValue());
                }
                // The first pair of a move adds a move command of count 0. Each further pair adds
                // a line of one segment.
                if (type == 2) {
                    // the pairs after a move's first go on as lines
                    add(v == 0 ? 2 : 0, v == 0 ? 0 : 1);
                }
                points.add(new Point2(px, py));
                count++;
                // A curve moves the current point only after every third pair, its end point, so
                // all three points of a relative curve count from its start. Formula pairs never
                // move it.
                if (!px.isRelative() && !py.isRelative() && (type != 1 || count % 3 == 0)) {
                    x = px.getValue();
                    y = py.getValue();
                }
            }
            // One command per name, counting segments. A curve counts one per three pairs, so "c"
            // with 6 pairs gives 2.
            if (type != 2) {
                add(type, type == 1 ? count / 3 : count);
            }
        }
    }

    /** The path commands (segment types with their counts). */
    PathCommand[] getFirst() {
        return commands.toArray(new PathCommand[0]);
    }

    /** The vertices that the commands draw through. */
    Point2[] getSecond() {
        return points.toArray(new Point2[0]);
    }

    /**
     * Adds a command, joined to the previous one where both draw segments of the same type.
     */
    private void add(int type, int count) {
        // Consecutive segments of the same type merge, so "l0,0l1,1" gives one line of count 2.
        // Moves are never merged.
        if (count > 0 && type != 2 && !commands.isEmpty()) {
            PathCommand last = commands.get(commands.size() - 1);
            if (last.getPathType() == type && last.getCount() > 0) {
                commands.set(commands.size() - 1, new PathCommand(type, last.getCount() + count));
                return;
            }
        }
        // A command with no segments is kept only for moves, x, e, nf and ns. Other empty commands
        // are dropped.
        if (count > 0 || type >= 2 && type <= 4 || type == 0xaa || type == 0xab) {
            commands.add(new PathCommand(type, count));
        }
    }

    /**
     * The command of a two-letter name: the escapes (no fill, no stroke, the arcs and quadrants)
     * and the ignored extensions (ha to hi); -2 when the name is not one.
     */
    private static int twoLetterType(String name) {
        switch (name) {
            case "nf": return 0xaa;
            case "ns": return 0xab;
            case "ae": return 0xa1;
            case "al": return 0xa2;
            case "at": return 0xa3;
            case "ar": return 0xa4;
            case "wa": return 0xa5;
            case "wr": return 0xa6;
            case "qx": return 0xa7;
            case "qy": return 0xa8;
            case "qb": return 0xa9;
            case "ha": case "hb": case "hc": case "hd": case "he": case "hf": case "hg": case "hh": case "hi":
                return -1;
        }
        return -2;
    }

    /** The command of a one-letter name (relative moves, lines and curves as their absolute forms). */
    private static int oneLetterType(char c) {
        switch (c) {
            case 'm': case 't': return 2;
            case 'l': case 'r': return 0;
            case 'c': case 'v': return 1;
            case 'x': return 3;
            case 'e': return 4;
        }
        return -1;
    }

    /**
     * The values of one command: separated by commas or spaces, an empty value between two commas
     * is 0, "@n" is formula n.
     */
    private static ArrayList<Coordinate> readValues(String text) {
        ArrayList<Coordinate> values = new ArrayList<Coordinate>();
        if (text.trim().length() == 0) {
            return values;
        }
        // The limit -1 keeps trailing empty parts, so "0,,5" gives 0, 0, 5 and a trailing comma
        // adds a 0.
        for (String part : text.split(",", -1)) {
            String[] tokens = part.trim().split("\\s+");
            for (String token : tokens) {
                values.add(toCoordinate(token));
            }
        }
        return values;
    }

    static Coordinate toCoordinate(String token) {
        token = token.trim();
        if (token.startsWith("@")) {
            // "@3" gives formula 3, flagged as relative.
            return new Coordinate(parse(token.substring(1)), true);
        }
        // Decimals are rounded to the nearest whole number, so "2.5" gives 3. Non-numeric text
        // throws NumberFormatException.
        return new Coordinate(token.length() == 0 ? 0 : (int) Math.round(Double.parseDouble(token)));
    }

    /**
     * The number in the text, with an optional minus sign; surrounding spaces are ignored and an
     * empty text gives 0.
     */
    static int parse(String text) {
        String value = text.trim();
        // Text that is not a whole number throws NumberFormatException.
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }
}

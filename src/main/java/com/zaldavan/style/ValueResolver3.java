package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adjust values (avLst) and guides (gdLst) of a DrawingML shape geometry. evaluate(w, h)
 * computes every entry in document order, adjust values first, so a guide may use any entry
 * before it; names that no entry defines are the built-in shape guides.
 */
class ValueResolver3 implements EvalContext {
    /**
     * Raw lists of Guide in document order, which is also the order evaluate computes them in.
     */
    private ArrayList adjustValues = new ArrayList();
    private ArrayList guides = new ArrayList();
    private HashMap<String, Double> values = new HashMap<String, Double>();
    private double width;
    private double height;

    /**
     * An adjust value of a name already present (a preset default) replaces it in place.
     */
    void addAdjust(String name, String formula, boolean isPreset) {
        add(adjustValues, name, formula, isPreset);
    }

    void addGuide(String name, String formula, boolean isPreset) {
        add(guides, name, formula, isPreset);
    }

    private static void add(ArrayList list, String name, String formula, boolean isPreset) {
        Guide guide = new Guide(name, new FormulaFactory().parse(formula), isPreset);
        for (int i = 0; i < list.size(); i++) {
            // Replacing in place keeps the first entry's position, so the evaluation order stays
            // the same.
            if (name.equals(((Guide) list.get(i)).getName())) {
                list.set(i, guide);
                return;
            }
        }
        list.add(guide);
    }

    ArrayList getAdjustValues() {
        return adjustValues;
    }

    ArrayList getGuides() {
        return guides;
    }

    /**
     * The lists and map are new, so adding entries to the copy leaves this one alone. The Guide
     * entries themselves are shared.
     */
    ValueResolver3 copy() {
        ValueResolver3 copy = new ValueResolver3();
        copy.adjustValues = new ArrayList(adjustValues);
        copy.guides = new ArrayList(guides);
        copy.values = new HashMap<String, Double>(values);
        copy.width = width;
        copy.height = height;
        return copy;
    }

    /**
     * Computes all entries for a shape of the given size.
     */
    void evaluate(double width, double height) {
        this.width = width;
        this.height = height;
        // Cleared first, so a guide sees only entries computed earlier in this pass, never values
        // left from a previous size.
        values.clear();
        for (Object item : adjustValues) {
            Guide guide = (Guide) item;
            values.put(guide.getName(), guide.getExpression().evaluate(this));
        }
        for (Object item : guides) {
            Guide guide = (Guide) item;
            values.put(guide.getName(), guide.getExpression().evaluate(this));
        }
    }

    /**
     * A number, or the name of a computed entry or built-in guide.
     */
    double evaluate(String value) {
        return ValueResolver4.resolveValue(value, this);
    }

    @Override
    public double lookupValue(String name) {
        // Computed entries win over built-ins, so an entry named w hides the width.
        Double value = values.get(name);
        if (value != null)
            return value.doubleValue();
        double ss = Math.min(width, height);
        switch (name) {
            case "w": case "r": return width;
            case "h": case "b": return height;
            case "l": case "t": return 0.0;
            case "hc": return width / 2.0;
            case "vc": return height / 2.0;
            case "ls": return Math.max(width, height);
            case "ss": return ss;
            // Angles are in 60000ths of a degree, so cd2 is 180 degrees and cd4 is 90.
            case "cd2": return 10800000.0;
            case "cd4": return 5400000.0;
            case "cd8": return 2700000.0;
            case "3cd4": return 16200000.0;
            case "3cd8": return 8100000.0;
            case "5cd8": return 13500000.0;
            case "7cd8": return 18900000.0;
        }
        // wdN, hdN and ssdN divide the width, height or shorter side by N.
        String[] prefixes = { "wd", "hd", "ssd" };
        double[] bases = { width, height, ss };
        for (int i = 0; i < prefixes.length; i++) {
            if (name.startsWith(prefixes[i]) && name.length() > prefixes[i].length()) {
                try {
                    // For example, wd4 of width 400 gives 100, and ssd2 of a 300 by 200 shape
                    // gives 100.
                    return bases[i] / Integer.parseInt(name.substring(prefixes[i].length()));
                } catch (NumberFormatException e) {
                    // A suffix that is not a number, such as wdx, ends the search and throws
                    // below.
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Unknown shape guide: " + name);
    }
}

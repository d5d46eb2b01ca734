/*
 * Represents an integer range and can subtract a list of ranges from it. subtract keeps a working
 * list that starts as this interval alone. Each cutting range splits every piece it overlaps into
 * the parts before and after the cut, and passes other pieces through unchanged. The result can
 * therefore hold zero, one or several pieces. equals and hashCode both use start and end.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class Interval {
    private int start;
    private int end;

    Interval(int start, int end) {
        this.end = end;
        this.start = start;
    }

    int getStart() {
        return this.start;
    }

    int getEnd() {
        return this.end;
    }

    boolean overlaps(Interval other) {
        // Strict comparisons mean that ranges which only touch, such as 0 to 5 and 5 to 8, do not
        // overlap.
        return this.getStart() < other.getEnd() && this.getEnd() > other.getStart();
    }

    // Returns the parts of this interval not covered by any of the given intervals
    ArrayList subtract(ArrayList others) {
        ArrayList<Interval> remaining = new ArrayList<Interval>();
        ListUtils.addAndGetIndex(remaining, this);
        Iterator othersIterator = others.iterator();

        while(othersIterator.hasNext()) {
            Interval cut = (Interval)othersIterator.next();
            ArrayList pieces = new ArrayList();
            Iterator remainingIterator = remaining.iterator();

            while(remainingIterator.hasNext()) {
                Interval piece = (Interval)remainingIterator.next();
                if (piece.overlaps(cut)) {
                    // Piece 0 to 10 cut by 3 to 6 keeps 0 to 3 here and 6 to 10 below. A cut of 0
                    // to 12 keeps neither part.
                    if (cut.getStart() > piece.getStart()) {
                        ListUtils.addAndGetIndex(pieces, new Interval(piece.getStart(), cut.getStart()));
                    }

                    if (cut.getEnd() < piece.getEnd()) {
                        ListUtils.addAndGetIndex(pieces, new Interval(cut.getEnd(), piece.getEnd()));
                    }
                } else {
                    ListUtils.addAndGetIndex(pieces, piece);
                }
            }

            remaining = pieces;
        }

        return remaining;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Interval)) {
            return false;
        } else {
            Interval other = (Interval)obj;
            return other.getStart() == this.getStart() && other.getEnd() == this.getEnd();
        }
    }

    @Override
    public int hashCode() {
        return this.start * 397 ^ this.end;
    }
}

/*
 * Merges a list of outlines, held as legs of points, by clipping pairs against each other.
 * mergeContours folds each contour into the running list through clipPair. clipPair uses
 * splitEdges and collectCrossings to cut each leg's edge path into open pieces lying outside the
 * other leg. combine then stitches those pieces end to end into outlines, removing each piece from
 * its list as it is used.
 */
package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.Leg;
import imaging.ListUtils;
import imaging.PointList;
import imaging.Segment;
import java.util.ArrayList;

class PolygonClipper {
    ArrayList mergeContours(ArrayList contours) {
        // Fewer than two contours come back as the same list, unchanged.
        if (contours.size() < 2) {
            return contours;
        } else {
            ArrayList<Leg> current = new ArrayList<Leg>(1);
            ListUtils.addAndGetIndex(current, contours.get(0));

            ArrayList<Leg> result = current;
            for(int i = 1; i < contours.size(); ++i) {
                // Each leg of current that the next contour joins into one outline is replaced by
                // that outline; legs it does not join are kept, and the contour is added once.
                result = new ArrayList<Leg>();
                Leg next = (Leg)contours.get(i);
                for(int j = 0; j < current.size(); ++j) {
                    Leg existing = current.get(j);
                    ArrayList merged = clipPair(existing, next);
                    // One outline back means the pair fused. existing is dropped and the fused
                    // outline becomes next, so later legs are clipped against it. Zero or several
                    // outlines leave existing in place.
                    if (merged.size() == 1) {
                        next = (Leg)merged.get(0);
                    } else {
                        result.add(existing);
                    }
                }

                result.add(next);
                current = result;
            }

            return result;
        }
    }

    private ArrayList clipPair(Leg first, Leg second) {
        first.setProcessed(true);
        second.setProcessed(true);
        ArrayList firstPieces = splitEdges(first, second);
        ArrayList secondPieces = splitEdges(second, first);
        return combine(firstPieces, secondPieces);
    }

    // Removes and returns the first leg that starts where the given leg ends
    private Leg takeMatch(Leg leg, ArrayList candidates) {
        long lastPoint = leg.getPoints().get(leg.getPoints().size() - 1);

        for(int i = 0; i < candidates.size(); ++i) {
            Leg candidate = (Leg)candidates.get(i);
            if (CurveMath2.isSamePoint(lastPoint, candidate.getPoints().get(0))) {
                // Removing the match stops a piece from being used twice, which lets combine's
                // loop run out of pieces and stop.
                candidates.remove(candidate);
                return candidate;
            }
        }

        return null;
    }

    // Cuts the outline of the first leg into open pieces lying outside the second leg
    private ArrayList splitEdges(Leg leg, Leg other) {
        if (leg.getPoints().size() == 0) {
            return new ArrayList(0);
        } else {
            Leg piece = new Leg();
            ArrayList pieces = new ArrayList();

            // The extra last step wraps to index 0 and walks the first edge again. This lets the
            // piece still open after the closing edge carry on to the first edge's crossing.
            for(int i = 0; i <= leg.getPoints().size(); ++i) {
                int startIndex = i;
                if (i == leg.getPoints().size()) {
                    startIndex = 0;
                }

                int endIndex = startIndex == leg.getPoints().size() - 1 ? 0 : startIndex + 1;
                long start = leg.getPoints().get(startIndex);
                long end = leg.getPoints().get(endIndex);
                boolean startInside = CurveMath2.containsPoint(start, other);
                boolean endInside = CurveMath2.containsPoint(end, other);
                // Only vertices outside other are kept, because the pieces trace the part of leg
                // that lies outside it.
                if (!startInside) {
                    piece.getPoints().add(start);
                }

                PointList crossings = this.collectCrossings(new Segment(start, end), other);
                // May clear the crossings, in which case the edge does not split the piece.
                this.dropRedundant(start, crossings);
                // Edges with one or two crossings split the path; edges with three or more are
                // treated as if they had none.
                if (crossings.size() != 0 && crossings.size() <= 2) {
                    piece.getPoints().add(crossings.get(0));
                    // When both ends are inside and there are two crossings, the stretch between
                    // the crossings lies outside. Both crossings go into the piece before it
                    // closes.
                    if (crossings.size() == 2 && endInside && startInside) {
                        piece.getPoints().add(crossings.get(1));
                    }

                    // An edge heading inward, or starting outside, ends the piece at its crossing.
                    // An edge going from inside to outside instead opens the piece with that
                    // crossing.
                    if (endInside || !startInside) {
                        piece.setClosed(false);
                        ListUtils.addAndGetIndex(pieces, piece);
                        piece = new Leg();
                    }

                    // Both ends outside with two crossings means the edge cuts through other, so
                    // the new piece resumes at the second crossing.
                    if (crossings.size() == 2 && !endInside && !startInside) {
                        piece.getPoints().add(crossings.get(1));
                    }
                }
            }

            if (piece.getPoints().size() > 1) {
                piece.setClosed(false);
                ListUtils.addAndGetIndex(pieces, piece);
            }

            return pieces;
        }
    }

    /**
     * Clears the crossings when CurveMath2.isWithin places the second crossing within the first
     * crossing's distance from origin.
     */
    private void dropRedundant(long origin, PointList crossings) {
        if (crossings.size() >= 2) {
            float distance = CurveMath2.distance(origin, crossings.get(0));
            if (CurveMath2.isWithin(origin, crossings.get(1), distance)) {
                crossings.clear();
            }
        }
    }

    // Joins pieces end to end, preferring to continue on the other side's pieces
    private ArrayList combine(ArrayList first, ArrayList second) {
        ArrayList<Leg> contours = new ArrayList<Leg>();
        Leg contour = new Leg();
        int side = 0;
        ArrayList[] sides = new ArrayList[]{first, second};
        // An empty first list makes stitching start on the second list. If both are empty, get(0)
        // below throws IndexOutOfBoundsException.
        if (sides[side].size() == 0) {
            side = side == 0 ? 1 : 0;
        }

        Leg firstLeg = (Leg)sides[side].get(0);
        sides[side].remove(firstLeg);
        Leg current = firstLeg;

        while(current != null) {
            this.appendContour(current, contour);
            // A piece on the opposite side that starts at current's end is tried first, so
            // outlines alternate between the two legs' outside pieces.
            Leg next = this.takeMatch(current, sides[side == 0 ? 1 : 0]);
            if (next == null) {
                next = this.takeMatch(current, sides[side]);
                if (next == null) {
                    // Nothing continues the chain, so the outline is closed and a new one starts
                    // from any remaining piece. If both lists are empty, next stays null and the
                    // loop ends.
                    this.finishContour(contour, contours);
                    contour = new Leg();
                    if (sides[side].size() > 0) {
                        next = (Leg)sides[side].get(0);
                        sides[side].remove(next);
                    } else {
                        side = side == 0 ? 1 : 0;
                        if (sides[side].size() > 0) {
                            next = (Leg)sides[side].get(0);
                            sides[side].remove(next);
                        }
                    }
                }

                current = next;
            } else {
                side = side == 0 ? 1 : 0;
                current = next;
            }
        }

        this.finishContour(contour, contours);
        return contours;
    }

    private void finishContour(Leg contour, ArrayList contours) {
        // Outlines of two points or fewer are dropped. A last point equal to the first is removed
        // so that the start is not stored twice.
        if (contour.getPoints().size() > 2) {
            if (CurveMath2.isSamePoint(contour.getPoints().get(0), contour.getPoints().get(contour.getPoints().size() - 1))) {
                contour.getPoints().removeAt(contour.getPoints().size() - 1);
            }

            ListUtils.addAndGetIndex(contours, contour);
        }

    }

    private void appendContour(Leg leg, Leg contour) {
        long firstPoint = leg.getPoints().get(0);
        // When leg begins where contour ends, its first point is skipped. subList(1, size - 1)
        // also leaves out leg's last point, so a two-point leg adds nothing in this case.
        if (contour.getPoints().size() != 0 && CurveMath2.isSamePoint(contour.getPoints().get(contour.getPoints().size() - 1), firstPoint)) {
            contour.getPoints().addAll(leg.getPoints().subList(1, leg.getPoints().size() - 1));
        } else {
            contour.getPoints().addAll(leg.getPoints());
        }

    }

    private PointList collectCrossings(Segment segment, Leg leg) {
        PointList crossings = new PointList();
        long[] hit = new long[1];

        int i;
        int next;
        for(i = 0; i < leg.getPoints().size(); ++i) {
            // The last point pairs with index 0 so that the closing edge is tested too. A
            // one-point leg tests a zero-length edge.
            next = 0;
            if (i < leg.getPoints().size() - 1) {
                next = i + 1;
            }

            if (Segment.intersectSegments(segment, new Segment(leg.getPoints().get(i), leg.getPoints().get(next)), hit, false)) {
                // Crossings are kept in the order of leg's edges, not in their order along
                // segment.
                crossings.add(hit[0]);
            }
        }

        return crossings;
    }
}

package com.zaldavan.style;

import imaging.Pen;
import java.util.ArrayList;

/**
 * A custom dash (a:custDash): one point per dash stop, x the dash length and y the space after it,
 * both as fractions of the line width.
 */
class PointPath extends AbstractStyleApplier {
    private ArrayList points = new ArrayList();

    ArrayList getPoints() {
        return points;
    }

    @Override
    void apply(Pen pen) {
        // Each stop gives two entries, the dash and then the space. Stops (3, 1) and (1, 1) give
        // [3, 1, 1, 1]. No stops give an empty pattern.
        float[] pattern = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            Point2D2 stop = (Point2D2) points.get(i);
            pattern[2 * i] = (float) stop.getX();
            pattern[2 * i + 1] = (float) stop.getY();
        }
        pen.setDashPattern(pattern);
    }

    @Override
    int getLevel() {
        return 0;
    }
}

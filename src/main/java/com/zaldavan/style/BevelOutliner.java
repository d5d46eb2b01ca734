/*
 * Builds the side walls of an extruded outline from flat faces. For each polygon of each input
 * face it emits one quad per edge, running from the edge to a copy of it at depth minus the scale,
 * and one joint quad per corner that bridges the walls of the two edges meeting there. apply only
 * forwards to buildBevelFaces, which walks the corners in order and calls createEdgeFace and
 * createJoinFace. createJoinFace reads corners back out of the two edge faces, so it relies on the
 * point order that createEdgeFace gives them.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class BevelOutliner implements Filter {

    @Override
    public imaging.Face[] apply(imaging.Face[] faces, float scale) {
        return buildBevelFaces(faces, scale);
    }

    /**
     * A polygon of n points adds 2n faces, an edge face then its joint face per corner, so a
     * triangle yields six; each new face takes the order of the face it came from.
     */
    private static imaging.Face[] buildBevelFaces(imaging.Face[] faces, float tileOffset) {
        ArrayList rect = new ArrayList<>();
        for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
            imaging.Face face = faces[faceIndex];
            for (int polygonIndex = 0; polygonIndex < face.polygonCount(); polygonIndex++) {
                imaging.Polygon polygon = face.getPolygon(polygonIndex);
                // One-point polygons are skipped: with a single point afterNext would reach 2 and
                // never wrap back to 0.
                if (polygon.getPointCount() != 1) {
                    // each edge yields a side face plus a joint face towards the next edge
                    imaging.Face previous = null;
                    // next and afterNext run one and two points ahead of current and wrap to 0, so
                    // with four points current 3 pairs with next 0 and afterNext 1.
                    int next = 0;
                    int afterNext = 1;
                    for (int current = 0; current < polygon.getPointCount(); current++) {
                        next++;
                        afterNext++;
                        if (next == polygon.getPointCount()) {
                            next = 0;
                        }
                        if (afterNext == polygon.getPointCount()) {
                            afterNext = 0;
                        }
                        // Reusing previous makes each edge face the same object as the second face
                        // of the last joint; only the first corner builds its own.
                        imaging.Face edge = previous != null ? previous : createEdgeFace(face.getOrder(), polygon.getPoint(current).getSelf(), polygon.getPoint(next).getSelf(), -tileOffset);
                        imaging.ListUtils.addAndGetIndex(rect, edge);
                        // On the last corner this builds a second face for the edge from the first
                        // point, which is never added and only closes the final joint.
                        previous = createEdgeFace(face.getOrder(), polygon.getPoint(next).getSelf(), polygon.getPoint(afterNext).getSelf(), -tileOffset);
                        imaging.ListUtils.addAndGetIndex(rect, createJoinFace(face.getOrder(), edge, previous));
                    }
                }
            }
        }
        return (imaging.Face[]) imaging.ListUtils.toTypedArray(rect, imaging.Face.class);
    }

    private static imaging.Face createEdgeFace(int order, imaging.Point3 start, imaging.Point3 end, float z) {
        imaging.Point3 startCopy = start.getSelf();
        imaging.Point3 endCopy = end.getSelf();
        startCopy.setZ(z);
        endCopy.setZ(z);
        imaging.Vector3 edge = new imaging.Vector3(start, end);
        imaging.Vector3 normal = new imaging.Vector3(start, startCopy).cross(edge);
        normal.normalize();
        imaging.Face face = new imaging.Face(normal, 8, order, null);
        imaging.Polygon polygon = new imaging.Polygon();
        polygon.indexOfPoint(start);
        polygon.indexOfPoint(end);
        polygon.indexOfPoint(endCopy);
        polygon.indexOfPoint(startCopy);
        face.indexOfPolygon(polygon);
        return face;
    }

    private static imaging.Face createJoinFace(int order, imaging.Face first, imaging.Face second) {
        imaging.Vector3 normal = new imaging.Vector3(first.getPlane().getX() + second.getPlane().getX(), first.getPlane().getY() + second.getPlane().getY(), first.getPlane().getZ() + second.getPlane().getZ());
        normal.normalize();
        imaging.Face face = new imaging.Face(normal, 12, order, null);
        imaging.Polygon polygon = new imaging.Polygon();
        // m1 to m3 are the first face's start, end and end copy, and m4 is the second face's end,
        // so m2 is the shared corner and m3 that corner at depth.
        imaging.Point3 m1 = first.getPolygon(0).getPoint(0);
        imaging.Point3 m2 = first.getPolygon(0).getPoint(1);
        imaging.Point3 m3 = first.getPolygon(0).getPoint(2);
        imaging.Point3 m4 = second.getPolygon(0).getPoint(1);
        double dX = m2.getX() - m1.getX();
        double dY = m2.getY() - m1.getY();
        double len = Math.sqrt(Math.pow(dX, 2.0) + Math.pow(dY, 2.0));
        double ndx = len == 0 ? 0 : dX / len;
        double ndy = len == 0 ? 0 : dY / len;
        double dX2 = m4.getX() - m2.getX();
        double dY2 = m4.getY() - m2.getY();
        double len2 = Math.sqrt(Math.pow(dX2, 2.0) + Math.pow(dY2, 2.0));
        double ndx2 = len2 == 0 ? 0 : dX2 / len2;
        double ndy2 = len2 == 0 ? 0 : dY2 / len2;
        // The inset is capped at 0.5 and at the shorter edge. An edge of equal points has a
        // length of 0, so its direction above is taken as zero.
        double maxDist = Math.min(0.5, Math.min(len, len2));
        // With m1 (0,0), m2 (10,0) and m4 (10,3), maxDist is 0.5 and the quad runs from (9.5,0)
        // back along the incoming edge to (10,0.5) along the outgoing one, at both depths.
        polygon.indexOfPoint(new imaging.Point3(m2.getX() - maxDist * ndx, m2.getY() - maxDist * ndy, m2.getZ()));
        polygon.indexOfPoint(new imaging.Point3(m3.getX() - maxDist * ndx, m3.getY() - maxDist * ndy, m3.getZ()));
        polygon.indexOfPoint(new imaging.Point3(m3.getX() + maxDist * ndx2, m3.getY() + maxDist * ndy2, m3.getZ()));
        polygon.indexOfPoint(new imaging.Point3(m2.getX() + maxDist * ndx2, m2.getY() + maxDist * ndy2, m2.getZ()));
        face.indexOfPolygon(polygon);
        return face;
    }
}

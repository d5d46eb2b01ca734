/*
 * Collects an outline's subpaths into paths of transformed, shifted and packed points during a
 * visitor walk, then passes each path to an Evaluator when the group ends. The walk must call
 * enterGroup first, then for each path visitPath, then per closed contour visitClose, visitPoint
 * for each point and leaveClose, then leavePath, and finally exitGroup; each step fills the list
 * or builder that the step before it created. getPoints returns the mapped paths of the last
 * finished group.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class ContourVisitor extends imaging.Visitor2 {

    private ArrayList points;

    private imaging.Path[] segments;

    private imaging.Face[] faces;

    private imaging.Bounds bounds;

    private imaging.PointList pathBuilder;

    private ArrayList currentPoints;

    private imaging.Matrix2 transform;

    private imaging.Matrix2 accumulated;

    private imaging.Matrix2 baseTransform;

    private Evaluator mapper;

    private float offsetX;

    private float offsetY;

    private int index;

    private imaging.TransformVisitor boundsCalc;

    ContourVisitor(imaging.Matrix2 t, imaging.Matrix2 base, float offsetX, float offsetY, Evaluator mapper) {
        this.transform = t;
        this.baseTransform = base;
        this.mapper = mapper;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.boundsCalc = new imaging.TransformVisitor();
    }

    @Override
    public void enterGroup(imaging.Outline g) throws Exception {
        // Both arrays take one entry per subpath; index fills them in visit order, so a group must
        // not have more paths than subpathCount.
        int segmentCount = g.subpathCount();
        this.segments = new imaging.Path[segmentCount];
        this.accumulated = new imaging.Matrix2();
        int faceCount = g.subpathCount();
        this.faces = new imaging.Face[faceCount];
        this.bounds = new imaging.Bounds();
        // accumulated is base then transform and only goes to the mapper; visitPoint applies
        // transform alone.
        if (this.baseTransform != null) {
            this.accumulated.multiply(this.baseTransform);
        }
        this.accumulated.multiply(this.transform);
        this.index = 0;
    }

    @Override
    public void exitGroup(imaging.Outline g) throws Exception {
        for (int i = 0; i < this.segments.length; i++) {
            // Mapping waits until the group ends because every path is mapped with bounds covering
            // all front-facing paths of the group.
            this.segments[i] = this.mapper.mapPath(this.segments[i], this.faces[i], this.accumulated, this.bounds);
        }
        this.points = imaging.ListUtils.fromArray(this.segments);
        this.segments = null;
    }

    @Override
    public void visitPath(imaging.Face face) throws Exception {
        this.currentPoints = new ArrayList<>();
    }

    @Override
    public void leavePath(imaging.Face face) throws Exception {
        imaging.Path path = new imaging.Path();
        path.addAll(this.currentPoints);
        this.segments[this.index] = path;
        this.faces[this.index] = face;
        if (imaging.Orientation.isFrontFacing(face.getIndex())) {
            imaging.Bounds pathBounds = this.boundsCalc.computeBounds((imaging.Drawable) path);
            // While bounds equals Bounds.EMPTY, the first path's bounds replace it instead of
            // being unioned.
            this.bounds = imaging.Bounds.isSame(this.bounds, imaging.Bounds.EMPTY) ? pathBounds : imaging.Bounds.union(this.bounds, pathBounds);
        }
        this.index++;
    }

    @Override
    public void visitClose(imaging.Polygon t) throws Exception {
        this.pathBuilder = new imaging.PointList();
    }

    @Override
    public void leaveClose(imaging.Polygon t) throws Exception {
        // Each closed contour becomes one start op built from its packed points.
        imaging.ListUtils.addAndGetIndex(this.currentPoints, imaging.PathStartOp.fromPoints(this.pathBuilder.toArray(), false, true));
        this.pathBuilder = null;
    }

    @Override
    public void visitPoint(imaging.Point3 point) throws Exception {
        imaging.Point3 transformed = this.transform.transformPoint(point);
        long packed = imaging.PackedPointF.pack((float) transformed.getX() + this.offsetX, (float) transformed.getY() + this.offsetY);
        this.pathBuilder.add(packed);
    }

    /**
     * Null until the first exitGroup.
     */
    ArrayList getPoints() {
        return this.points;
    }
}

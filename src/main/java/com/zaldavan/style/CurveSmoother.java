/*
 * Adjusts the ends of paths built from three-point curve segments (start X, control Y, end Z) held
 * in ValueList, together with the Leg polylines attached to them. smoothPath takes the line
 * through a leg's first or last two points and walks the segments from that end. At the first
 * segment the line crosses, it moves the leg's end point to the crossing and copies the segments
 * up to the cut. If no segment is crossed, it snaps the leg end to the end tangent instead.
 * buildJoin and removeRedundant use findOverlap to locate crossings between segments and trim both
 * segments there, while adjustEndpoints makes two legs meet where their end lines cross. Points
 * travel as packed longs that are read with PackedPointF.
 */
package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.FloatList;
import imaging.Leg;
import imaging.Line;
import imaging.PackedPointF;
import imaging.ValueList;

class CurveSmoother
{
    /**
     * Walks v forward from its first segment when start is true, or backward from its last segment
     * otherwise, and intersects each segment with the line through valueArray[0] and
     * valueArray[1]. Segments before the first hit are appended whole to result. At the hit, the
     * leg's first (or last) point moves to the crossing, the split piece is appended and the walk
     * stops. When nothing is hit, it returns false with every segment appended.
     */
    private static boolean tryBezierFit(Leg leg, ValueList v, boolean start, long[] valueArray, ValueList result)
    {        
        int loopStop = v.size();
        int curveStop = 1; 
        int i;
        int step;
        
        if (start)
        {
            i = 0;
            step = 1; 
        }
        else
        {
            i = v.size() - 1;
            step = -1; 
            loopStop = -1;
            curveStop = -1; 
        }
        
        boolean found = false;
        // One test covers both directions. Forward, the product is size - i, so the loop runs
        // while i < size. Backward, it is (-1 - i) * -1 = i + 1, so it runs while i >= 0; with 3
        // segments, i goes 2, 1, 0.
        while ((loopStop - i) * curveStop > 0)
        {
            IntersectionResult ir = intersectSegment(valueArray[0], valueArray[1], v, i);
            if (ir.isValid())
            {
                found = true;

                // Only the first in-range crossing is used, even when the segment is hit twice.
                long ip = ir.getRoots()[0];
                float iParam = ir.getParams()[0];

                if (start)
                {
                    leg.getPoints().set(0, ip);
                    splitLeft(v, i, result, iParam);
                }
                else
                {
                    leg.getPoints().set(leg.getPoints().size() - 1, ip);
                    splitRight(v, i, result, iParam);
                }

                break;
            }

            result.addFrom(v, i);
            i = i + step;
        }
        return found;
    }
    
    private static IntersectionResult intersectSegment(long p0, long p1, ValueList v, int startIdx)
    {
        PointRef t = new PointRef(v, startIdx);
        
        // A near-horizontal line is solved on Y alone, because the other branch divides by the
        // line's Y difference, which would be zero or tiny here.
        boolean isHorizontal = CurveMath2.nearlyEqual(PackedPointF.getY(p1), PackedPointF.getY(p0));
        
        double[] roots = projectRoots(p0, p1, t, isHorizontal);
        
        return buildIntersection(p0, p1, t, roots, isHorizontal);
    }
    
    /**
     * Builds three coefficients from the segment's points and folds p0's offset into the last one,
     * so the solver's roots are candidate segment parameters where the segment meets the infinite
     * line through p0 and p1.
     */
    private static double[] projectRoots(long p0, long p1, PointRef t, boolean hseg)
    {
        if (hseg)
        {
            RootSolver rs = new RootSolver(
                    PackedPointF.getY(t.getX()),
                    PackedPointF.getY(t.getY()),
                    PackedPointF.getY(t.getZ()) - PackedPointF.getY(p0));
            return rs.solve();
        }
        else
        {
            // invS is the line's X change per unit of Y; for example, p0 (0,0) and p1 (2,4) give
            // 0.5. Every point on the line keeps invS * y - x equal to p0's value.
            float invS = (PackedPointF.getX(p1) - PackedPointF.getX(p0)) / (PackedPointF.getY(p1) - PackedPointF.getY(p0));
            RootSolver rs = new RootSolver(
                    invS * PackedPointF.getY(t.getX()) - PackedPointF.getX(t.getX()),
                    invS * PackedPointF.getY(t.getY()) - PackedPointF.getX(t.getY()),
                    invS * PackedPointF.getY(t.getZ()) - invS * PackedPointF.getY(p0) + PackedPointF.getX(p0) - PackedPointF.getX(t.getZ()));
            return rs.solve();
        }
    }
    
    /**
     * Keeps only the roots in [0, 1] and stores each kept parameter, and the segment point at it,
     * in order; the arrays have room for two entries. Returns an invalid result when no root falls
     * in range, including when the solver returns none.
     */
    private static IntersectionResult buildIntersection(long p0, long p1, PointRef t, double[] roots, boolean hseg)
    {
        final int rc = roots.length;
        if (0 == rc)
            return IntersectionResult.emptyResult();

        boolean inCommon = false;
        boolean mid = false;
        int resultTs = 0;
        long[] results = new long[] { 0, 0 };
        float[] params = new float[2];
        float q;
        for (int i = 0; i < rc; i++)
        {
            q = (float) roots[i];
            if (q < 0 || q > 1)
                continue;
            
            resultTs++;
            params[resultTs - 1] = q;

            float q1 = parameterRatio(q, p0, p1, t, hseg);

            boolean wm = q1 > 0 ||
                         q1 < 1;

            if (resultTs == 1) 
            {
                inCommon = wm;
            }
            else
            {
                mid = wm;
            }

            results[resultTs - 1] = t.pointAt(q);
        }

        if (0 == resultTs)
        {
            return IntersectionResult.emptyResult();
        }
        else
        {
            return new IntersectionResult(true, inCommon, mid, resultTs, results, params);
        }
    }
    
    private static float parameterRatio(float t, long p0, long p1, PointRef tr, boolean hseg)
    {
        float q1 = hseg ? PackedPointF.getX(p1) : PackedPointF.getY(p1);
        float q0 = hseg ? PackedPointF.getX(p0) : PackedPointF.getY(p0);
        long q = tr.pointAt(t);
        float q2 = hseg ? PackedPointF.getX(q) : PackedPointF.getY(q) - q0;
        return q2 / (q1 - q0);
    }
    
    /**
     * Adds t to roots when r1 lies in [0, 1] and is within 1E-4 of any value in s. It stops at the
     * first match, so t is added at most once per call, and it returns whether t was added.
     */
    private static boolean matchRoot(double r1, double[] s, FloatList roots, double t)
    {
        if (0 > r1 || r1 > 1)
            return false;

        boolean added = false;
        final double e = 1E-4;
        double r2;

        for (int i = 0; i < s.length; i++)
        {
            r2 = s[i];
            if (Math.abs(r1 - r2) >= e) 
                continue;

            roots.add((float) t);
            added = true;
            break;
        }
        return added;
    }
    
    /**
     * Finds where segment leg0First of v0 crosses segment leg1Start of v1. solveCoefficients
     * collects crossing parameters on the second segment into t0, and refineRoots then derives a
     * first-segment parameter for each into t1. The result returns t1 as T1 and t0 as T2, so T1
     * holds v0-side parameters and T2 holds v1-side parameters.
     */
    private static OverlapResult findOverlap(ValueList v0, int leg0First, ValueList v1, int leg1Start)
    {
        FloatList t0 = FloatList.create();
        FloatList t1 = FloatList.create();
        PointRef a1 = new PointRef(v0, leg0First);
        PointRef b1 = new PointRef(v1, leg1Start);

        solveCoefficients(a1, b1, t0);

        refineRoots(a1, b1, t0, t1);

        if (0 == t0.size())
        {
            return OverlapResult.emptyResult();
        }
        else
        {
            return new OverlapResult(true, t0.size(), t1, t0);
        }
    }
    
    /**
     * For each second-segment parameter, solves the X coordinate equation alone for the first
     * segment's parameter and keeps the first root in [0, 1]. A parameter with no such root adds
     * nothing to t1dest.
     */
    private static void refineRoots(PointRef a, PointRef b, FloatList t0src, FloatList t1dest)
    {
        final long a1 = a.getX();
        final long a2 = a.getY();
        final long b1 = a.getZ(); 
        final long c1 = b.getX();
        final long c2 = b.getY();
        final long b2 = b.getZ(); 
        
        for (int i = 0; i < t0src.size(); i++)
        {
            float t0 = t0src.get(i);

            RootSolver rs = new RootSolver(
                    -PackedPointF.getX(a1),
                    -PackedPointF.getX(a2),
                    -PackedPointF.getX(b1) + PackedPointF.getX(b2) + PackedPointF.getX(c2) * t0 + PackedPointF.getX(c1) * t0 * t0);
            double[] c1Roots = rs.solve();
            for (int j = 0; j < c1Roots.length; j++)
            {
                float tt = (float) c1Roots[j];
                if (0 > tt || tt > 1) 
                    continue;

                t1dest.add(tt);
                break;
            }
        }
    }
    
    /**
     * Combines 2D cross products of the two segments' points (f1 to f7) into five coefficients for
     * a single solver call. Its roots are candidate parameters on the second segment, which
     * evaluateRoots then checks.
     */
    private static void solveCoefficients(PointRef a, PointRef b, FloatList t0dest)
    {
        
        final long a1 = a.getX();
        final long a2 = a.getY();
        final long b1 = a.getZ(); 
        final long c1 = b.getX();
        final long c2 = b.getY();
        final long b2 = b.getZ(); 
        
        double f1 = PackedPointF.getX(a1) * PackedPointF.getY(a2) - PackedPointF.getX(a2) * PackedPointF.getY(a1);
        double f2 = PackedPointF.getX(c1) * PackedPointF.getY(a2) - PackedPointF.getX(a2) * PackedPointF.getY(c1);
        double f3 = PackedPointF.getX(c2) * PackedPointF.getY(a2) - PackedPointF.getX(a2) * PackedPointF.getY(c2);
        double f4 =
                PackedPointF.getX(a2) * (PackedPointF.getY(b1) - PackedPointF.getY(b2)) +
                PackedPointF.getY(a2) * (-PackedPointF.getX(b1) + PackedPointF.getX(b2));
        double f5 = PackedPointF.getX(c1) * PackedPointF.getY(a1) - PackedPointF.getX(a1) * PackedPointF.getY(c1);
        double f6 = PackedPointF.getX(c2) * PackedPointF.getY(a1) - PackedPointF.getX(a1) * PackedPointF.getY(c2);
        double f7 =
                PackedPointF.getX(a1) * (PackedPointF.getY(b1) - PackedPointF.getY(b2)) +
                PackedPointF.getY(a1) * (-PackedPointF.getX(b1) + PackedPointF.getX(b2));

        RootSolver fs = new RootSolver(
                -f5 * f5,
                -2 * f5 * f6,
                f1 * f2 - f6 * f6 - 2 * f5 * f7,
                f1 * f3 - 2 * f6 * f7,
                f1 * f4 - f7 * f7);
        double[] roots = fs.solve();
        
        evaluateRoots(a, b, roots, t0dest);
    }
        
    /**
     * For each candidate t2 in [0, 1], substitutes the second segment at t2 and solves separately
     * for the first segment's parameter on X and on Y. t2 is kept only if some in-range X root
     * lies within 1E-4 of some Y root, meaning both coordinates meet at one parameter.
     */
    private static void evaluateRoots(PointRef a, PointRef b, double[] roots, FloatList t0dest)
    {
        final long a1 = a.getX();
        final long a2 = a.getY();
        final long b1 = a.getZ(); 
        final long c1 = b.getX();
        final long c2 = b.getY();
        final long b2 = b.getZ(); 
        
        for (int i = 0; i < roots.length; i++)
        {
            double t2 = roots[i];
            if (0 > t2 || t2 > 1)
                continue;

            RootSolver rs = new RootSolver(
                    -PackedPointF.getX(a1),
                    -PackedPointF.getX(a2),
                    -PackedPointF.getX(b1) + PackedPointF.getX(b2) +
                    t2 * PackedPointF.getX(c2) + t2 * t2 * PackedPointF.getX(c1));
            double[] c1Roots = rs.solve();

            rs = new RootSolver(
                    -PackedPointF.getY(a1),
                    -PackedPointF.getY(a2),
                    -PackedPointF.getY(b1) + PackedPointF.getY(b2) +
                    t2 * PackedPointF.getY(c2) + t2 * t2 * PackedPointF.getY(c1));
            double[] c2Roots = rs.solve();

            // With no roots on either axis there is nothing to match, so the candidate is dropped.
            if (0 == c1Roots.length || 0 == c2Roots.length)
                continue;

            // Each t2 is recorded at most once, because the loop stops at the first X root that
            // matches.
            for (int j = 0; j < c1Roots.length; j++)
            {
                if (!matchRoot(c1Roots[j], c2Roots, t0dest, t2))
                    continue;

                break;
            }
        }
    }
    
    /**
     * For each pair of neighboring segments, inserts the trimmed pieces into v when findOverlap
     * reports a crossing, using the first T1 and T2 parameters. Lists with fewer than two segments
     * are left unchanged.
     */
    static void removeRedundant(ValueList v)
    {
        if (v.size() < 2)
            return;

        for (int i = 0; i < v.size() - 1; i++)
        {
            OverlapResult r = findOverlap(v, i, v, i + 1);
            if (r.isValid())
            {
                splitLeftAt(v, i, v, i, r.getT1().get(0));
                splitRightAt(v, i + 1, v, i + 1, r.getT2().get(0));
            }
            // Runs whether or not a crossing was found, so segment i always ends where segment i +
            // 1 starts.
            v.setZ(i, v.getX(i + 1));
        }
    }
    
    /**
     * continuing sets startFirst; otherwise endFirst is set. scanOverlaps fills the fresh left and
     * right lists with trimmed pieces. Only when no crossing is found does applyJoin try to extend
     * the end tangents to a join point, so a crossing leaves joined unset here.
     */
    static JoinResult buildJoin(ValueList v0, ValueList v1, boolean continuing)
    {
        JoinResult rc = new JoinResult();
        rc.setStartFirst(continuing);
        rc.setEndFirst(!continuing);

        rc.setLeft(new ValueList());
        rc.setRight(new ValueList());
        if (!scanOverlaps(v0, v1, rc.getLeft(), rc.getRight(), continuing))
            applyJoin(v0, v1, continuing, rc);

        return rc;
    }
    
    /**
     * Compares v0's start (when continuing) or end with v1's end (when continuing) or start. If
     * they are apart, it intersects v0's tangent at that end with v1's tangent at the opposite
     * end. iPt starts at packed 0 and stays 0 when the points coincide, and a 0 result is not
     * recorded as a join.
     */
    private static void applyJoin(ValueList v0, ValueList v1, boolean continuing, JoinResult result)
    {
        long[] iPt = new long[] { 0 };
        long connPoint = continuing ? v0.getX(0) : v0.getZ(v0.size() - 1);
        long splitPoint = !continuing ? v1.getX(0) : v1.getZ(v1.size() - 1);
        if (!CurveMath2.nearlyEqual(CurveMath2.distance(connPoint, splitPoint), 0))
            Line.intersect(endSegment(v0, continuing), endSegment(v1, !continuing), iPt);

        if (!PackedPointF.isEqual(iPt[0], 0))
        {
            result.setJoined(true);
            result.setJoinPoint(iPt[0]);
        }
    }
    
    /**
     * At the start, the tangent runs from the first control point to the first start point. At the
     * end, it runs from the last end point to the last control point.
     */
    private static Line endSegment(ValueList v, boolean atStart)
    {
        return atStart
            ? new Line(v.getY(0), v.getX(0))
            : new Line(v.getZ(v.size() - 1), v.getY(v.size() - 1));
    }
    
    /**
     * Tests every v0 segment against every v1 segment and stops at the first crossing, emitting
     * trimmed pieces. Until then, s0 collects the v0 segments already passed. s1 is cleared on
     * each outer step, so it holds only the v1 segments passed during that step. Returns false
     * when no pair crosses.
     */
    private static boolean scanOverlaps(ValueList v0, ValueList v1, ValueList s0, ValueList s1, boolean continuing)
    {
        // The first list is walked from its end when continuing, the second one the opposite way.
        for (int u0 = continuing ? v0.size() - 1 : 0; continuing ? u0 > -1 : u0 < v0.size(); u0 += continuing ? -1 : 1)
        {
            s1.clear();
            for (int u1 = !continuing ? v1.size() - 1 : 0; !continuing ? u1 > -1 : u1 < v1.size(); u1 += !continuing ? -1 : 1)
            {
                OverlapResult r = findOverlap(v0, u0, v1, u1);
                if (r.isValid())
                {
                    emitOverlap(v0, u0, v1, u1, s0, s1, continuing, r);
                    return true;
                }

                s1.addFrom(v1, u1);
            }

            s0.addFrom(v0, u0);
        }

        return false;
    }
    
    /**
     * When continuing, chooses the index of the largest T1 value. Otherwise t1a starts at
     * -Float.MAX_VALUE, so for T1 values in [0, 1] index 0 stays chosen. The T1 and T2 values at
     * that index then trim the segments. When not continuing, v0 keeps the part before the
     * crossing and v1 the part after it; when continuing, the reverse applies.
     */
    private static void emitOverlap(ValueList v0, int u0, ValueList v1, int u1, ValueList s0, ValueList s1, boolean continuing, OverlapResult r)
    {
        float t1a = -Float.MAX_VALUE;
        int tt1 = 0;
        for (int tt3 = 0; tt3 < r.getT1().size(); tt3++)
        {
            if ((!(continuing && r.getT1().get(tt3) > t1a)) &&
                (!(!continuing && r.getT1().get(tt3) <= t1a))) continue;
            t1a = r.getT1().get(tt3);
            tt1 = tt3;
        }

        float s1a = r.getT1().get(tt1);
        float s1b = r.getT2().get(tt1);

        if (!continuing)
        {
            splitLeft(v0, u0, s0, s1a);
            splitRight(v1, u1, s1, s1b);
        }
        else
        {
            splitRight(v0, u0, s0, s1a);
            splitLeft(v1, u1, s1, s1b);
        }
    }
    
    /**
     * Returns refValuePt unchanged when its distance to v's end (followingEndpoint) or start is at
     * most d1, the value CurveMath2.sumValues gives for v. Otherwise it returns the point d1 along
     * the reference line from its first point (followingEndpoint) or its second point. The step
     * goes backward when refValuePt has a smaller X than that point.
     */
    static long solveEndpoint(ValueList v, boolean followingEndpoint, long[] refValueRaw, long refValuePt)
    {
        float d1 = CurveMath2.sumValues(v);
        float d2 = CurveMath2.distance(refValuePt, followingEndpoint ? v.getZ(v.size() - 1) : v.getX(0));
        if (d2 <= d1)
            return refValuePt;

        Line lr = new Line(refValueRaw[0], refValueRaw[1]);
        long[] valuePt = new long[] { 0 };

        boolean rightDistance = PackedPointF.getX(refValuePt) < (followingEndpoint ? PackedPointF.getX(refValueRaw[0]) : PackedPointF.getX(refValueRaw[1]));
        lr.pointAt(followingEndpoint ? refValueRaw[0] : refValueRaw[1], (rightDistance ? -1 : 1) * d1, valuePt);

        return valuePt[0];
    }
    
    /**
     * Fallback when the reference line crosses no segment. It intersects the line with the list's
     * end tangent, limits the result with solveEndpoint, and writes it to the leg's first point
     * when followingEndpoint is true, or to its last point otherwise.
     */
    private static void relaxSegment(Leg l, ValueList list, boolean followingEndpoint, long[] refValuePt)
    {
        Line lr = new Line(refValuePt[0], refValuePt[1]);
        Line lc = followingEndpoint
            ? new Line(list.getY(list.size() - 1), list.getZ(list.size() - 1))
            : new Line(list.getY(0), list.getX(0));

        long[] ip = new long[] { 0 };
        Line.intersect(lr, lc, ip);
        ip[0] = solveEndpoint(list, followingEndpoint, refValuePt, ip[0]);

        if (followingEndpoint)
            l.getPoints().set(0, ip[0]);
        else
            l.getPoints().set(l.getPoints().size() - 1, ip[0]);
    }
    
    /**
     * Uses the leg's first two points as the reference line when followingEndpoint is true, or its
     * last two otherwise. A leg with fewer than two points returns origPt itself. Otherwise a new
     * list is returned; after a failed fit, it still holds every segment of origPt in walk order.
     */
    static ValueList smoothPath(Leg l, ValueList origPt, boolean followingEndpoint)
    {
        if (l.getPoints().size() < 2)
            return origPt;

        ValueList adjPath = new ValueList();
        long first;
        long second;
        if (followingEndpoint)
        {
            first = l.getPoints().get(0);
            second = l.getPoints().get(1);
        }
        else
        {
            first = l.getPoints().get(l.getPoints().size() - 2);
            second = l.getPoints().get(l.getPoints().size() - 1);
        }

        long[] refValuePt = new long[] { first, second };

        if (!tryBezierFit(l, origPt, followingEndpoint, refValuePt, adjPath))
            relaxSegment(l, origPt, followingEndpoint, refValuePt);

        return adjPath;
    }
    
    /**
     * Intersects the line of b's last segment with the line of a's first segment, and moves b's
     * last point and a's first point there only when Line.intersect, called with its extra true
     * argument, reports success. Legs with fewer than two points, and ends that already coincide,
     * are skipped.
     */
    static void adjustEndpoints(Leg a, Leg b)
    {
        int lastB = b.getPoints().size() - 1;
        if (a.getPoints().size() <= 1 || lastB <= 0)
            return;

        if (CurveMath2.isSamePoint(b.getPoints().get(lastB), a.getPoints().get(0)))
            return;

        Line l0 = new Line(b.getPoints().get(lastB - 1), b.getPoints().get(lastB));
        Line l1 = new Line(a.getPoints().get(0), a.getPoints().get(1));

        long[] ip = new long[] { 0 };
        boolean b1 = Line.intersect(l0, l1, ip, true);
        
        if (b1)
        {
            b.getPoints().set(lastB, ip[0]);
            a.getPoints().set(0, ip[0]);
        }
    }

    private static void splitLeft(ValueList v, int index, ValueList dest, float t)
    {
        // Appends the piece at the end of dest.
        splitLeftAt(v, index, dest, dest.size(), t);
    }

    // Inserts the part of the segment before parameter t.
    private static void splitLeftAt(ValueList v, int index, ValueList dest, int destIndex, float t)
    {
        long p0 = v.getX(index);
        long p1;
        long p2;
        // At t = 0 or 1 the whole segment is copied unchanged. Otherwise the new control lies t of
        // the way toward the old control, and the new end is the curve point at t; for example,
        // start (0,0), control (10,0) and t = 0.5 give control (5,0).
        if (isInteriorParam(t))
        {
            long control = v.getY(index);
            p1 = controlPointAt(new Line(p0, control), v, index, t, CurveMath2.distance(p0, control), true);
            p2 = pointOnSegment(v, index, t);
        }
        else
        {
            p1 = v.getY(index);
            p2 = v.getZ(index);
        }
        dest.insert(destIndex, p0, p1, p2);
    }

    private static void splitRight(ValueList v, int index, ValueList dest, float t)
    {
        splitRightAt(v, index, dest, dest.size(), t);
    }

    // Inserts the part of the segment after parameter t.
    private static void splitRightAt(ValueList v, int index, ValueList dest, int destIndex, float t)
    {
        long p2 = v.getZ(index);
        long p0;
        long p1;
        // Mirrors splitLeftAt: the new start is the curve point at t, and the new control is
        // measured from the old control toward the end. For example, control (10,0), end (10,10)
        // and t = 0.5 give control (10,5).
        if (isInteriorParam(t))
        {
            p0 = pointOnSegment(v, index, t);
            long control = v.getY(index);
            p1 = controlPointAt(new Line(control, p2), v, index, t, CurveMath2.distance(control, p2), false);
        }
        else
        {
            p0 = v.getX(index);
            p1 = v.getY(index);
        }
        dest.insert(destIndex, p0, p1, p2);
    }

    /**
     * Returns true only for t strictly between 0 and 1 and false at exactly 0 or 1; any t outside
     * [0, 1] throws IllegalStateException. A NaN passes both range tests and counts as interior.
     */
    private static boolean isInteriorParam(float t)
    {
        if (!(t < 0.0F) && !(t > 1.0F))
            return t != 0.0F && t != 1.0F;

        throw new IllegalStateException();
    }

    private static long pointOnSegment(ValueList v, int index, float t)
    {
        return new PointRef(v, index).pointAt(t);
    }

    // Moves along the control line by t times its length, in the direction the segment runs.
    private static long controlPointAt(Line segment, ValueList v, int index, float t, float length, boolean atStart)
    {
        long p0 = v.getX(index);
        long p1 = v.getY(index);
        long p2 = v.getZ(index);
        boolean increasing;
        // On a horizontal line Y cannot show the direction, so X decides; otherwise Y decides.
        // Vertical lines go to the Y test even if getSlope reports 0.
        if (segment.getSlope() == 0.0F && !segment.isVertical())
        {
            increasing = atStart
                ? PackedPointF.getX(p1) > PackedPointF.getX(p0)
                : PackedPointF.getX(p2) > PackedPointF.getX(p1);
        }
        else
        {
            increasing = atStart
                ? PackedPointF.getY(p1) > PackedPointF.getY(p0)
                : PackedPointF.getY(p2) > PackedPointF.getY(p1);
        }

        long[] result = new long[] { 0 };
        float direction = -1.0F;
        if (increasing)
            direction = 1.0F;

        // The left piece is measured from the start point and the right piece from the control
        // point.
        segment.pointAt(atStart ? p0 : p1, direction * t * length, result);
        return result[0];
    }
}

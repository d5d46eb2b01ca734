/*
 * Turns a closed path of long points into a ring of linked HullVertex edges and a key-sorted list
 * of Segment entries, and offers point and line tests based on integer cross products.
 * computeConvexHull drops duplicate and collinear points, links the vertices with initVertex, and
 * walks the ring with advanceEdge, which groups runs of edges into Segments placed by insertEdge.
 * reset then restores the edges reached through those segments and puts current at head for
 * advance. The tests take a wide argument that selects Int128 arithmetic; computeConvexHull passes
 * the field, which stays true once set.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

/** 多边形剖分器，用于处理填充多边形 */
class PolygonTriangulator {
    /**
     * Segments in descending key order, linked through nextEntry.
     */
    Segment head; // 第一条分段
    Segment current; // 当前分段
    /**
     * Receives one vertex list per path that computeConvexHull accepts; lists from earlier calls
     * are kept.
     */
    TextContainer output = new TextContainer(); // 输出多边形
    boolean wide; // 是否是宽坐标

    /** 两点是否重合 */
    protected static boolean samePoint(LongPoint p1, LongPoint p2) { 
        return (p1.x == p2.x) && (p1.y == p2.y); 
    }
    
    /** 检测点是否为多边形的顶点 */
    boolean containsPoint(LongPoint p, Ring poly) {
        Ring node = poly;
        // poly must be a ring closed through next; the do-while also checks the start node.
        do {
            if (samePoint(node.point, p)) {
                return true;
            }
            node = node.next;
        } while (node != poly);
        return false;
    }
    
    /** 判断点是否在多边形内 */
    boolean pointInPolygon(LongPoint p, Ring poly, boolean wide) {
        Ring node = poly;
        boolean flag = false;
        // Even-odd test: each edge from prev to node that straddles p.y, with its upper end
        // excluded, flips flag when p lies left of the edge at that height. Horizontal edges never
        // straddle, so the divisor is never zero. For example, with the square
        // (0,0),(4,0),(4,4),(0,4) and p=(1,1), only the edge at x=4 flips flag, so the result is
        // true.
        if (wide) {
            do {
                if ((((node.point.y <= p.y) && (p.y < node.prev.point.y)) || ((node.prev.point.y <= p.y)
                        && (p.y < node.point.y))) && Int128.lessThan(new Int128(p.x - node.point.x),
                        Int128.divide(Int128.multiply(node.prev.point.x - node.point.x, p.y - node.point.y), new Int128(node.prev.point.y - node.point.y)))) {
                    flag = !flag;
                }
                node = node.next;
            } while (node != poly);
        } else {
            do {
                if ((((node.point.y <= p.y) && (p.y < node.prev.point.y)) || ((node.prev.point.y <= p.y) && (p.y < node.point.y)))
                        && (p.x - node.point.x < ((node.prev.point.x - node.point.x) * (p.y - node.point.y)) / (node.prev.point.y - node.point.y))) {
                    flag = !flag;
                }
                node = node.next;
            } while (node != poly);
        }
        return flag;
    }

    /** 检测是否平行 */
    boolean parallel(HullVertex p, HullVertex p1, boolean wide) {
        if (wide) {
            return ObjectUtils.equalsNullSafe(Int128.multiply(p.highY - p.lowY, p1.highX - p1.lowX),
                    Int128.multiply(p.highX - p.lowX, p1.highY - p1.lowY));
        } else {
            // A zero cross product of the two edge directions means the edges are parallel. Under
            // the narrow limit each difference stays below 2^31, so each product fits in a long.
            return ((p.highY - p.lowY) * (p1.highX - p1.lowX)) - ((p.highX - p.lowX) * (p1.highY - p1.lowY)) == 0L;
        }
    }

    /** 检测三个点是否是共线 */
    protected boolean collinear(LongPoint p1, LongPoint p2, LongPoint p3, boolean wide) {
        if (wide) {
            return ObjectUtils.equalsNullSafe(Int128.multiply(p1.y - p2.y, p2.x - p3.x),
                    Int128.multiply(p1.x - p2.x, p2.y - p3.y));
        } else {
            return (((p1.y - p2.y) * (p2.x - p3.x)) - ((p1.x - p2.x) * (p2.y - p3.y))) == 0L;
        }
    }

    /** 检测两条线段是否平行 */
    protected boolean collinearPair(LongPoint p1,
            LongPoint p2,
            LongPoint p3,
            LongPoint p4,
            boolean wide) {
        if (wide) {
            return ObjectUtils.equalsNullSafe(Int128.multiply(p1.y - p2.y, p3.x - p4.x),
                    Int128.multiply(p1.x - p2.x, p3.y - p4.y));
        } else {
            // Unlike collinear, this compares two separate segments, so it detects parallel lines,
            // not a shared line.
            return (((p1.y - p2.y) * (p3.x - p4.x)) - ((p1.x - p2.x) * (p3.y - p4.y))) == 0L;
        }
    }

    PolygonTriangulator() {
        head = null;
        current = null;
        wide = false;
    }

    /** 添加多边形路径，生成边链表 */
    public boolean computeConvexHull(PointList pl, int idx) {
        int candidate = pl.size();

        // 多边形至少应该拥有三个点
        if (candidate < 3) {
            return false;
        }
        PointList pl2 = new PointList(candidate);
        pl2.addPoint(new LongPoint(pl.getPoint(0).x, pl.getPoint(0).y));
        
        // 添加坐标点
        int v = 0;
        // v indexes the last kept point. A repeat of that point is skipped. A point collinear with
        // the last two overwrites the last one, or steps v back when it returns to the point
        // before. Any other point is appended. For example, (0,0),(1,0),(2,0),(2,2) leaves
        // (0,0),(2,0),(2,2) with v=2.
        for (int i = 0; i < candidate; i++) {
            long pt = (wide) ? 4611686018427387903L : 1073741823L;
            // A coordinate past the narrow limit sets wide; one past the wide limit throws
            // RangeOverflowException.
            if ((Math.abs(pl.getPoint(i).x) > pt) || (Math.abs(pl.getPoint(i).y) > pt)) {
                if ((Math.abs(pl.getPoint(i).x) > 4611686018427387903L)
                        || (Math.abs(pl.getPoint(i).y) > 4611686018427387903L)) {
                    throw new RangeOverflowException("Coordinate exceeds range bounds");
                }
                pt = 4611686018427387903L;
                wide = true;
            }
            if (samePoint(pl2.getPoint(v), pl.getPoint(i))) {
                continue;
            }
            if ((v > 0) && collinear(pl2.getPoint(v - 1), pl2.getPoint(v), pl.getPoint(i), wide)) {
                if (samePoint(pl2.getPoint(v - 1), pl.getPoint(i))) {
                    v--;
                }
            } else {
                v++;
            }
            if (v < pl2.size()) {
                pl2.setPoint(v, pl.getPoint(i));
            } else {
                pl2.addPoint(new LongPoint(pl.getPoint(i).x, pl.getPoint(i).y));
            }
        }
        if (v < 2) {
            return false;
        }
        candidate = v + 1;
 
        // 去除多余的边点
        while (candidate > 2) {
            if (samePoint(pl2.getPoint(v), pl2.getPoint(0))) {
                v--;
                candidate--;
                continue;
            }
            if ((!samePoint(pl2.getPoint(0), pl2.getPoint(1))) && (!collinear(pl2.getPoint(v), pl2.getPoint(0), pl2.getPoint(1), wide))) {
                if (collinear(pl2.getPoint(v - 1), pl2.getPoint(v), pl2.getPoint(0), wide)) {
                    v--;
                    candidate--;
                } else if (!collinear(pl2.getPoint(0), pl2.getPoint(1), pl2.getPoint(2), wide)) {
                    break;
                } else {
                    // remove vertex 1
                    for (int i = 2; i <= v; i++) {
                        pl2.setPoint(i - 1, pl2.getPoint(i));
                    }
                    v--;
                    candidate--;
                }
            } else {
                // remove first vertex
                pl2.setPoint(0, pl2.getPoint(v));
                v--;
                candidate--;
            }
        }
        if (candidate < 3) {
            return false;
        }
        TextSpanList root = new TextSpanList(candidate);
        for (int i = 0; i < candidate; i++) {
            root.addSpan(new HullVertex());
        }
        output.addChild(root);
        // Vertex 0 gets its coordinates first because initVertex reads next.outY. Linking from the
        // last vertex downward means each vertex's next is filled in before it is read.
        root.getSpan(0).outX = pl2.getPoint(0).x;
        root.getSpan(0).outY = pl2.getPoint(0).y;
        initVertex(root.getSpan(candidate - 1), root.getSpan(0), root.getSpan(candidate - 2),
                pl2.getPoint(candidate - 1), idx);

        for (int i = candidate - 2; i > 0; i--) {
            initVertex(root.getSpan(i), root.getSpan(i + 1), root.getSpan(i - 1), pl2.getPoint(i), idx);
        }

        initVertex(root.getSpan(0), root.getSpan(1), root.getSpan(candidate - 1), pl2.getPoint(0), idx);
        HullVertex lowerVertex = root.getSpan(0);
        HullVertex p2 = lowerVertex;
        // Resets the out points to the low end and picks the first edge with the smallest highY.
        do {
            p2.outX = p2.lowX;
            p2.outY = p2.lowY;
            if (p2.highY < lowerVertex.highY) {
                lowerVertex = p2;
            }
            p2 = p2.next;
        } while (p2 != root.getSpan(0));
        
        // 检测是否是上下行
        if (lowerVertex.direction > 0) {
            lowerVertex = lowerVertex.next;
        }
        if (lowerVertex.slope == -3.4E+38D) {
            lowerVertex = lowerVertex.next;
        }
        p2 = lowerVertex;
        do {
            p2 = advanceEdge(p2);
        } while (p2 != lowerVertex);
        return true;
    }

    /** 初始化填充多边形的点 */
    private void initVertex(HullVertex __this, HullVertex next, HullVertex prev, LongPoint p, int idx) {
        __this.next = next;
        __this.prev = prev;
        __this.outX = p.x;
        __this.outY = p.y;
        // low holds the end with the larger or equal y. direction is 1 when that end is this
        // vertex and -1 when it is next.
        if (__this.outY >= __this.next.outY) {
            __this.lowX = __this.outX;
            __this.lowY = __this.outY;
            __this.highX = __this.next.outX;
            __this.highY = __this.next.outY;
            __this.direction = 1;
        } else {
            __this.highX = __this.outX;
            __this.highY = __this.outY;
            __this.lowX = __this.next.outX;
            __this.lowY = __this.next.outY;
            __this.direction = -1;
        }
        computeSlope(__this);
        __this.index = idx;
        __this.mark = -1;
    }

    /** 计算剖分点梯度 */
    private void computeSlope(HullVertex p) {
        if (p.lowY == p.highY) {
            // Horizontal edges get this sentinel slope, which other methods test for instead of
            // dividing by zero.
            p.slope = -3.4E+38D;
        } else {
            p.slope = (double) (p.highX - p.lowX) / (p.highY - p.lowY);
        }
    }

    /** 增加一条边 */
    private HullVertex advanceEdge(HullVertex p) {
        // Walks forward from p.next, chaining back to prev each edge whose out y differs from its
        // predecessor's, and each horizontal edge that passes the test below. Such a horizontal
        // edge has its x ends swapped when its high end does not meet the previous low end.
        p.chain = null;// 清空链表
        HullVertex _p = p.next;
        while (true) {
            if (_p.slope == -3.4E+38D) {
                if ((_p.next.highY >= _p.highY) || (_p.next.lowX <= _p.prev.lowX)) {
                    if (_p.highX != _p.prev.lowX) {
                        swapXY(_p);
                    }
                    _p.chain = _p.prev;
                    _p = _p.next;
                    continue;
                }
            } else if (_p.outY != _p.prev.outY) {
                _p.chain = _p.prev;
                _p = _p.next;
                continue;
            }
            break;
        }
        Segment seg = new Segment();
        seg.nextEntry = null;
        // The segment is keyed by the preceding edge's low y. Its start marker is the edge with
        // the larger slope, _p on a tie, or the preceding edge when _p is horizontal.
        seg.key = _p.prev.lowY;
        if (_p.slope == -3.4E+38D) {
            if (_p.lowX != _p.prev.lowX) {
                swapXY(_p);
            }
            seg.startMarker = _p.prev;
            seg.endMarker = _p;
        } else if (_p.slope < _p.prev.slope) {
            seg.startMarker = _p.prev;
            seg.endMarker = _p;
        } else {
            seg.startMarker = _p;
            seg.endMarker = _p.prev;
        }
        seg.startMarker.side = 1;
        seg.endMarker.side = 2;
        insertEdge(seg);
        // Chains forward until the following edge is non-horizontal with the same highY; the edge
        // after that is returned as the next start.
        while ((_p.next.highY != _p.highY) || (_p.next.slope == -3.4E+38D)) {
            _p.chain = _p.next;
            _p = _p.next;
            if ((_p.slope == -3.4E+38D) && (_p.lowX != _p.prev.highX)) {
                swapXY(_p);
            }
        }
        return (_p.next);
    }

    /** 插入一条边 */
    private void insertEdge(Segment segment) {
        // A new segment goes ahead of any with an equal key: inserting 5 into 9,5,2 gives 9, new
        // 5, old 5, 2.
        if (head == null) {
            head = segment;
        } else if (segment.key >= head.key) {
            segment.nextEntry = head;
            head = segment;
        } else {
            Segment p = head;
            while ((p.nextEntry != null) && (segment.key < p.nextEntry.key)) {
                p = p.nextEntry;
            }
            segment.nextEntry = p.nextEntry;
            p.nextEntry = segment;
        }
    }

    /** 移到下一条分段 */
    protected void advance() {
        if (current == null) {
            return;
        }
        current = current.nextEntry;
    }

    /** 交换上下端点的x坐标 */
    private void swapXY(HullVertex _this) { 
        // outX serves as the temporary, so highX and lowX trade values and outX ends equal to the
        // new lowX.
        _this.outX = _this.highX;
        _this.highX = _this.lowX;
        _this.lowX = _this.outX; 
    } 

    /** 重置剖分点 */
    protected void reset() {
        // Needed before advance. It restores each edge on every segment's two chains to its low
        // point, sets side 1 on the start chain and side 2 on the end chain, and clears mark.
        current = head;
        for (Segment seg = head; seg != null; seg = seg.nextEntry) {
            for (HullVertex h = seg.startMarker; h != null; h = h.chain) {
                h.outX = h.lowX;
                h.outY = h.lowY;
                h.side = 1;
                h.mark = -1;
            }
            for (HullVertex h = seg.endMarker; h != null; h = h.chain) {
                h.outX = h.lowX;
                h.outY = h.lowY;
                h.side = 2;
                h.mark = -1;
            }
        }
    }
}

/*
 * Visits a shape's drawing with a handler chosen by shape type, then appends the paths that
 * handler produced to the shape. processShape picks a ChannelBase subclass and runs the traversal
 * through accept. Every Leg and CurveSegment goes to the handler's onFill or onLine. Each call
 * carries the index of the current path and the value taken from the last PathStartOp.
 */
package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Descriptor;
import imaging.Leg;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Visitor;

class ShapeVisitor extends Visitor {
    /**
     * Incremented on each Path exit, so it holds the index of the path being visited.
     */
    private int count = 0;
    private ChannelBase handler;
    private ChangeListener listener;
    /**
     * Taken from getSegmentCount of the most recent PathStartOp and passed as the third argument
     * to the handler hooks.
     */
    private int currentStyle;

    ShapeVisitor(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Unknown shape types return visual untouched. If the traversal throws, a warning goes to the
     * listener when there is one, and visual is returned without the handler's paths, so partial
     * results are never added.
     */
    Descriptor processShape(Descriptor visual, int shapeType) throws Exception {
        handler = createHandler(shapeType);

        if (handler == null)
            return visual;

        try {
            visual.accept(this);
        } catch (Exception ex) {
            if (listener != null) {
                listener.onChange(new WarningInfo(WarningType.UNEXPECTED_CONTENT,
                        WarningSource.SHAPES, 
                        "Unsupported shape structure encountered."));
            }

            return visual;
        }

        visual.addAll(handler.getPaths());
        return visual;
    }

    @Override
    public void exit(Path item) {
        count++;
    }

    @Override
    public void enter(PathStartOp op) throws Exception {
        // Stored before super.enter, so it is current for the segments that follow.
        currentStyle = op.getSegmentCount();
        super.enter(op);
    }

    @Override
    public void visit(Leg leg) {
        handler.onFill(count, leg, currentStyle);
    }

    @Override
    public void visit(CurveSegment segment) {
        handler.onLine(count, segment, currentStyle);
    }

    /**
     * Each call creates a new handler; types not listed, such as 0, give null.
     */
    private ChannelBase createHandler(int shape) {
        switch (shape) {
            case 16:
                return new ShapeSegmentCollector();
            case 22:
                return new StylesheetBuilder();
            case 53:
            case 54:
                return new ChannelLayout();
            case 65:
                return new StyleCollector();
            case 84:
                return new BorderSideMapper();
            case 97:
            case 98:
                return new ListRangeTable();
            case 102:
            case 103:
            case 104:
            case 105:
                return new SubpathCollector();
            case 107:
            case 108:
                return new FontSlotMap();
            default:
                return null;
        }
    }
}

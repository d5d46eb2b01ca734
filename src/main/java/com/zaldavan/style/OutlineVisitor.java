/*
 * Walks a drawable and builds a parallel tree of Descriptor groups whose paths and image boxes
 * carry a pen of the given width, red or, when translucent, black with alpha 30. A stack holds the
 * group being filled: the constructor pushes the root, each entered group is copied, cleared,
 * inserted at index 0 of the current top and pushed, and exit pops it. Entered groups and visited
 * paths go in at index 0, so siblings end up in reverse visit order. Empty groups are dropped on
 * exit.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.Path;
import imaging.Pen;
import imaging.ReversedStack;
import imaging.Visitor;

class OutlineVisitor extends Visitor {

    private ReversedStack nodes = new ReversedStack();
    private float strokeWidth;
    private boolean translucent;

    private OutlineVisitor(float strokeWidth, boolean translucent) {
        nodes.push(new Descriptor());
        this.strokeWidth = strokeWidth;
        this.translucent = translucent;
    }

    public static Descriptor build(Drawable target, float stroke, boolean dashed) throws Exception {
        OutlineVisitor order = new OutlineVisitor(stroke, dashed);
        target.accept(order);
        // Returns the root, which is back on top once every enter has been matched by an exit.
        return order.top();
    }

    @Override
    public void enter(Descriptor group) {
        Descriptor updated = group.copy();
        updated.clear();
        pushNode(updated);
    }

    @Override
    public void exit(Descriptor group) {
        popNode();
    }

    @Override
    public void enter(Path path) {
        Path updated = path.copy();
        // A copied path that already had a stroke also gets a solid black brush.
        applyStroke(updated, updated.getStroke() != null);
    }

    @Override
    public void visit(EncodedImage image) {
        Path stub = Path.fromBounds(image.getBounds());
        // The image's box becomes a path that always gets the black fill brush.
        applyStroke(stub, true);
    }

    private void applyStroke(Path path, boolean noFill) {
        applyStrokeAt(path, noFill, 0);
    }

    private void applyStrokeAt(Path path, boolean noFill, int position) {
        if (noFill) {
            path.setBrush(new ColorBrush(ArgbColor.BLACK));
        }
        ArgbColor color = translucent ? new ArgbColor(30, ArgbColor.BLACK) : ArgbColor.RED;
        path.setPen(new Pen(color, strokeWidth));
        path.getPen().setStartCap(2);
        top().insert(position, path);
    }

    private void pushNode(Descriptor group) {
        top().insert(0, group);
        nodes.push(group);
    }

    private void popNode() {
        Descriptor current = (Descriptor) nodes.pop();
        int slot = top().indexOf(current);
        if (current.size() == 0) {
            top().removeAt(slot);
        } else if (current.getType() != null) {
            Path cloned = (Path) current.getType().copy();
            applyStrokeAt(cloned, false, slot);
        }
    }

    private Descriptor top() {
        return (Descriptor) nodes.peek();
    }
}

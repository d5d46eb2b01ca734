/*
 * Box of width, height and depth that grows component by component: expandTo raises each dimension
 * to the larger of its own and another box's, and reset returns all three to zero.
 */
package imaging;

class ExtentBox implements Rect2 {
    private double width;
    private double height;
    private double depth;

    public ExtentBox() {
    }

    @Override
    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public double getDepth() {
        return this.depth;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    @Override
    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void expandTo(Rect2 box) {
        // A null box leaves this one unchanged; e.g. (2, 5, 1) expanded by (4, 3, 0) becomes (4,
        // 5, 1).
        if (box == null) {
            return;
        }
        this.setWidth(Math.max(this.width, box.getWidth()));
        this.setHeight(Math.max(this.height, box.getHeight()));
        this.setDepth(Math.max(this.depth, box.getDepth()));
    }

    public void reset() {
        this.setWidth(0.0);
        this.setHeight(0.0);
        this.setDepth(0.0);
    }

    @Override
    public double getTotal() {
        // The total adds only width and height; depth is left out.
        return this.width + this.height;
    }
}

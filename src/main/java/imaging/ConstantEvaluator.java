package imaging;

/**
 * An evaluator that gives the same value for every shape and scales rectangles by it.
 */
public class ConstantEvaluator implements Evaluator {

    private double value;

    public ConstantEvaluator(double value) {
        this.value = value;
    }

    @Override
    public double evaluate(Outlinable shape) {
        return value;
    }

    @Override
    public Rect2 transform(Rect2 rect) {
        // Width, height and depth are each multiplied by the value: a 2 by 3 rectangle with value
        // 2 becomes 4 by 6.
        ExtentBox extent = new ExtentBox();
        extent.setWidth(rect.getWidth() * value);
        extent.setHeight(rect.getHeight() * value);
        extent.setDepth(rect.getDepth() * value);
        return extent;
    }
}

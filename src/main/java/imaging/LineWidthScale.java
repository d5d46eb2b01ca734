/*
 * Evaluator scaling by a fixed factor. evaluate gives the widest stroke among an outline's
 * segments times the factor. transform returns an ExtentBox whose width, height and depth are each
 * the rectangle's times the factor.
 */
package imaging;

import java.util.ArrayList;

public class LineWidthScale implements Evaluator {
    
    private double scale;
    
    public LineWidthScale(double value) {
        scale = value;
    }
    
    /**
     * Returns the largest line width of the outline's segments, multiplied by
     * the scale.
     */
    @Override
    public double evaluate(Outlinable outline) throws Exception {
        // Because the maximum starts at 0, an outline with no segments, or only non-positive
        // widths, yields 0.
        double maxLineWidth = 0;
        
        for (Segment chunk : (ArrayList<Segment>) outline.getSegments()) {
            if (maxLineWidth < chunk.getStyle().getStroke().getWidth())
                maxLineWidth = chunk.getStyle().getStroke().getWidth();
        }
        
        return maxLineWidth * scale;
    }
    
    @Override
    public Rect2 transform(Rect2 rect) {
        ExtentBox extent = new ExtentBox();
        extent.setWidth(rect.getWidth() * scale);
        extent.setHeight(rect.getHeight() * scale);
        extent.setDepth(rect.getDepth() * scale);
        return extent;
    }
}

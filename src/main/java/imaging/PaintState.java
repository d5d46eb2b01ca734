package imaging;

/**
 * Fill and stroke paints start as Bounds.EMPTY rather than null; colour space and pattern start
 * null.
 */
class PaintState {
    
    private PixMap colorSpace;
    
    private Bounds strokePaint = Bounds.EMPTY;
    
    private Bounds fillPaint = Bounds.EMPTY;
    
    private int lineWidth;
    
    private PixelDecoder pattern;
    
    PixMap getColorSpace() {
        return colorSpace;
    }
    
    void setLineWidth(int value) {
        lineWidth = value;
    }
    
    void setColorSpace(PixMap value) {
        colorSpace = value;
    }
    
    void setPattern(PixelDecoder value) {
        pattern = value;
    }
    
    Bounds getFillPaint() {
        return fillPaint;
    }
    
    void setStrokePaint(Bounds value) {
        strokePaint = value;
    }
    
    PixelDecoder getPattern() {
        return pattern;
    }
    
    void setFillPaint(Bounds value) {
        fillPaint = value;
    }
}

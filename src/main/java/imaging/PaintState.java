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
    
    PixMap getPixMap() {
        return colorSpace;
    }
    
    void setMode(int value) {
        lineWidth = value;
    }
    
    void setPixMap(PixMap value) {
        colorSpace = value;
    }
    
    void setPixData(PixelDecoder value) {
        pattern = value;
    }
    
    Bounds getDstRect() {
        return fillPaint;
    }
    
    void setSrcRect(Bounds value) {
        strokePaint = value;
    }
    
    PixelDecoder getPixData() {
        return pattern;
    }
    
    void setDstRect(Bounds value) {
        fillPaint = value;
    }
}

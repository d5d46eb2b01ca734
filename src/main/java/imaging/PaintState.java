package imaging;

/**
 * The source and destination rectangles start as Bounds.EMPTY rather than null; pixel map and
 * pixel data start null.
 */
class PaintState {
    
    private PixMap pixMap;
    
    private Bounds srcRect = Bounds.EMPTY;
    
    private Bounds dstRect = Bounds.EMPTY;
    
    private int mode;
    
    private PixelDecoder pixData;
    
    PixMap getPixMap() {
        return pixMap;
    }
    
    void setMode(int value) {
        mode = value;
    }
    
    void setPixMap(PixMap value) {
        pixMap = value;
    }
    
    void setPixData(PixelDecoder value) {
        pixData = value;
    }
    
    Bounds getDstRect() {
        return dstRect;
    }
    
    void setSrcRect(Bounds value) {
        srcRect = value;
    }
    
    PixelDecoder getPixData() {
        return pixData;
    }
    
    void setDstRect(Bounds value) {
        dstRect = value;
    }
}

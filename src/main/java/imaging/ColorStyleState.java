/*
 * Paint state that also holds a color map, stored and returned unchanged.
 */
package imaging;

class ColorStyleState extends PaintState {
    
    private ColorMap colorTable;
    
    void setColorTable(ColorMap value) {
        colorTable = value;
    }
    
    ColorMap getColorTable() {
        return colorTable;
    }
}

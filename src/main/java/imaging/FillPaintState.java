/*
 * Paint state that also stores a Bounds value, which it only sets.
 */
package imaging;

class FillPaintState extends PaintState {
    
    private Bounds state;
    
    void setState(Bounds value) {
        state = value;
    }
}

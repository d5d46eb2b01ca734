/*
 * Color style state that also stores a Bounds value, which it only sets.
 */
package imaging;

class StrokePaintState extends ColorStyleState {
    
    private Bounds paint;
    
    void setPaint(Bounds value) {
        paint = value;
    }
}

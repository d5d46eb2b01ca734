/*
 * Image encoder for SVG export that accepts format code 6 and rejects every other format code.
 */
package imaging;

class SvgKindFilter extends ImageEncoder2 {

    public SvgKindFilter(int fontSize, Paint2 paint2, int reserved) {
        super(fontSize, paint2, reserved);
    }

    @Override
    boolean allowsFormat(int format) {
        switch (format) {
            case 6:
                return true;
            default:
                return false;
        }
    }
}

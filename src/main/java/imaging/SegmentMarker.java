package imaging;

/**
 * A group that marks its children as one segment; the length is null when it was not given.
 */
public class SegmentMarker extends GroupElement {
    /**
     * Boxed so null can mean not given, apart from a length of 0.
     */
    private Integer length;

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer value) {
        length = value;
    }
}

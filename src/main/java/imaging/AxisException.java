package imaging;

/** A navigator could not walk an axis of the document tree. */
public class AxisException extends Exception {
}

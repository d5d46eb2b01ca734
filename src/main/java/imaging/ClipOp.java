package imaging;

/**
 * A drawing element with its own transform and clip path; renderers and bound visitors apply both
 * around the element. Either may be null.
 */
public interface ClipOp {
  /**
   * Null when the element adds no transform of its own.
   */
  Matrix getTransform();

  /**
   * Null when the element is not clipped.
   */
  Path getClip();
}

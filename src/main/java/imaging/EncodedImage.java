package imaging;

import java.util.ArrayList;

/**
 * An encoded raster image (PNG, JPEG...) drawn at a packed position with a packed size, under its
 * own transform.
 */
public class EncodedImage extends Drawable {
  private long position;
  private long size;
  private byte[] data;
  private Matrix transform = new Matrix();
  private ArrayList effects;
  private TransformUtil cacheKey;

  public EncodedImage(long position, long size, byte[] data) {
    this.position = position;
    this.size = size;
    this.data = data;
  }

  /** An image at the origin with the given width and height. */
  public EncodedImage(float width, float height, byte[] data) {
    this(PackedPointF.pack(0.0F, 0.0F), FloatPairBits.packFloats(width, height), data);
  }

  @Override
  public void accept(Visitor visitor) throws Exception {
    visitor.visit(this);
  }

  public long getPosition() {
    return this.position;
  }

  public long getSize() {
    return this.size;
  }

  public byte[] getData() {
    return this.data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public Matrix getTransform() {
    return this.transform;
  }

  /** The crop that, with the bytes, keys the image's saved resource; null when uncropped. */
  public TransformUtil getCacheKey() {
    return this.cacheKey;
  }

  public void setCacheKey(TransformUtil cacheKey) {
    this.cacheKey = cacheKey;
  }

  /** The drawables the image's effects rendered to. */
  public void setEffects(ArrayList effects) {
    this.effects = effects;
  }

  public Bounds getBounds() {
    return new Bounds(PackedPointF.getX(this.position), PackedPointF.getY(this.position), FloatPairBits.lowFloat(this.size), FloatPairBits.highFloat(this.size));
  }

  @Override
  public Drawable copy() {
    EncodedImage copy = (EncodedImage)super.copy();
    copy.transform = this.transform.copy();
    return copy;
  }
}

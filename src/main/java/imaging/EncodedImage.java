package imaging;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
  private boolean fallback;

  public EncodedImage(long position, long size, byte[] data) {
    this.position = position;
    this.size = size;
    this.data = data;
  }

  /** An image shown through the given crop (null when uncropped). */
  public EncodedImage(long position, long size, byte[] data, TransformUtil crop) {
    this(position, size, data);
    this.cacheKey = crop;
  }

  /** An image at the origin with the given width and height. */
  public EncodedImage(float width, float height, byte[] data) {
    // Width goes in the low half of the size and height in the high half, as getBounds and
    // toFallback read it.
    this(PackedPointF.pack(0.0F, 0.0F), FloatPairBits.packFloats(width, height), data);
  }

  @Override
  public void accept(Visitor visitor) throws Exception {
    visitor.visit(this);
  }

  /**
   * The image as the visitor can take it. Null when it lies wholly outside the renderer's clip, or
   * when it is a metafile: then its rendered bitmap (as PNG) is handed to the visitor instead.
   */
  public EncodedImage resolve(Visitor visitor, ImageRenderer renderer) throws Exception {
    Bounds clip = renderer.getClipBounds();
    // The bounds are transformed before the test, so the image is clipped where it is drawn. An
    // empty intersection means it is skipped.
    if (clip != null && Bounds.isSame(Bounds.intersect(this.transform.transformBounds(getBounds()), clip), Bounds.EMPTY)) {
      return null;
    }
    // Formats outside ImageFormats' known binary set go to the visitor as they are. Only the rest
    // are rendered to a bitmap.
    if (!ImageFormats.isKnownBinaryFormat(formatCode())) {
      return this;
    }
    ImageHolder bitmap = new ImageHolder(new ByteBuffer2(this.data), renderer.isRasterize());
    try {
      // The copy takes the PNG bytes, and this image keeps its own. The copy has its own transform
      // but the same position and size.
      EncodedImage rendered = (EncodedImage)copy();
      rendered.data = toPng(bitmap);
      visitor.visit(rendered);
    } finally {
      bitmap.dispose();
    }
    // Null tells the caller the visitor has already taken the image.
    return null;
  }

  /** The format that ImageFormats detects in the bytes (0 when unknown). */
  public int formatCode() throws Exception {
    return ImageFormats.detectFormat(this.data);
  }

  /** Marks an image that could not be resolved or drawn. */
  public void setFallback(boolean fallback) {
    this.fallback = fallback;
  }

  /** What is drawn in place of an image that failed: a crossed grey box of its size and place. */
  public static EncodedImage toFallback(EncodedImage image) throws Exception {
    // Rounded and at least 1 pixel, so a zero or negative size still gives an image; 0.4 by 12.6
    // gives 1 by 13.
    int width = Math.max(1, Math.round(FloatPairBits.lowFloat(image.size)));
    int height = Math.max(1, Math.round(FloatPairBits.highFloat(image.size)));
    BufferedImage box = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = box.createGraphics();
    try {
      g.setColor(Color.LIGHT_GRAY);
      g.fillRect(0, 0, width, height);
      g.setColor(Color.RED);
      g.setStroke(new BasicStroke(1.0F));
      // The border and diagonals end at width - 1 and height - 1 so they fall inside the bitmap.
      g.drawRect(0, 0, width - 1, height - 1);
      g.drawLine(0, 0, width - 1, height - 1);
      g.drawLine(0, height - 1, width - 1, 0);
    } finally {
      g.dispose();
    }
    EncodedImage fallback = (EncodedImage)image.copy();
    fallback.data = toPng(new ImageHolder(box));
    // The crop is cleared so the box is not saved under the failed image's cache key.
    fallback.cacheKey = null;
    fallback.fallback = true;
    return fallback;
  }

  private static byte[] toPng(ImageHolder bitmap) throws Exception {
    ByteBuffer2 png = new ByteBuffer2();
    bitmap.savePng(png);
    return png.toArray();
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
    // The array itself is stored, so later changes to it show in the image.
    this.data = data;
  }

  /** A stream over the encoded bytes, to decode the image from. */
  public ByteSink source() {
    return new ByteBuffer2(this.data);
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
    // super.copy is a shallow clone, so the transform is duplicated to let the copies change it
    // apart. Data and effects stay shared.
    copy.transform = this.transform.copy();
    return copy;
  }
}

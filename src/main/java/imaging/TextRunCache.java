/*
 * Replaces images that need processing with re-encoded copies and caches the encoded bytes.
 * resolve returns the image unchanged when it needs no processing. Otherwise it looks for bytes
 * cached under the same key or under any equivalent image, encodes on a miss, and returns a new
 * ImageObject with those bytes plus the source's wrap mode and transform. Entries are only ever
 * added, never removed.
 */
package imaging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class TextRunCache {

  private HashMap cache;

  public TextRunCache() {
    cache = new HashMap();
  }

  public ImageObject resolve(ImageObject source) throws Exception {
    if (!needsProcessing(source)) {
      return source;
    }

    byte[] imageData = lookupCache(source);
    if (imageData == null) {
      imageData = encode(source);
      // Bytes are stored only under the source key. A hit on an equivalent image found by the scan
      // does not add the new key, so later calls for that image scan again.
      cache.put(source, imageData);
    }

    return copyWith(source, imageData);
  }

  private static boolean needsProcessing(ImageObject source) throws Exception {
    int format = ImageFormats.detectFormat(source.getData());
    ImageFrame header = ImageFormats.readInfoWithFormat(source.getData(), format);

    // A known binary format is always processed, whatever the mask and bounds are.
    if (ImageFormats.isKnownBinaryFormat(format)) {
      return true;
    }

    if (hasAlphaOrMask(source)) {
      return true;
    }

    if (isShifted(source.getBounds(), header)) {
      return true;
    }

    return false;
  }

  private static boolean hasAlphaOrMask(ImageObject source) {
    // && binds before ||: the threshold counts only when it is set (not -Float.MAX_VALUE) and
    // below 1, and any palette counts.
    return source.getThreshold() != -Float.MAX_VALUE && source.getThreshold() < 1.0f ||
           source.getPalette() != null;
  }

  private static boolean isShifted(Bounds bounds, ImageFrame header) {
    // Empty bounds mean the whole image, so they never count as shifted.
    if (bounds.isEmpty()) {
      return false;
    }

    // For example, bounds 0,0,100,50 on a 100×50 image give false, while a left of 10 or a width
    // of 90 gives true.
    return bounds.getLeft() != 0 || bounds.getBottom() != 0 ||
           bounds.getWidth() != header.getWidth() || bounds.getHeight() != header.getHeight();
  }

  private byte[] lookupCache(ImageObject source) {
    if (cache.containsKey(source)) {
      return (byte[]) cache.get(source);
    }

    Set keys = cache.keySet();
    // A linear scan over every key, so lookups slow down as the cache grows.
    for (Iterator keyEnumerator = keys.iterator(); keyEnumerator.hasNext(); ) {
      ImageObject key = (ImageObject) keyEnumerator.next();

      if (sameRun(key, source)) {
        return (byte[]) cache.get(key);
      }
    }

    return null;
  }

  private static boolean sameRun(ImageObject left, ImageObject right) {
    if (left == right) {
      return true;
    }

    // Data is compared by array identity, not by contents: equal bytes held in two different
    // arrays do not match.
    if (left.getData() != right.getData()) {
      return false;
    }

    // Exact float comparison, so a NaN threshold never matches.
    if (left.getThreshold() != right.getThreshold()) {
      return false;
    }

    if (!sameSpans(left.getPalette(), right.getPalette())) {
      return false;
    }

    if (!sameBounds(left.getBounds(), right.getBounds())) {
      return false;
    }

    return true;
  }

  private static boolean sameBounds(Bounds left, Bounds right) {
    // Two empty bounds match each other without any further check.
    if (left.isEmpty() && right.isEmpty()) {
      return true;
    }

    return Bounds.isSame(left, right);
  }

  private static boolean sameSpans(ArgbColor[] left, ArgbColor[] right) {
    if (left == null && right == null) {
      return true;
    }

    if (left == null || right == null) {
      return false;
    }

    if (left.length != right.length) {
      return false;
    }

    for (int i = 0; i < left.length; i++) {
      if (!ArgbColor.sameColor(left[i], right[i])) {
        return false;
      }
    }
    return true;
  }

  private static ImageObject copyWith(ImageObject source, byte[] imageData) {
    // The copy takes only the wrap mode and transform; threshold, palette and bounds are not
    // carried over.
    ImageObject mask = new ImageObject(imageData, source.getWrapMode());

    mask.setTransform(source.getTransform());
    return mask;
  }

  private static byte[] encode(ImageObject source) throws Exception {
    ImageHolder holder = new ImageHolder(source);
    try {
      ByteBuffer2 stream = new ByteBuffer2();
      try {
        // The holder and the stream are both released in finally blocks, even when save throws.
        holder.save(stream, 6);
        return stream.toArray();
      } finally {
        if (stream != null) {
          stream.close();
        }
      }
    } finally {
      if (holder != null) {
        holder.dispose();
      }
    }
  }

}

/*
 * Turns encoded image bytes into the data of an image stream plus its description. A factory
 * builds a DrawStyle from writer or resource settings, and the constructor settles the compression
 * code kept in its alpha field. writeTo opens the bytes, crops and downsamples when needed, then
 * writes either JPEG or source bytes (code 6) or pixel data, recording descriptor, filterType,
 * bitsPerComponent, palette, rawData and converted. Renderables must be added before writeTo,
 * since downsampling measures them, and createFilter and the getters read what writeTo recorded.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

class ImageStream {
  private byte[] sourceBytes;

  private TransformUtil transformer;

  private DrawStyle options;

  private ImageFrame descriptor;

  private ArgbColor[] palette;

  private ImageFilterType filterType;

  private int bitsPerComponent;

  private byte[] rawData;

  private ArrayList renderables = new ArrayList();

  private boolean skipped;

  private double scaleX;

  private double scaleY;

  private boolean converted = false;

  private ImageStream(byte[] bytes, TransformUtil brush, DrawStyle pen) throws Exception {
    this.sourceBytes = bytes;
    this.transformer = brush;
    this.options = pen;
    // A shadowed style forces code 3 (FlateFilter in createFilter); the warning runs first so it
    // still sees the requested code.
    if (this.options.isShadowed()) {
      warnCodecFallback();
      this.options.setAlpha(3);
    } else if (this.options.getAlpha() == 0) {
      this.options.setAlpha((ImageFormats.detectFormat(this.sourceBytes) == 5) ? 6 :
          3);
    }
  }

  static ImageStream createFromImage(Document3 image, byte[] bytes, TransformUtil brush) throws Exception {
    DrawStyle pen = new DrawStyle();
    pen.setAlpha(image.getWriter().getImageCompression());
    pen.setOpacity(image.getWriter().getJpegQuality());
    pen.setDashed(!image.getWriter().isPdfA());
    // Downsampling: enabled flag, target resolution and the resolution threshold.
    pen.setVisible(image.getWriter().getRenderSettings().getEnabled());
    pen.setWidth(image.getWriter().getRenderSettings().getLimit());
    pen.setGap(image.getWriter().getRenderSettings().getOffset());
    pen.setPattern(image.getWriter().getStringStore());
    // The layer value is passed with every warning this stream reports; object-based streams use
    // 10 instead.
    pen.setLayer(6);
    pen.setEnabled(image.getWriter().isEnabled());
    pen.setShadowed((image.getWriter().getColorType() == 1));
    return new ImageStream(bytes, brush, pen);
  }

  static ImageStream createFromObject(FontResources indirect, byte[] bytes, TransformUtil brush) throws Exception {
    DrawStyle pen = new DrawStyle();
    pen.setOpacity(indirect.getResources().getJpegQuality());
    pen.setAlpha(indirect.getResources().getImageCompression());
    pen.setLayer(10);
    // Only quality, compression, layer and enabled are set here; enabled off sends writeSelected
    // to writeUnchanged and convertColorModel to whitening.
    pen.setEnabled(false);
    return new ImageStream(bytes, brush, pen);
  }

  public void addRenderable(Matrix node) {
    ListUtils.addAndGetIndex(this.renderables, node);
  }

  void writeTo(ByteSink stream) throws Exception {
    ImageHolder image = prepareSource();
    try {
      // The descriptor is built from the prepared image, so it carries the cropped and downsampled
      // size, not the source size.
      this.descriptor = ImageFrame.of(image.getWidth(), image.getHeight(), image.getDpiX(), image.getDpiY());
      writeImage(image, stream);
    } finally {
      // Disposes whatever prepareSource returned, including the original holder when it was passed
      // through uncropped.
      if (image != null)
        image.dispose();
    }
  }

  private ImageHolder prepareSource() throws Exception {
    ImageHolder bufferedImage = null;
    try {
      bufferedImage = new ImageHolder(this.sourceBytes);
      boolean cropped = (this.transformer != null && this.transformer.hasCrop());
      ImageFrame info = ImageFormats.readInfo(this.sourceBytes);
      Rect whole = new Rect(0L, info.getArea());
      // The transformer maps the full-image bounds to the crop rectangle; without a crop the whole
      // area is used.
      Rect crop = cropped ? this.transformer.apply(new Bounds(whole.getX(), whole.getY(), whole.getWidth(), whole.getHeight())).toRect() : whole;
      // scaleToLimit must run before shouldReencode, which reads the scaleX and scaleY it stores.
      long targetSize = scaleToLimit(crop.getSize());
      boolean scaled = shouldReencode(crop.getSize(), targetSize, bufferedImage);
      long srcSize = scaled ? targetSize : crop.getSize();
      if (!cropped && !scaled) {
        // The source image is returned as is, so it must stay open
        this.skipped = true;
        return bufferedImage;
      }
      ImageHolder result = bufferedImage.crop(crop, srcSize, bufferedImage.getDpiX(), bufferedImage.getDpiY());
      this.skipped = false;
      return result;
    } finally {
      // When a cropped or scaled copy was made, the source holder is no longer needed and is
      // disposed here.
      if (bufferedImage != null && !this.skipped)
        bufferedImage.dispose();
    }
  }

  private long scaleToLimit(long targetSize) {
    // With no renderables or downsampling off the size is returned unchanged and scaleX, scaleY
    // keep their earlier values, 0.0 on a new stream.
    if (this.renderables.size() == 0 || !this.options.isVisible())
      return targetSize;
    double maxWidth = 0.0D;
    double maxHeight = 0.0D;
    for (Iterator<Matrix> iterator = this.renderables.iterator(); iterator.hasNext(); ) {
      Matrix path = iterator.next();
      // Mapping the unit square's corners through each matrix gives the drawn width (corner 0 to
      // 1) and height (corner 0 to 3) in points; the largest over all uses is kept.
      long[] corners = { PackedPointF.pack(0.0F, 0.0F), PackedPointF.pack(1.0F, 0.0F), PackedPointF.pack(1.0F, 1.0F), PackedPointF.pack(0.0F, 1.0F) };
      path.transformPoints(corners);
      double diagW = CurveMath2.distance(corners[0], corners[1]);
      double diagH = CurveMath2.distance(corners[0], corners[3]);
      maxWidth = (diagW > maxWidth) ? diagW : maxWidth;
      maxHeight = (diagH > maxHeight) ? diagH : maxHeight;
    }
    // scaleX and scaleY are pixels per inch at the largest drawn size, and a limit below that
    // shrinks the image; for 2000 pixels drawn 10 inches wide, scaleX is 200 and a limit of 150
    // gives 0.75, so the width becomes 1500.
    this.scaleX = PackedDimension.getWidth(targetSize) / Units.pointsToInches(maxWidth);
    this.scaleY = PackedDimension.getHeight(targetSize) / Units.pointsToInches(maxHeight);
    double factorX = (this.options.getWidth() / this.scaleX);
    double factorY = (this.options.getWidth() / this.scaleY);
    int reducedWidth = (factorX < 1.0D) ? MathUtil.truncateToInt((PackedDimension.getWidth(targetSize) * factorX)) :
        PackedDimension.getWidth(targetSize);
    int reducedHeight = (factorY < 1.0D) ? MathUtil.truncateToInt((PackedDimension.getHeight(targetSize) * factorY)) :
        PackedDimension.getHeight(targetSize);
    return PackedDimension.pack(reducedWidth, reducedHeight);
  }

  private boolean shouldReencode(long srcSize, long targetSize, ImageHolder image) throws Exception {
    // A non-zero offset acts as a floor: if either scale is at or below it, the image keeps its
    // size.
    if (this.options.getGap() != 0 && (this.scaleX <= this.options.getGap() || this.scaleY <= this.options
        .getGap()))
      return false;
    int threshold = 76800;
    int srcComponents;
    int dstComponents;
    switch (image.getColorType()) {
      case 0:
        srcComponents = 3;
        dstComponents = 3;
        break;
      case 1:
        srcComponents = 1;
        dstComponents = 3;
        break;
      case 2:
        srcComponents = 1;
        dstComponents = 1;
        break;
      default:
        throw new IllegalStateException("Unexpected color model.");
    }
    // Re-encode only when the resized image saves more than the threshold
    boolean smallEnough = (PackedDimension.getWidth(targetSize) * PackedDimension.getHeight(targetSize) * dstComponents + threshold < PackedDimension.getWidth(srcSize) * PackedDimension.getHeight(srcSize) * srcComponents);
    return smallEnough && fitsAfterEncode(srcSize, targetSize, image);
  }

  private boolean fitsAfterEncode(long srcSize, long targetSize, ImageHolder image) throws Exception {
    // The encode test applies only to code 6 with source bytes that could be copied unchanged;
    // then downsampling is kept only if the re-encoded JPEG is no larger than the source bytes.
    if (this.options.getAlpha() != 6 || !isRawCopyable(image))
      return true;
    ImageHolder cropped = image.crop(new Rect(0L, srcSize), targetSize, image.getDpiX(), image.getDpiY());
    try {
      ByteBuffer2 buffer = new ByteBuffer2();
      try {
        cropped.saveJpeg(buffer, this.options.getOpacity());
        return (buffer.size() <= this.sourceBytes.length);
      } finally {
        if (buffer != null)
          buffer.close();
      }
    } finally {
      if (cropped != null)
        cropped.dispose();
    }
  }

  private void writeImage(ImageHolder image, ByteSink stream) throws Exception {
    // Colour type 1 switches from code 6 to 3, so writeUnchanged, whose switch rejects type 1,
    // never receives it.
    if (image.getColorType() == 1 && this.options.getAlpha() == 6)
      this.options.setAlpha(3);
    switch (this.options.getAlpha()) {
      case 6:
        writeSelected(image, stream);
        break;
      case 7:
      case 8:
        // Codes 7 and 8 request pixel data with alpha removed; every other code keeps it.
        writeFiltered(image, true, stream);
        break;
      default:
        writeFiltered(image, false, stream);
        break;
    }
  }

  private void writeSelected(ImageHolder image, ByteSink stream) throws Exception {
    this.rawData = readRawBytes(image);
    // rawData stays set when flattening is off, so getRawData still returns the source's raw bytes
    // in that case.
    if (this.rawData != null && this.options.isEnabled()) {
      writeFlattened(image, stream);
    } else {
      writeUnchanged(image, stream);
    }
  }

  private byte[] readRawBytes(ImageHolder image) throws Exception {
    // Raw bytes are read only for colour type 0 with transparency; when dashed is off the
    // transparency is reported and dropped instead.
    if (image.getColorType() != 0)
      return null;
    if (!image.hasTransparency())
      return null;
    if (!this.options.isDashed()) {
      warnTransparency();
      return null;
    }
    return image.getRawBytes();
  }

  private void writeFlattened(ImageHolder image, ByteSink stream) throws Exception {
    ImageHolder flatBitmap = new ImageHolder(image.getWidth(), image.getHeight(), image.getDpiX(), image
      .getDpiY(), 2498570);
    try {
      ImageCanvas g = new ImageCanvas(flatBitmap);
      try {
        // The image is drawn over a black fill, so transparent parts come out black in the JPEG.
        g.fillRectangle(ArgbColor.BLACK, 0.0F, 0.0F, image.getWidth(), image.getHeight());
      } finally {
        if (g != null)
          g.dispose();
      }
      Rect box = new Rect(0, 0, image.getWidth(), image.getHeight());
      image.drawTo(box, flatBitmap, box);
      flatBitmap.saveJpeg(stream, this.options.getOpacity());
    } finally {
      if (flatBitmap != null)
        flatBitmap.dispose();
    }
    this.filterType = ImageFilterType.getRgb();
    this.bitsPerComponent = 8;
    // The output is then RGB at 8 bits and marked converted.
    this.converted = true;
  }

  private void writeUnchanged(ImageHolder image, ByteSink stream) throws Exception {
    if (isRawCopyable(image)) {
      stream.write(this.sourceBytes, 0, this.sourceBytes.length);
    } else {
      image.saveJpeg(stream, this.options.getOpacity());
    }
    switch (image.getColorType()) {
      case 0:
        this.filterType = ImageFilterType.getRgb();
        this.bitsPerComponent = 8;
        break;
      case 2:
        this.filterType = ImageFilterType.getGray();
        this.bitsPerComponent = 8;
        break;
      default:
        throw new IllegalStateException("Unexpected color model.");
    }
  }

  private boolean isRawCopyable(ImageHolder image) {
    // Source bytes can be copied verbatim only when their compression type is 5, the colour type
    // is not 1, the image is not interlaced and the quality is exactly 100.
    return (image.getCompressionType() == 5 && image.getColorType() != 1 && !image
      .isInterlaced() && this.options.getOpacity() == 100);
  }

  private void writeFiltered(ImageHolder image, boolean removeAlpha, ByteSink stream) throws Exception {
    BitmapData bitmapData = image.getPixelData(removeAlpha);
    // With dashed off, data whose isTopDown is true is flattened (model 0 blended over white) and
    // isTopDown set false, so the conversion and rawData steps below are skipped.
    if (!this.options.isDashed())
      flattenTransparency(bitmapData);
    if (bitmapData.isTopDown())
      convertColorModel(bitmapData);
    if (this.options.isShadowed())
      if (bitmapData.needsFlatten()) {
        bitmapData = bitmapData.flatten();
      } else {
        warnColorMode();
      }
    this.filterType = ImageFilterType.ofBitmapCode(bitmapData.getColorModel());
    this.bitsPerComponent = bitmapData.getBitDepth();
    if (bitmapData.getColorModel() == 1)
      this.palette = bitmapData.getPalette();
    if (bitmapData.isTopDown())
      this.rawData = bitmapData.getAlphaPixels();
    stream.write(bitmapData.getPixels(), 0, bitmapData.getPixels().length);
  }

  private void flattenTransparency(BitmapData data) throws Exception {
    if (!data.isTopDown())
      return;
    if (data.getColorModel() == 0)
      blendWithWhite(data);
    // The intent is emptied and isTopDown set false, so the later writeFiltered steps that test
    // that flag do not run.
    data.setIntent(Intent.EMPTY_BYTES);
    data.setTopDown(false);
    warnTransparency();
  }

  private static void blendWithWhite(BitmapData data) {
    for (int i = 0; i < data.getAlphaPixels().length; i++) {
      if ((data.getAlphaPixels()[i] & 0xFF) != 255) {
        // Blends toward white as 255 + a × (c − 255) with a = alpha / 255; alpha 128 gives a ≈
        // 0.502 and turns a 0 channel into about 127.
        double t = toUnitValue(data.getAlphaPixels()[i]);
        data.getPixels()[i * 3] = blendByte(data.getPixels()[i * 3], t);
        data.getPixels()[i * 3 + 1] = blendByte(data.getPixels()[i * 3 + 1], t);
        data.getPixels()[i * 3 + 2] = blendByte(data.getPixels()[i * 3 + 2], t);
      }
    }
  }

  private void convertColorModel(BitmapData data) {
    switch (data.getColorModel()) {
      // With enabled on, colour model 0 is multiplied by alpha and marked converted; otherwise
      // only fully transparent pixels are set to white.
      case 0:
        if (this.options.isEnabled()) {
          blendWithBackground(data);
          this.converted = true;
          break;
        }
        whitenBlackPixels(data);
        break;
      case 1:
        fixPaletteEntries(data);
        break;
      case 2:
        break;
      default:
        throw new IllegalStateException("Unexpected color model.");
    }
  }

  private static void fixPaletteEntries(BitmapData data) {
    for (int i = 0; i < data.getPalette().length; i++) {
      // Only palette entries with alpha exactly 0 are replaced; partly transparent entries keep
      // their colour.
      if (data.getPalette()[i].alpha() == 0)
        data.getPalette()[i] = ArgbColor.WHITE_NO_ALPHA;
    }
  }

  private static void whitenBlackPixels(BitmapData data) {
    for (int i = 0; i < data.getAlphaPixels().length; i++) {
      if (data.getAlphaPixels()[i] == 0) {
        // A byte of -1 is 0xFF, so each channel becomes 255.
        data.getPixels()[i * 3] = -1;
        data.getPixels()[i * 3 + 1] = -1;
        data.getPixels()[i * 3 + 2] = -1;
      }
    }
  }

  private static void blendWithBackground(BitmapData data) {
    for (int i = 0; i < data.getAlphaPixels().length; i++) {
      if ((data.getAlphaPixels()[i] & 0xFF) != 255) {
        double t = toUnitValue(data.getAlphaPixels()[i]);
        data.getPixels()[i * 3] = scaleByte(data.getPixels()[i * 3], t);
        data.getPixels()[i * 3 + 1] = scaleByte(data.getPixels()[i * 3 + 1], t);
        data.getPixels()[i * 3 + 2] = scaleByte(data.getPixels()[i * 3 + 2], t);
      }
    }
  }

  private static double toUnitValue(byte value) {
    return (value & 0xFF) / 255.0D;
  }

  private static byte scaleByte(byte value, double t) {
    // Multiplies the channel by alpha; a 200 channel at alpha 128 becomes 100.
    return (byte)(int)MathFunctions.clamp(t * (value & 0xFF));
  }

  private static byte blendByte(byte value, double t) {
    return (byte)(int)MathFunctions.clamp(255.0D + t * ((value & 0xFF) - 255));
  }

  StreamFilter createFilter() {
    // Codes 4 and 5 both give LzwFilter, with early change only for 4, and 7 and 8 pass the code
    // on to CcittFilter; descriptor is only set by writeTo, so these codes need writeTo to have
    // run first.
    switch (this.options.getAlpha()) {
      case 1:
        return null;
      case 2:
        return new RunLengthFilter();
      case 3:
        return new FlateFilter();
      case 4:
      case 5: {
        LzwFilter filter = new LzwFilter();
        filter.setBitsPerComponent(this.bitsPerComponent);
        filter.setColumns(this.descriptor.getWidth());
        filter.setColors(this.filterType.getComponentCount());
        filter.setEarlyChange(this.options.getAlpha() == 4);
        return filter;
      }
      case 6:
        return new DctFilter();
      case 7:
      case 8:
        return new CcittFilter(this.options.getAlpha(), this.descriptor);
    }
    throw new IllegalStateException("Unknown image compression filter type.");
  }

  private void warnCodecFallback() throws Exception {
    // No warning when the requested code is 0 or 3.
    if (this.options.getAlpha() == 0 || this.options.getAlpha() == 3)
      return;
    this.options.getPattern().report(2, this.options
      .getLayer(), "Unsupported codec for Cmyk color space is set. Using Flate instead.");
  }

  private void warnTransparency() throws Exception {
    this.options.getPattern().report(2, this.options
      .getLayer(), "Transparency does not conform to PDF/A standard. Transparent image has been made opaque.");
  }

  private void warnColorMode() throws Exception {
    this.options.getPattern().report(2, this.options
      .getLayer(), "Unsupported color mode of source image for Cmyk conversion.");
  }

  ArgbColor[] getPalette() {
    return this.palette;
  }

  byte[] getRawData() {
    return this.rawData;
  }

  ImageFrame getDescriptor() {
    return this.descriptor;
  }

  ImageFilterType getFilterType() {
    return this.filterType;
  }

  public int getBitsPerComponent() {
    return this.bitsPerComponent;
  }

  public boolean isConverted() {
    return this.converted;
  }
}

/*
 * Renders a Drawable to a bitmap and encodes it in the format ImageSaveOptions asks for. save
 * chooses the encoder by save-format code: 104 JPEG with quality, 101 PNG, 102 BMP, 100 TIFF with
 * filter and orientation values. render hands the ImageHolder back without disposing it.
 * renderImage sizes the bitmap from the packed offset and draws through an ImageCanvas set up by
 * applyTransforms. It then disposes the canvas and applies colour mode, brightness and contrast to
 * the image.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ImageTransform;
import imaging.Drawable;
import imaging.Graphics2DRenderer;
import imaging.ImageCanvas;
import imaging.ImageHolder;
import imaging.PackedDimension;
import com.zaldavan.style.UnitConverter;

class ImageSaver {
  private Drawable source;
  /**
   * A packed width and height pair; computeOffset scales it by the options' scale and DPI before
   * any pixel size is read.
   */
  private long offset;
  private ImageSaveOptions options;

  /**
   * Wrapped in the ReportSink that the renderer reports to.
   */
  private ChangeListener formatContext;

  private ImageSaver(Drawable source, long offset, ImageSaveOptions options, ChangeListener formatContext) {
    this.source = source;
    this.offset = offset;
    this.options = options;
    this.formatContext = formatContext;
  }

  static void save(Drawable source, long offset, ByteSink sink, ImageSaveOptions options,
                   ChangeListener formatContext) throws Exception {
    new ImageSaver(source, offset, options, formatContext).saveTo(sink);
  }

  /**
   * The caller owns the returned image and must dispose it; save disposes the images it renders
   * itself.
   */
  static ImageHolder render(Drawable source, long offset, ImageSaveOptions options,
                          ChangeListener formatContext) throws Exception {
     return new ImageSaver(source, offset, options, formatContext).renderImage();
   }

  private void saveTo(ByteSink sink) throws Exception {
    // Each branch disposes its rendered image in finally, even when encoding throws. Any other
    // format code throws IllegalStateException before anything is rendered.
    switch (options.getSaveFormat()) {
    case 104:
        ImageHolder imageToSave = renderImage();
        try {
          imageToSave.saveJpeg(sink, options.getJpegQuality());
        }
        finally {
          if (imageToSave != null) {
            imageToSave.dispose();
          }
        }
        break;
    case 101:
      ImageHolder imageToSave2 = renderImage();
      try {
        imageToSave2.savePng(sink);
      }
      finally {
        if (imageToSave2 != null) {
          imageToSave2.dispose();
        }
      }
      break;
    case 102:
      ImageHolder imageToSave3 = renderImage();
      try {
        imageToSave3.saveBmp(sink);
      }
      finally {
        if (imageToSave3 != null) {
          imageToSave3.dispose();
        }
      }
      break;
    case 100:
      ImageHolder imageToSave4 = renderImage();
      try {
        imageToSave4.saveTiff(sink, options.getPngFilterValue(), options.getOrientationValue());
      }
      finally {
        if (imageToSave4 != null) {
          imageToSave4.dispose();
        }
      }
      break;
    default:
      throw new IllegalStateException("Unexpected image save format requested.");
    }
  }

  private ImageHolder renderImage() throws Exception {
    // Pixel size of the bitmap; PackedDimension splits it into the width and height passed below.
    long size = computeOffset(offset, options);
    ImageHolder image = new ImageHolder(PackedDimension.getWidth(size),
                                                      PackedDimension.getHeight(size), options.getDpi(), options.getDpi(),
                                                      options.getPixelFormatValue());
    ImageCanvas canvas = new ImageCanvas(image);
    try {
      applyTransforms(canvas, size);
    }
    finally {
      if (canvas != null) {
        canvas.dispose();
      }
    }
    image.applyTransform(new ImageTransform(options.getImageColorMode(),
                                                 options.getBrightness(), options.getContrast()));
    return image;
  }

  private void applyTransforms(ImageCanvas canvas, long v) throws Exception {
    canvas.reset();
    if (options.usesAntiAliasing()) {
      canvas.enableAntiAliasing();
    }
    if (options.usesHighQualityRendering()) {
      canvas.enableHighQualityRendering();
    }
    // Optimized output is filled with the options' colour over the whole bitmap before anything is
    // drawn.
    if (options.isOptimized()) {
      canvas.fillRectangle(options.getColorValue(), 0.0F, 0.0F,
                                        PackedDimension.getWidth(v),
                                        PackedDimension.getHeight(v));
    }
    // Scale is set after the fill, so the fill covers the full unscaled pixel area.
    canvas.setScale(options.getScale());
    final Graphics2DRenderer renderer = new Graphics2DRenderer(new ReportSink(formatContext), options.getPrintOptions().getRenderingSettings());
    renderer.render(this.source, canvas.getGraphics());
  }



  /**
   * Format 104 (JPEG) is scaled with scalePackedSize; every other format uses scalePackedPoint.
   */
  private static long computeOffset(long offset, ImageSaveOptions options) {
    if (options.getSaveFormat() == 104) {
      return UnitConverter.scalePackedSize(offset, options.getScale(), options.getDpi());
    }
    return UnitConverter.scalePackedPoint(offset, options.getScale(), options.getDpi());
  }
}

package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.ColorMatrix;
import imaging.ImageProcessor2;

/**
 * Applies the image scaling transformation.
 */
class ImageScaler extends BaseEffectRenderer2
{
  // scale
  private ScaleValue scale;
  
  /**
   * Constructs the image scaler for the scale value specified.
   * @param scaleValue the scale value
   * @param fontTable the font table
   */
  public ImageScaler(ScaleValue scaleValue, FontTable fontTable)
  {
    super(scaleValue, fontTable);
    scale = scaleValue;
  }

  public void drawShape(ImageProcessor2 image, int task, PathItem obj)
  {
    // scale the transparency
    ColorMatrix mask = new ColorMatrix();
    // scale the alpha
    mask.setValue(3, 3, (float) scale.getValue());
    image.getMetadata().concatColorMatrix(mask);
  }

  protected ColorBrush transformColor(ColorBrush brush, PathItem obj)
  {
    // scale the transparency
    return new ColorBrush(new ArgbColor((int) (brush.getColor().alpha() * (float) scale.getValue()), brush.getColor()));
  }

  public int getDepth()
  {
    return 7;
  }
}

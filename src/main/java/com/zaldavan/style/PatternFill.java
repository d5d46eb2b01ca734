/*
 * Covers an element with copies of its owner's background, adding one drawing command per tile to
 * the render stack. The background is built once into a descriptor, then each tile gets a copy
 * whose transform flips it about its centre and moves it into place; mirrored fill types alternate
 * the flip across columns and rows.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.Units;

class PatternFill {
  static void fillPattern(RenderElement element, RenderStack commands) throws Exception {
    Block background = element.owner.getBackground();
    if (background == null)
      return;
    PrintContext writer = new PrintContext(null, element.owner.getPrintOptions(), element.owner.getShapeMap(), commands.getConfig().getOptions());
    writer.setEnabled(true);

    // Stretched backgrounds and fill type 2 use one tile the size of the element; other types get
    // a fixed tile size. Both sizes travel as two floats packed in one long.
    long patternSize = background.isStretched() || background.getFill().getFillType() == 2 ?
        FloatPairBits.packFloats(element.getWidth(), element.getHeight()) : computeTileSize(background.getFill().getFillType());
    float w = FloatPairBits.lowFloat(patternSize);
    float h = FloatPairBits.highFloat(patternSize);
    float halfW = 0.5f * w;
    float halfH = 0.5f * h;

    final int flipMask = 1;
    Descriptor patternRef = writer.build(new ShapeRecord(background, patternSize), false);
    // The shared transform is cleared; each copy below gets a fresh matrix.
    patternRef.setTransform((Matrix) null);

    boolean flipping = isMirrored(background.getFill().getFillType());
    float scaleY = 1;
    // Tiles continue while their start lies inside the element, so the last one may overhang: a
    // width of 1000 with 600 wide tiles places tiles at x 0 and 600.
    for (float y = 0; y < element.getHeight(); y += h) {
      float scaleX = 1;
      for (float x = 0; x < element.getWidth(); x += w) {
        Descriptor patternCmd = patternRef.copy();
        patternCmd.setTransform(new Matrix());
        // Moving by minus half a tile, scaling and moving back flips the tile about its centre
        // rather than its corner.
        patternCmd.getTransform().translate(-halfW, -halfH, flipMask);
        patternCmd.getTransform().scale(scaleX, scaleY, flipMask);
        patternCmd.getTransform().translate(halfW, halfH, flipMask);
        patternCmd.getTransform().translate(x, y, flipMask);
        commands.addCommand((Drawable) patternCmd);

        if (flipping)
          scaleX = -scaleX;
      }

      // scaleX restarts at 1 on each row while scaleY alternates per row, giving a checkerboard of
      // mirrored tiles.
      if (flipping)
        scaleY = -scaleY;
    }
  }

  private static boolean isMirrored(int mode) {
    switch (mode) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 9:
      return false;

    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      return true;

    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * The tile is 800 by 600 pixels converted to points, halved both ways for types 5 and 7; unknown
   * types throw.
   */
  private static long computeTileSize(int mode) {
    float scale;
    switch (mode) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 6:
    case 8:
    case 9:
      scale = 1;
      break;

    case 5:
    case 7:
      scale = 0.5f;
      break;

    default:
      throw new IllegalArgumentException("Parameter name: fillType");
    }
    return FloatPairBits.packFloats(
        (float) Units.pixelsToPoints(800.0) * scale,
        (float) Units.pixelsToPoints(600.0) * scale);
  }
}

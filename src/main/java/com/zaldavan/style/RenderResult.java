/*
 * Holds a drawable with its packed size and visibility and saves it to a ByteSink with
 * anti-aliasing on. While the static useAlternateMode flag is set, as it is by default, format 2
 * is swapped for 6 before ImageFormatMapper picks the save format id.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Drawable;

class RenderResult {
  private static boolean useAlternateMode = true;
  private Drawable source;
  private long size;
  private boolean visible;

  RenderResult(Drawable source, long size, boolean visible) {
    this.source = source;
    this.size = size;
    this.visible = visible;
  }

  void render(ByteSink writer, int format) throws Exception {
    if (useAlternateMode && format == 2)
      format = 6;
    ImageSaveOptions options = new ImageSaveOptions(ImageFormatMapper.getSaveFormatId(format));
    options.setUseAntiAliasing(true);

    ImageSaver.save(this.source, this.size, writer, options, null);
  }

  boolean isVisible() {
    return this.visible;
  }
}

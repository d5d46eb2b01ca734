/*
 * Turns a compression type of 7 or 8 into CCITT settings: createFilter wraps the target sink in a
 * CcittEncodeStream using the frame's vertical scale and width, and getDecodeParms writes K,
 * Columns and Rows from the frame.
 */
package imaging;

/**
 * Indicates that data uses a CCITT compression algorithm and adds a
 * CCITTFaxDecode entry to the containing stream's dictionary.
 */
class CcittFilter extends StreamFilter {
  private int compressionType;
  private ImageFrame params;

  CcittFilter(int compressionType, ImageFrame params) {
    this.compressionType = compressionType;
    this.params = params;
  }

  @Override
  ByteSink createFilter(ByteSink inner) {
    // Type 7 passes 3 to the encoder; any other type passes 4.
    int colors = (compressionType == 7) ? 3 : 4;
    return (new CcittEncodeStream(inner, colors, (float) params.getScaleY(), params.getWidth()));
  }

  @Override
  String getDecodeParms() {
    StringBuilder builder = new StringBuilder();
    TextBuilders.appendIfNotNull(builder, "<<");
    TextBuilders.appendFormat(builder, "{0} {1}", "/K", getK());
    TextBuilders.appendFormat(builder, "{0} {1}", "/Columns", params.getWidth());
    TextBuilders.appendFormat(builder, "{0} {1}", "/Rows", params.getHeight());
    TextBuilders.appendIfNotNull(builder, ">>");
    return (builder.toString());
  }

  /**
   * Only types 7 and 8 are accepted here, giving K 0 and -1; any other type throws, so
   * getDecodeParms fails for it even though createFilter does not.
   */
  private int getK() {
    switch (compressionType) {
    case 7:
      return (0);
    case 8:
      return (-1);
    default:
      throw new IllegalStateException("Unexpected compression.");
    }
  }

  @Override
  String getFilterName() {
    return "/CCITTFaxDecode";
  }
}

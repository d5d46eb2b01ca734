/*
 * Holds predictor parameters for LZW encoding and uses them both to build the encoder and to write
 * DecodeParms; both paths call updatePredictor first so the stream and its dictionary agree.
 */
package imaging;

/**
 * Encodes data using LZW algorithm and adds a LZWDecode entry to the containing
 * stream's dictionary.
 */
class LzwFilter extends StreamFilter {
  private int predictor;
  private int colors;
  private boolean hasColors;
  private int columns;
  private boolean hasColumns;
  private int bitsPerComponent;
  private boolean hasBitsPerComponent;
  private boolean earlyChange;
  private boolean hasEarlyChange;

  LzwFilter() {
    // Predictor 10 stays in force only while no setter has marked a value.
    this.predictor = 10;
    this.colors = 1;
    this.columns = 1;
    this.bitsPerComponent = 8;
  }

  @Override
  ByteSink createFilter(ByteSink inner) {
    updatePredictor();
    // Predictor 1 builds an encoder without a PngPredictor.
    return (predictor == 1) ? new LzwEncodeStream(inner)
        : new LzwEncodeStream(inner, predictor, colors, columns, bitsPerComponent);
  }

  @Override
  String getDecodeParms() {
    String result = null;
    updatePredictor();
    // Only entries whose setters marked them are written; with predictor 1 the result is null and
    // no parameters are written.
    if (predictor != 1) {
      StringBuilder builder = new StringBuilder();
      TextBuilders.appendIfNotNull(builder, "<<");
      TextBuilders.appendFormat(builder, "{0} {1}", "/Predictor", predictor);
      if (hasColors) {
        TextBuilders.appendFormat(builder, "{0} {1}", "/Colors", colors);
      }
      if (hasColumns) {
        TextBuilders.appendFormat(builder, "{0} {1}", "/Columns", columns);
      }
      if (hasBitsPerComponent) {
        TextBuilders.appendFormat(builder, "{0} {1}", "/BitsPerComponent", bitsPerComponent);
      }
      TextBuilders.appendIfNotNull(builder, ">>");
      result = builder.toString();
    }
    return result;
  }

  private void updatePredictor() {
    // Once any value is marked, colors of 3 or more select 14 with early change or 15 without, and
    // fewer colors select 1; setColors(3) alone gives 15.
    if (hasEarlyChange || hasColors || hasBitsPerComponent || hasColumns) {
      if (earlyChange) {
        if (colors >= 3) {
          predictor = 14;
        }
        else {
          predictor = 1;
        }
      }
      else {
        if (colors >= 3) {
          predictor = 15;
        }
        else {
          predictor = 1;
        }
      }
    }
  }

  void setColors(int colors) {
    // Default values are ignored and leave the flag unset, so setColors(1) does not change the
    // predictor.
    if (colors != 1) {
      this.colors = colors;
      hasColors = true;
    }
  }

  void setColumns(int columns) {
    if (columns != 1) {
      this.columns = columns;
      hasColumns = true;
    }
  }

  void setBitsPerComponent(int bitsPerComponent) {
    if (bitsPerComponent != 8) {
      this.bitsPerComponent = bitsPerComponent;
      hasBitsPerComponent = true;
    }
  }

  public void setEarlyChange(boolean earlyChange) {
    // Unlike the other setters this marks the flag for either value, so setEarlyChange(false) with
    // one color switches the predictor from 10 to 1.
    this.earlyChange = earlyChange;
    hasEarlyChange = true;
  }

  @Override
  String getFilterName() {
    return "/LZWDecode";
  }
}

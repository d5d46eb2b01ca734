package imaging;

/**
 * Manages identifier names.
 */
class PdfNames {

  /**
   * Returns the box name for the specified integer value.
   *
   * @param value The integer value.
   * @return Returns a PDF name.
   */
  static String getBoxName(int value) {
    // Codes are positional; reordering cases changes the name written for existing values.
    // Anything outside 0..4 throws IllegalArgumentException.
    switch (value) {
    case 0:
      return "/MediaBox";
    case 1:
      return "/CropBox";
    case 2:
      return "/BleedBox";
    case 3:
      return "/TrimBox";
    case 4:
      return "/ArtBox";
    }
    throw new  IllegalArgumentException("Parameter name: value");
  }

  /**
   * Returns the page mode name for the specified integer value.
   *
   * @param value The integer value.
   * @return Returns a PDF name.
   */
  static String getPageMode(int value) {
    // Valid codes are 0..4; any other value throws.
    switch (value) {
    case 0:
      return "/UseNone";
    case 1:
      return "/UseOutlines";
    case 2:
      return "/UseThumbs";
    case 3:
      return "/FullScreen";
    case 4:
      return "/UseOC";
    }
    throw new  IllegalArgumentException("Parameter name: value");
  }

  /**
   * Returns the page layout name for the specified integer value.
   *
   * @param value The integer value.
   * @return Returns a PDF name.
   */
  static String getPageLayout(int value) {
    // Valid codes are 0..5; any other value throws.
    switch (value) {
    case 0:
      return "/SinglePage";
    case 1:
      return "/OneColumn";
    case 2:
      return "/TwoColumnLeft";
    case 3:
      return "/TwoColumnRight";
    case 4:
      return "/TwoPageLeft";
    case 5:
      return "/TwoPageRight";
    }
    throw new  IllegalArgumentException("Parameter name: value");
  }

  /**
   * Returns the field type name for the specified integer value.
   *
   * @param value The integer value.
   * @return Returns a PDF name.
   */
  static String getFieldType(int value) {
    // These are the PDF field types for button, text, choice and signature; codes outside 0..3
    // throw.
    switch (value) {
    case 0:
      return "/Btn";
    case 1:
      return "/Tx";
    case 2:
      return "/Ch";
    case 3:
      return "/Sig";
    }
    throw new  IllegalArgumentException("Parameter name: value");
  }

  /**
   * Returns the destination type name for the specified integer value.
   *
   * @param value The integer value.
   * @return Returns a PDF name.
   */
  static String getDestType(int value) {
    // Codes 5..7 are the bounding-box forms of 1..3; codes outside 0..7 throw.
    switch (value) {
    case 0:
      return "/XYZ";
    case 1:
      return "/Fit";
    case 2:
      return "/FitH";
    case 3:
      return "/FitV";
    case 4:
      return "/FitR";
    case 5:
      return "/FitB";
    case 6:
      return "/FitBH";
    case 7:
      return "/FitBV";
    }
    throw new  IllegalArgumentException("Parameter name: value");
  }
}

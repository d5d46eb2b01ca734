package com.zaldavan.style;

public final class PdfCompliance {

  /**
   * Specifies that the file is saved in PDF 1.5.
   */
  public static final int PDF_15 = 0;
  /**
   * Specifies that the file is saved in PDF/A-1a (PDF Archive) format.
   */
  public static final int PDF_A_1_A = 1;
  /**
   * Specifies that the file is saved in PDF/A-1b (PDF Archive) format.
   */
  public static final int PDF_A_1_B = 2;
  /**
   * The value is not defined.
   */
  public static final int UNDEFINED_VALUE_3 = 3;

  private PdfCompliance() {
  }

  /**
   * Unlisted codes, including 3, return a message string instead of throwing.
   */
  public static String toName(int value) {
    switch (value) {
      case PDF_15:
        return "PDF_15";
      case PDF_A_1_A:
        return "PDF_A_1_A";
      case PDF_A_1_B:
        return "PDF_A_1_B";
      default:
        return "Unknown PdfCompliance value.";
    }
  }

  /**
   * Names must match exactly, including case. Null or unknown names throw
   * IllegalArgumentException.
   */
  public static int fromName(String name) {
    if ("PDF_15".equals(name))
      return PDF_15;
    if ("PDF_A_1_A".equals(name))
      return PDF_A_1_A;
    if ("PDF_A_1_B".equals(name))
      return PDF_A_1_B;
    throw new IllegalArgumentException("Unknown PdfCompliance name.");
  }

  public static int[] getValues() {
    return new int[] { PDF_15, PDF_A_1_A, PDF_A_1_B };
  }
}

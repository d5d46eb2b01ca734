/*
 * Int constants for load formats, spaced by family: 10s for DOC, 20s for OOXML and flat OPC, 30s
 * for RTF and WordML, 50s for HTML and 60s for ODT and text. Strings convert both ways, and
 * getValues lists the codes. UNKNOWN is a real code, 255, separate from the message toName returns
 * for undefined values.
 */
package com.zaldavan.style;

public final class LoadFormat {

  public static final int AUTO = 0;
  public static final int DOC = 10;
  public static final int DOT = 11;
  public static final int DOC_PRE_WORD_97 = 12;
  public static final int DOCX = 20;
  public static final int DOCM = 21;
  public static final int DOTX = 22;
  public static final int DOTM = 23;
  public static final int FLAT_OPC = 24;
  public static final int FLAT_OPC_MACRO_ENABLED = 25;
  public static final int FLAT_OPC_TEMPLATE = 26;
  public static final int FLAT_OPC_TEMPLATE_MACRO_ENABLED = 27;
  public static final int RTF = 30;
  public static final int WORD_ML = 31;
  public static final int HTML = 50;
  public static final int MHTML = 51;
  public static final int ODT = 60;
  public static final int OTT = 61;
  public static final int TEXT = 62;
  public static final int UNKNOWN = 255;
  /**
   * Same value as DOCX, so toName(20) always returns "DOCX". fromName has no entry for this name,
   * and getValues does not list it.
   */
  public static final int DOCX_ALIAS = 20;

  private LoadFormat() {
  }

  public static String toName(int value) {
    switch (value) {
      case AUTO:
        return "AUTO";
      case DOC:
        return "DOC";
      case DOT:
        return "DOT";
      case DOC_PRE_WORD_97:
        return "DOC_PRE_WORD_97";
      case DOCX:
        return "DOCX";
      case DOCM:
        return "DOCM";
      case DOTX:
        return "DOTX";
      case DOTM:
        return "DOTM";
      case FLAT_OPC:
        return "FLAT_OPC";
      case FLAT_OPC_MACRO_ENABLED:
        return "FLAT_OPC_MACRO_ENABLED";
      case FLAT_OPC_TEMPLATE:
        return "FLAT_OPC_TEMPLATE";
      case FLAT_OPC_TEMPLATE_MACRO_ENABLED:
        return "FLAT_OPC_TEMPLATE_MACRO_ENABLED";
      case RTF:
        return "RTF";
      case WORD_ML:
        return "WORD_ML";
      case HTML:
        return "HTML";
      case MHTML:
        return "MHTML";
      case ODT:
        return "ODT";
      case OTT:
        return "OTT";
      case TEXT:
        return "TEXT";
      // This is the named code 255, unlike the default branch below, which covers values with no
      // constant, such as 13 or 40.
      case UNKNOWN:
        return "UNKNOWN";
      default:
        return "Unknown LoadFormat value.";
    }
  }

  public static int fromName(String name) {
    // Matching is exact and case-sensitive; a null or unlisted name reaches the
    // IllegalArgumentException.
    if ("AUTO".equals(name))
      return AUTO;
    if ("DOC".equals(name))
      return DOC;
    if ("DOT".equals(name))
      return DOT;
    if ("DOC_PRE_WORD_97".equals(name))
      return DOC_PRE_WORD_97;
    if ("DOCX".equals(name))
      return DOCX;
    if ("DOCM".equals(name))
      return DOCM;
    if ("DOTX".equals(name))
      return DOTX;
    if ("DOTM".equals(name))
      return DOTM;
    if ("FLAT_OPC".equals(name))
      return FLAT_OPC;
    if ("FLAT_OPC_MACRO_ENABLED".equals(name))
      return FLAT_OPC_MACRO_ENABLED;
    if ("FLAT_OPC_TEMPLATE".equals(name))
      return FLAT_OPC_TEMPLATE;
    if ("FLAT_OPC_TEMPLATE_MACRO_ENABLED".equals(name))
      return FLAT_OPC_TEMPLATE_MACRO_ENABLED;
    if ("RTF".equals(name))
      return RTF;
    if ("WORD_ML".equals(name))
      return WORD_ML;
    if ("HTML".equals(name))
      return HTML;
    if ("MHTML".equals(name))
      return MHTML;
    if ("ODT".equals(name))
      return ODT;
    if ("OTT".equals(name))
      return OTT;
    if ("TEXT".equals(name))
      return TEXT;
    if ("UNKNOWN".equals(name))
      return UNKNOWN;
    throw new IllegalArgumentException("Unknown LoadFormat name.");
  }

  public static int[] getValues() {
    // Twenty distinct codes in ascending order, with no duplicate because DOCX_ALIAS is absent.
    return new int[] { AUTO, DOC, DOT, DOC_PRE_WORD_97, DOCX, DOCM, DOTX, DOTM, FLAT_OPC, FLAT_OPC_MACRO_ENABLED, FLAT_OPC_TEMPLATE, FLAT_OPC_TEMPLATE_MACRO_ENABLED, RTF, WORD_ML, HTML, MHTML, ODT, OTT, TEXT, UNKNOWN };
  }
}

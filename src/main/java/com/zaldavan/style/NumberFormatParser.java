/*
 * Converts the enumeration strings used in section properties into integer codes and back. Each
 * parse method looks its string up in the shared valueNames table and switches on the position
 * found, so camel-case and hyphenated spellings reach the same code. Strings that no case matches
 * fall to a default chosen per method. Format methods go the other way, and the camelCase flag
 * picks which spelling they emit.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class NumberFormatParser
{
  /**
   * Position table for every parse method. The case labels below are indexes into it, so inserting
   * or reordering entries remaps codes. Most values sit twice at neighbouring indexes, for example
   * "eachPage" at 3 and "each-page" at 4.
   */
  private static final AttributeIndex valueNames;
  
  static
  {
    valueNames = new AttributeIndex(new String[] { "continuous", "eachSect", "each-sect", "eachPage", "each-page", "linesAndChars", "lines-and-chars", "lines", "snapToChars", "snap-to-chars", 
      "even", "first", "sectEnd", "sect-end", "pageBottom", "page-bottom", "beneathText", "beneath-text", "docEnd", "doc-end", 
      "top", "center", "both", "bottom", "hyphen", "period", "colon", "emDash", "em-dash", "enDash", 
      "en-dash", "newPage", "new-page", "newSection", "new-section", "page", "text", "allPages", "all-pages", "firstPage", 
      "first-page", "notFirstPage", "not-first-page", "landscape", "portrait", "evenPage", "even-page", "nextColumn", "next-column", "nextPage", 
      "next-page", "oddPage", "odd-page" });
  }
  
  /**
   * "continuous" gives 0, either spelling of eachSect gives 1 and eachPage gives 2. Any other
   * string also gives 0.
   */
  static int parseSectionType(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 0: 
      return 0;
    case 1: 
      return 1;
    case 2: 
      return 1;
    case 3: 
      return 2;
    case 4: 
      return 2;
    }
    return 0;
  }
  
  /**
   * Names codes 1 and 2 only. Code 0, like any unknown code, comes back as an empty string.
   */
  static String formatSectionType(int code, boolean camelCase)
  {
    if (code == 0) {
      return "";
    }
    switch (code)
    {
    case 0: 
      return "continuous";
    case 1: 
      return camelCase ? "eachSect" : "each-sect";
    case 2: 
      return camelCase ? "eachPage" : "each-page";
    }
    return "";
  }
  
  /**
   * "lines" has one spelling, at index 7. Unmatched strings give 0, which formatCharGridType turns
   * into an empty string.
   */
  static int parseCharGridType(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 5: 
    case 6: 
      return 1;
    case 7: 
      return 2;
    case 8: 
    case 9: 
      return 3;
    }
    return 0;
  }
  
  static String formatFrameAnchor(int code)
  {
    switch (code)
    {
    case 0: 
      return "text";
    case 1: 
      return "page";
    }
    return "";
  }
  
  static String formatCharGridType(int code, boolean camelCase)
  {
    switch (code)
    {
    case 1: 
      return camelCase ? "linesAndChars" : "lines-and-chars";
    case 2: 
      return "lines";
    case 3: 
      return camelCase ? "snapToChars" : "snap-to-chars";
    }
    return "";
  }
  
  /**
   * Codes depend on kind. "even" gives 0 for a header and 2 for a footer, and "first" gives 4 or
   * 5. Anything else, including an empty string, gives the primary code 1 or 3.
   */
  static int parseHeaderFooterType(String value, boolean isHeader)
  {
    switch (valueNames.indexOf(value))
    {
    case 10: 
      return isHeader ? 0 : 2;
    case 11: 
      return isHeader ? 4 : 5;
    }
    return isHeader ? 1 : 3;
  }
  
  /**
   * An unmatched code throws IllegalStateException instead of returning an empty string. The
   * primary kind is written as "default" with camelCase set and as "odd" without it.
   */
  static String formatHeaderFooterType(int code, boolean camelCase)
  {
    switch (code)
    {
    case HeaderFooterType.HEADER_EVEN: 
    case HeaderFooterType.FOOTER_EVEN: 
      return "even";
    case HeaderFooterType.HEADER_PRIMARY: 
    case HeaderFooterType.FOOTER_PRIMARY: 
      return camelCase ? "default" : "odd";
    case HeaderFooterType.HEADER_FIRST: 
    case HeaderFooterType.FOOTER_FIRST: 
      return "first";
    }
    throw new IllegalStateException("Unknown header footer type.");
  }
  
  static int parseNotePosition(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 12: 
    case 13: 
      return 0;
    case 14: 
    case 15: 
      return 1;
    case 16: 
    case 17: 
      return 2;
    case 18: 
    case 19: 
      return 3;
    }
    return 0;
  }
  
  static String formatNotePosition(int code, boolean camelCase)
  {
    switch (code)
    {
    case FootnoteLocation.END_OF_SECTION: 
      return camelCase ? "sectEnd" : "sect-end";
    case FootnoteLocation.BOTTOM_OF_PAGE: 
      return camelCase ? "pageBottom" : "page-bottom";
    case FootnoteLocation.BENEATH_TEXT: 
      return camelCase ? "beneathText" : "beneath-text";
    case FootnoteLocation.END_OF_DOCUMENT: 
      return camelCase ? "docEnd" : "doc-end";
    }
    return "";
  }
  
  /**
   * top, center, both and bottom give 0 to 3. Unmatched input gives 0, the same as top.
   */
  static int parseVerticalAlignment(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 20: 
      return 0;
    case 21: 
      return 1;
    case 22: 
      return 2;
    case 23: 
      return 3;
    }
    return 0;
  }
  
  static String formatVerticalAlignment(int code)
  {
    switch (code)
    {
    case 0: 
      return "top";
    case 1: 
      return "center";
    case 2: 
      return "both";
    case 3: 
      return "bottom";
    }
    return "";
  }
  
  /**
   * hyphen 0, period 1, colon 2, emDash 3, enDash 4. For example "em-dash" read in is written back
   * as "emDash" when camelCase is set.
   */
  static int parsePageNumberFormat(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 24: 
      return 0;
    case 25: 
      return 1;
    case 26: 
      return 2;
    case 27: 
    case 28: 
      return 3;
    case 29: 
    case 30: 
      return 4;
    }
    return 0;
  }
  
  static String formatPageNumberFormat(int code, boolean camelCase)
  {
    switch (code)
    {
    case 0: 
      return "hyphen";
    case 1: 
      return "period";
    case 2: 
      return "colon";
    case 3: 
      return camelCase ? "emDash" : "em-dash";
    case 4: 
      return camelCase ? "enDash" : "en-dash";
    }
    return "";
  }
  
  /**
   * Shares index 0 with parseSectionType, but here "continuous" gives 2. newPage gives 0,
   * newSection 1, and unknown strings 0, the same as newPage.
   */
  static int parseSectionStart(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 0: 
      return 2;
    case 31: 
    case 32: 
      return 0;
    case 33: 
    case 34: 
      return 1;
    }
    return 0;
  }
  
  static String formatSectionStart(int code, boolean camelCase)
  {
    switch (code)
    {
    case 0: 
      return camelCase ? "newPage" : "new-page";
    case 1: 
      return camelCase ? "newSection" : "new-section";
    case 2: 
      return "continuous";
    }
    return "";
  }
  
  /**
   * "page" gives 1 and "text" gives 0. Unknown values default to 1, so only a matching "text"
   * selects 0.
   */
  static int parseFrameAnchor(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 35: 
      return 1;
    case 36: 
      return 0;
    }
    return 1;
  }
  
  static String formatDisplayPages(int code, boolean camelCase)
  {
    switch (code)
    {
    case 0: 
      return camelCase ? "allPages" : "all-pages";
    case 1: 
      return camelCase ? "firstPage" : "first-page";
    case 2: 
      return camelCase ? "notFirstPage" : "not-first-page";
    }
    return "";
  }
  
  static int parseDisplayPages(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 37: 
    case 38: 
      return 0;
    case 39: 
    case 40: 
      return 1;
    case 41: 
    case 42: 
      return 2;
    }
    return 0;
  }
  
  static String formatColumnBreak(int code, boolean camelCase)
  {
    switch (code)
    {
    case 0: 
      return "continuous";
    case 1: 
      return camelCase ? "nextColumn" : "next-column";
    case 2: 
      return camelCase ? "nextPage" : "next-page";
    case 3: 
      return camelCase ? "evenPage" : "even-page";
    case 4: 
      return camelCase ? "oddPage" : "odd-page";
    }
    return "";
  }
  
  static int parseOrientation(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 43: 
      return 2;
    case 44: 
      return 1;
    }
    return 1;
  }
  
  static String formatOrientation(int code)
  {
    switch (code)
    {
    case 1: 
      return "portrait";
    case 2: 
      return "landscape";
    }
    return "";
  }
  
  /**
   * Codes are continuous 0, nextColumn 1, nextPage 2, evenPage 3 and oddPage 4. An unknown string
   * gives 2, a next-page break, not the 0 most parse methods use. Example: "odd-page" sits at
   * index 52 and returns 4.
   */
  static int parseColumnBreak(String value)
  {
    switch (valueNames.indexOf(value))
    {
    case 0: 
      return 0;
    case 45: 
    case 46: 
      return 3;
    case 47: 
    case 48: 
      return 1;
    case 49: 
    case 50: 
      return 2;
    case 51: 
    case 52: 
      return 4;
    }
    return 2;
  }
}

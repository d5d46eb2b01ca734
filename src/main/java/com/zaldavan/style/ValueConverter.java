/*
 * Converts between attribute strings and the integer codes used for alignment, line rules, restart
 * modes, vertical alignment, style types and embedded part extensions. The parse methods look
 * strings up by position in ALIGN_NAMES and fall back to a default for unknown input, while the
 * matching toString methods return an empty string for codes they do not know.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ValueConverter {
  private static final AttributeIndex ALIGN_NAMES = new AttributeIndex("left", "start", "center", "right", "end", "auto", "exact", "atLeast", "at-least", "continue", "restart", "top", "bottom");

  static int parseAlignment(String value, CellContext context) {
    // start and end map to the left and right codes but also mark the context hidden, so parsing
    // then formatting gives left or right, never start or end.
    switch (ALIGN_NAMES.indexOf(value)) {
      case 0:
        return 0;
      case 1:
        context.setHidden(true);
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        context.setHidden(true);
        return 2;
    }
    return 0;
  }

  static String alignmentToString(int value) {
    switch (value) {
      case 0:
        return "left";
      case 1:
        return "center";
      case 2:
        return "right";
    }
    return "";
  }

  static int parseLineRule(String value) {
    // Both atLeast and at-least read as 0, and unknown values read as 2, the same as auto.
    switch (ALIGN_NAMES.indexOf(value)) {
      case 5:
        return 2;
      case 6:
        return 1;
      case 7:
      case 8:
        return 0;
    }
    return 2;
  }

  static String lineRuleToString(int value, boolean strict) {
    switch (value) {
      case 0:
        // The flag picks atLeast or at-least when writing code 0.
        return strict ? "atLeast" : "at-least";
      case 1:
        return "exact";
      case 2:
        return "auto";
    }
    return "";
  }

  static int parseRestartMode(String value) {
    // continue reads as 2 and restart as 1; anything else is 0, which restartModeToString writes
    // as an empty string.
    switch (ALIGN_NAMES.indexOf(value)) {
      case 9:
        return 2;
      case 10:
        return 1;
    }
    return 0;
  }

  static String restartModeToString(int value) {
    switch (value) {
      case 1:
        return "restart";
      case 2:
        return "continue";
    }
    return "";
  }

  static int parseVerticalAlign(String value) {
    // center shares its ALIGN_NAMES entry with horizontal alignment; unknown values read as 0, the
    // same as top.
    switch (ALIGN_NAMES.indexOf(value)) {
      case 2:
        return 1;
      case 11:
        return 0;
      case 12:
        return 2;
    }
    return 0;
  }

  static String verticalAlignToString(int value) {
    switch (value) {
      case 0:
        return "top";
      case 1:
        return "center";
      case 2:
        return "bottom";
    }
    return "";
  }

  /**
   * w:type of a style: paragraph 1, character 2, table 3, numbering 4. Unknown names give 1, the
   * type of a style without the attribute.
   */
  static int toStyleType(String value) {
    if ("character".equals(value))
      return 2;
    if ("table".equals(value))
      return 3;
    if ("numbering".equals(value))
      return 4;
    return 1;
  }

  /**
   * The file extension of an embedded part of the given content type; ".bin" for raw OLE data and
   * any other type.
   */
  static String toExtension(String contentType) {
    // A null content type throws NullPointerException from the string switch.
    switch (contentType) {
      case "application/vnd.ms-excel":
        return ".xls";
      case "application/msword":
        return ".doc";
      case "application/vnd.ms-powerpoint":
        return ".ppt";
      case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
        return ".xlsx";
      case "application/vnd.ms-excel.sheet.macroEnabled.12":
        return ".xlsm";
      case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
        return ".docx";
      case "application/vnd.ms-word.document.macroEnabled.12":
        return ".docm";
      case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
        return ".pptx";
      case "application/vnd.ms-powerpoint.presentation.macroEnabled.12":
        return ".pptm";
      case "application/vnd.ms-office.activeX+xml":
        return ".xml";
    }
    return ".bin";
  }
}

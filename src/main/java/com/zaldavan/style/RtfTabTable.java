/*
 * Maps table row alignment and table positioning control words to integer codes, and back, through
 * one paired lookup table per word family. Readers call the ...Index methods with a control word
 * and writers call the ...Name methods with a stored code, so each code must mean the same thing
 * in both directions.
 */
package com.zaldavan.style;

import imaging.BiMap;

class RtfTabTable {
  private static BiMap rowAlignCodes = new BiMap();
  private static BiMap horzAnchorCodes = new BiMap();
  private static BiMap vertAnchorCodes = new BiMap();
  private static BiMap horzPosCodes = new BiMap();
  private static BiMap vertPosCodes = new BiMap();

  static {
    rowAlignCodes.put("\\trqc", 1);
    // \trql is 0 and \trqc is 1, so codes do not follow the order in which words are listed.
    rowAlignCodes.put("\\trql", 0);
    rowAlignCodes.put("\\trqr", 2);

    horzAnchorCodes.put("\\tphcol", 2);
    horzAnchorCodes.put("\\tphmrg", 0);
    horzAnchorCodes.put("\\tphpg", 1);

    vertAnchorCodes.put("\\tpvmrg", 0);
    vertAnchorCodes.put("\\tpvpara", 2);
    vertAnchorCodes.put("\\tpvpg", 1);

    // Horizontal and vertical position codes start at 1, unlike the anchor and row alignment
    // codes, which start at 0.
    horzPosCodes.put("\\tposxc", 2);
    horzPosCodes.put("\\tposxi", 4);
    horzPosCodes.put("\\tposxl", 1);
    horzPosCodes.put("\\tposxo", 5);
    horzPosCodes.put("\\tposxr", 3);

    vertPosCodes.put("\\tposyb", 3);
    vertPosCodes.put("\\tposyc", 2);
    vertPosCodes.put("\\tposyin", 4);
    vertPosCodes.put("\\tposyout", 5);
    vertPosCodes.put("\\tposyt", 1);
  }

  static int rowAlignIndex(String s) {
    return rowAlignCodes.getValue(s);
  }

  static String rowAlignName(int i) {
    return rowAlignCodes.getName(i);
  }

  static int horzAnchorIndex(String s) {
    return horzAnchorCodes.getValue(s);
  }

  static String horzAnchorName(int i) {
    // Unlike the other name lookups, the two anchor lookups pass a default word to getName:
    // \tphcol here and \tpvmrg for vertical anchors.
    return horzAnchorCodes.getName(i, "\\tphcol");
  }

  static int vertAnchorIndex(String s) {
    return vertAnchorCodes.getValue(s);
  }

  static String vertAnchorName(int i) {
    return vertAnchorCodes.getName(i, "\\tpvmrg");
  }

  static int horzPosIndex(String s) {
    return horzPosCodes.getValue(s);
  }

  static String horzPosName(int i) {
    return horzPosCodes.getName(i);
  }

  static int vertPosIndex(String s) {
    return vertPosCodes.getValue(s);
  }

  static String vertPosName(int i) {
    return vertPosCodes.getName(i);
  }
}

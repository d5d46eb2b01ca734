/*
 * Converts between integer codes and their text names for shape, line, text, fill, layout and
 * formula settings, with one BiMap per setting plus a fixed name list. The static initializer
 * creates every table, fills it, and assigns valueNamesIndex last, so any method call sees
 * complete tables. Each table-based parse method passes a fallback code for names the table lacks.
 * Each table-based format method passes an empty string as the fallback for unknown codes. Measure
 * rules and fill styles use explicit switches instead of tables, and their two parse methods share
 * the one name index.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;

class FormulaNames {
   private static BiMap connectorStyles;
   private static BiMap diagramTypes;
   private static BiMap layoutAxes;
   private static BiMap wrapStyles;
   private static BiMap pathCommands;
   private static BiMap languages;
   private static BiMap formulaOps;
   private static BiMap colorModes;
   private static BiMap clipboardFormats;
   private static BiMap alignments;
   private static BiMap justifications;
   private static BiMap geometries;
   private static BiMap borderStyles;
   private static BiMap verticalAlignments;
   private static BiMap rotations;
   private static BiMap dashStyles;
   private static BiMap lineJoins;
   private static BiMap compoundLines;
   private static BiMap lineCaps;
   private static BiMap arrowWidths;
   private static BiMap arrowLengths;
   private static BiMap arrowTypes;
   private static BiMap patternTypes;
   private static BiMap rotationAxes;
   private static BiMap extrusionTypes;
   private static BiMap shadowTypes;
   private static BiMap connectorTypes;
   private static BiMap textFlows;
   private static BiMap textAnchors;
   private static BiMap wrapTypes;
   private static BiMap wrapSides;
   /**
    * Positions 0 and 1 of this index are measure-rule names and positions 2 to 7 are fill-style
    * names.
    */
   private static final AttributeIndex valueNamesIndex;

   static int parseLanguage(String name) {
      // The fallback -1 matches no code in the table, whose only entry is JavaScript with 4.
      return languages.getValue(name, -1);
   }

   static String formatLanguage(int value) {
      // An unknown code gives an empty string, which formatLanguageValue passes on unchanged.
      return languages.getName(value, "");
   }

   static String formatLanguageValue(Object value) {
      // A missing value formats as "JavaScript", and an Integer goes through the table, so 4 also
      // gives "JavaScript". Any other type throws IllegalStateException.
      if(value == null) {
         return "JavaScript";
      } else if(!(value instanceof Integer)) {
         throw new IllegalStateException("Invalid value for script language attribute.");
      } else {
         return formatLanguage(((Integer)value).intValue());
      }
   }

   static int parseFormulaOp(String name) {
      // The fallback 0 is the code of "sum", so an unknown operator name parses as sum.
      return formulaOps.getValue(name, 0);
   }

   static String formatFormulaOp(int value) {
      return formulaOps.getName(value, "");
   }

   static int parseColorMode(String name) {
      // The fallback 1 is the code of "auto".
      return colorModes.getValue(name, 1);
   }

   static String formatColorMode(int value) {
      return colorModes.getName(value, "");
   }

   static int parseClipboardFormat(String name) {
      // The fallback 0 is the code of "Picture".
      return clipboardFormats.getValue(name, 0);
   }

   static String formatClipboardFormat(int value) {
      return clipboardFormats.getName(value, "");
   }

   static int parseAlignment(String name) {
      // The fallback 0 is the code of "left" in the alignment table.
      return alignments.getValue(name, 0);
   }

   static String formatAlignment(int value) {
      return alignments.getName(value, "");
   }

   static int parseJustification(String name) {
      // The fallback 2 is the code of "left" in this table, unlike alignments, where left is 0.
      return justifications.getValue(name, 2);
   }

   static String formatJustification(int value) {
      return justifications.getName(value, "");
   }

   static int parseGeometry(String name) {
      return geometries.getValue(name, 0);
   }

   static String formatGeometry(int value) {
      return geometries.getName(value, "");
   }

   static int parseBorderStyle(String name) {
      return borderStyles.getValue(name, 0);
   }

   static String formatBorderStyle(int value) {
      return borderStyles.getName(value, "");
   }

   static int parseVerticalAlignment(String name) {
      // The fallback 3 lies outside the codes 0 to 2 that top, center and bottom map to.
      return verticalAlignments.getValue(name, 3);
   }

   static String formatVerticalAlignment(int value) {
      return verticalAlignments.getName(value, "");
   }

   static int parseRotation(String name) {
      // Names are the digit strings of the rotation, but the codes are small positions: "45"
      // parses to 2, not 45.
      return rotations.getValue(name, 0);
   }

   static String formatRotation(int value) {
      return rotations.getName(value, "");
   }

   static int parseDashStyle(String name) {
      return dashStyles.getValue(name, 0);
   }

   static String formatDashStyle(int value) {
      return dashStyles.getName(value, "");
   }

   static int parseLineJoin(String name) {
      // The fallback 2 is the code of "round".
      return lineJoins.getValue(name, 2);
   }

   static String formatLineJoin(int value) {
      return lineJoins.getName(value, "");
   }

   static int parseCompoundLine(String name) {
      return compoundLines.getValue(name, 0);
   }

   static String formatCompoundLine(int value) {
      return compoundLines.getName(value, "");
   }

   static int parseLineCap(String name) {
      // The fallback 2 is the code of "flat".
      return lineCaps.getValue(name, 2);
   }

   static String formatLineCap(int value) {
      return lineCaps.getName(value, "");
   }

   static int parseArrowWidth(String name) {
      // Arrow width and arrow length both fall back to 1, the code of "medium" in each table.
      return arrowWidths.getValue(name, 1);
   }

   static String formatArrowWidth(int value) {
      return arrowWidths.getName(value, "");
   }

   static int parseArrowLength(String name) {
      return arrowLengths.getValue(name, 1);
   }

   static String formatArrowLength(int value) {
      return arrowLengths.getName(value, "");
   }

   static int parseArrowType(String name) {
      return arrowTypes.getValue(name, 0);
   }

   static String formatArrowType(int value) {
      return arrowTypes.getName(value, "");
   }

   /**
    * Uses the patternTypes table, which names only codes 0 to 3, not the fill-style switch in
    * parseFillStyle.
    */
   static int parseFillType(String name) {
      return patternTypes.getValue(name, 0);
   }

   static String formatFillType(int value) {
      return patternTypes.getName(value, "");
   }

   static int parseRotationAxis(String name) {
      return rotationAxes.getValue(name, 0);
   }

   static String formatRotationAxis(int value) {
      return rotationAxes.getName(value, "");
   }

   static int parseExtrusionType(String name) {
      return extrusionTypes.getValue(name, 0);
   }

   static String formatExtrusionType(int value) {
      return extrusionTypes.getName(value, "");
   }

   static int parseShadowType(String name) {
      return shadowTypes.getValue(name, 0);
   }

   static String formatShadowType(int value) {
      return shadowTypes.getName(value, "");
   }

   static int parseConnectorType(String name) {
      // The fallback 2 is the code of "oneSegment"; no connector type name maps to 0.
      return connectorTypes.getValue(name, 2);
   }

   static String formatConnectorType(int value) {
      return connectorTypes.getName(value, "");
   }

   static int parseTextFlow(String name) {
      return textFlows.getValue(name, 0);
   }

   static String formatTextFlow(int value) {
      // Code 2 has no name in this table, so it formats the same as an unknown code.
      return textFlows.getName(value, "");
   }

   static int parseTextAnchor(String name) {
      return textAnchors.getValue(name, 0);
   }

   static String formatTextAnchor(int value) {
      return textAnchors.getName(value, "");
   }

   static int parseWrapType(String name) {
      // The fallback 0 is the code of "square"; "none" is 2.
      return wrapTypes.getValue(name, 0);
   }

   static String formatWrapType(int value) {
      return wrapTypes.getName(value, "");
   }

   static int parseWrapSide(String name) {
      return wrapSides.getValue(name, 0);
   }

   static String formatWrapSide(int value) {
      // Code 0 maps to the empty name, so formatting it gives the same empty string as an unknown
      // code.
      return wrapSides.getName(value, "");
   }

   static int parseConnectorStyle(String name) {
      // The fallback 3 is the code of "none"; the drawn styles take 0 to 2.
      return connectorStyles.getValue(name, 3);
   }

   static String formatConnectorStyle(int value) {
      return connectorStyles.getName(value, "");
   }

   static String formatMeasureRule(int value) {
      // Only 4 and 8 have names; every other code, including the 0 that parseMeasureRule returns
      // for an unknown name, formats as an empty string.
      switch(value) {
      case 4:
         return "atMost";
      case 8:
         return "atLeast";
      default:
         return "";
      }
   }

   static int parseMeasureRule(String name) {
      // Position 0 ("atLeast") gives 8 and position 1 ("atMost") gives 4, matching
      // formatMeasureRule in reverse. Any other name, including the fill-style names in the same
      // index, gives 0.
      switch(valueNamesIndex.indexOf(name)) {
      case 0:
         return 8;
      case 1:
         return 4;
      default:
         return 0;
      }
   }

   static int parseDiagramType(String name) {
      // The fallback -1 lies outside the codes 0 to 6 given to diagram types.
      return diagramTypes.getValue(name, -1);
   }

   static String formatDiagramType(int value) {
      return diagramTypes.getName(value, "");
   }

   static String formatFillStyle(int value) {
      // Several codes share one name: 5 and 6 both give "gradientRadial", and 7 and 10 both give
      // "gradient". Codes 4, 8, 9 and any unknown code give an empty string.
      switch(value) {
      case 0:
         return "solid";
      case 1:
         return "pattern";
      case 2:
         return "tile";
      case 3:
         return "frame";
      case 4:
      case 8:
      case 9:
      default:
         return "";
      case 5:
      case 6:
         return "gradientRadial";
      case 7:
      case 10:
         return "gradient";
      }
   }

   static int parseFillStyle(String name) {
      // Each name parses to a single code, so a format followed by a parse keeps only the second
      // code of each shared pair: "gradientRadial" gives 6 and "gradient" gives 7, never 5 or 10.
      // An unknown name and "solid" both give 0.
      switch(valueNamesIndex.indexOf(name)) {
      case 2:
         return 0;
      case 3:
         return 6;
      case 4:
         return 7;
      case 5:
         return 1;
      case 6:
         return 3;
      case 7:
         return 2;
      default:
         return 0;
      }
   }

   static int parseLayoutAxis(String name) {
      // The fallback 0 matches no name in the table; "x y" takes 3, the sum of the single-axis
      // codes 1 and 2.
      return layoutAxes.getValue(name, 0);
   }

   static String formatLayoutAxis(int value) {
      return layoutAxes.getName(value, "");
   }

   static int parseWrapStyle(String name) {
      // The fallback 3 is a code that no wrap style name maps to, since the names take 0, 1, 2, 4
      // and 5.
      return wrapStyles.getValue(name, 3);
   }

   static String formatWrapStyle(int value) {
      return wrapStyles.getName(value, "");
   }

   static int parsePathCommand(String name) {
      // The fallback -1 lies outside every path code; the codes run 0 to 4 and 161 to 182.
      return pathCommands.getValue(name, -1);
   }

   static String formatPathCommand(int value) {
      return pathCommands.getName(value, "");
   }

   static {
      connectorStyles = new BiMap();
      diagramTypes = new BiMap();
      layoutAxes = new BiMap();
      wrapStyles = new BiMap();
      pathCommands = new BiMap();
      languages = new BiMap();
      formulaOps = new BiMap();
      colorModes = new BiMap();
      clipboardFormats = new BiMap();
      alignments = new BiMap();
      justifications = new BiMap();
      geometries = new BiMap();
      borderStyles = new BiMap();
      verticalAlignments = new BiMap();
      rotations = new BiMap();
      // This is the only table constructed with the argument false.
      dashStyles = new BiMap(false);
      lineJoins = new BiMap();
      compoundLines = new BiMap();
      lineCaps = new BiMap();
      arrowWidths = new BiMap();
      arrowLengths = new BiMap();
      arrowTypes = new BiMap();
      patternTypes = new BiMap();
      rotationAxes = new BiMap();
      extrusionTypes = new BiMap();
      shadowTypes = new BiMap();
      connectorTypes = new BiMap();
      textFlows = new BiMap();
      textAnchors = new BiMap();
      wrapTypes = new BiMap();
      wrapSides = new BiMap();
      wrapStyles.add("none", 0);
      wrapStyles.add("square", 2);
      wrapStyles.add("tight", 4);
      wrapStyles.add("topAndBottom", 1);
      wrapStyles.add("through", 5);
      layoutAxes.add("x", 1);
      layoutAxes.add("y", 2);
      layoutAxes.add("x y", 3);
      diagramTypes.add("canvas", 0);
      diagramTypes.add("orgchart", 1);
      diagramTypes.add("radial", 2);
      diagramTypes.add("cycle", 3);
      diagramTypes.add("stacked", 4);
      diagramTypes.add("venn", 5);
      diagramTypes.add("bullseye", 6);
      connectorStyles.add("none", 3);
      connectorStyles.add("straight", 0);
      connectorStyles.add("elbow", 1);
      connectorStyles.add("curved", 2);
      // An empty name is a real entry here, bound to code 0.
      wrapSides.add("", 0);
      wrapSides.add("left", 1);
      wrapSides.add("right", 2);
      wrapSides.add("largest", 3);
      wrapTypes.add("none", 2);
      wrapTypes.add("square", 0);
      textAnchors.add("top", 0);
      textAnchors.add("middle", 1);
      textAnchors.add("bottom", 2);
      textAnchors.add("top-center", 3);
      textAnchors.add("middle-center", 4);
      textAnchors.add("bottom-center", 5);
      textAnchors.add("top-baseline", 6);
      textAnchors.add("bottom-baseline", 7);
      textAnchors.add("top-center-baseline", 8);
      textAnchors.add("bottom-center-baseline", 9);
      textFlows.add("horizontal", 0);
      textFlows.add("vertical", 3);
      textFlows.add("vertical-ideographic", 1);
      textFlows.add("horizontal-ideographic", 4);
      // Connector type codes start at 1, so the parse fallback 2 picks "oneSegment" rather than an
      // unnamed code.
      connectorTypes.add("oneSegment", 2);
      connectorTypes.add("twoSegment", 3);
      connectorTypes.add("threeSegment", 4);
      connectorTypes.add("rightAngle", 1);
      shadowTypes.add("single", 0);
      shadowTypes.add("double", 1);
      shadowTypes.add("perspective", 2);
      shadowTypes.add("shapeRelative", 3);
      shadowTypes.add("drawingRelative", 4);
      shadowTypes.add("emboss", 5);
      extrusionTypes.add("solid", 0);
      extrusionTypes.add("wireFrame", 1);
      extrusionTypes.add("boundingCube", 2);
      rotationAxes.add("XY", 0);
      rotationAxes.add("ZX", 1);
      rotationAxes.add("YZ", 2);
      // Codes 0 to 3 use the same names as formatFillStyle gives them, but this table has no
      // gradient names.
      patternTypes.add("solid", 0);
      patternTypes.add("tile", 2);
      patternTypes.add("pattern", 1);
      patternTypes.add("frame", 3);
      arrowTypes.add("none", 0);
      arrowTypes.add("classic", 2);
      arrowTypes.add("block", 1);
      arrowTypes.add("diamond", 3);
      arrowTypes.add("oval", 4);
      arrowTypes.add("open", 5);
      arrowLengths.add("short", 0);
      arrowLengths.add("medium", 1);
      arrowLengths.add("long", 2);
      arrowWidths.add("narrow", 0);
      arrowWidths.add("medium", 1);
      arrowWidths.add("wide", 2);
      lineCaps.add("flat", 2);
      lineCaps.add("square", 1);
      lineCaps.add("round", 0);
      compoundLines.add("single", 0);
      compoundLines.add("thinThin", 1);
      compoundLines.add("thinThick", 3);
      compoundLines.add("thickThin", 2);
      compoundLines.add("thickBetweenThin", 4);
      lineJoins.add("round", 2);
      lineJoins.add("bevel", 0);
      lineJoins.add("miter", 1);
      dashStyles.add("solid", 0);
      dashStyles.add("shortDash", 1);
      dashStyles.add("1 1", 2);
      dashStyles.add("shortDashDot", 3);
      dashStyles.add("shortDashDotDot", 4);
      dashStyles.add("dot", 5);
      dashStyles.add("dash", 6);
      dashStyles.add("longDash", 7);
      dashStyles.add("dashDot", 8);
      dashStyles.add("longDashDot", 9);
      dashStyles.add("longDashDotDot", 10);
      rotations.add("auto", 0);
      rotations.add("30", 1);
      rotations.add("45", 2);
      rotations.add("60", 3);
      rotations.add("90", 4);
      verticalAlignments.add("top", 0);
      verticalAlignments.add("center", 1);
      verticalAlignments.add("bottom", 2);
      // Code 4 has no border style name, so it formats as an empty string.
      borderStyles.add("none", 0);
      borderStyles.add("single", 1);
      borderStyles.add("thick", 2);
      borderStyles.add("double", 3);
      borderStyles.add("hairline", 5);
      borderStyles.add("dot", 6);
      borderStyles.add("dash", 7);
      borderStyles.add("dotDash", 8);
      borderStyles.add("dashDotDot", 9);
      borderStyles.add("triple", 10);
      borderStyles.add("thinThickSmall", 11);
      borderStyles.add("thickThinSmall", 12);
      borderStyles.add("thickBetweenThinSmall", 13);
      borderStyles.add("thinThick", 14);
      borderStyles.add("thickThin", 15);
      borderStyles.add("thickBetweenThin", 16);
      borderStyles.add("thinThickLarge", 17);
      borderStyles.add("thickThinLarge", 18);
      borderStyles.add("thickBetweenThinLarge", 19);
      borderStyles.add("wave", 20);
      borderStyles.add("doubleWave", 21);
      borderStyles.add("dashedSmall", 22);
      borderStyles.add("dashDotStroked", 23);
      borderStyles.add("threeDEmboss", 24);
      borderStyles.add("threeDEngrave", 25);
      borderStyles.add("HTMLOutset", 26);
      borderStyles.add("HTMLInset", 27);
      geometries.add("none", 0);
      geometries.add("rect", 3);
      geometries.add("segments", 1);
      geometries.add("custom", 2);
      justifications.add("left", 2);
      justifications.add("right", 3);
      justifications.add("center", 1);
      justifications.add("justify", 5);
      justifications.add("letter-justify", 4);
      justifications.add("stretch-justify", 0);
      alignments.add("left", 0);
      alignments.add("center", 1);
      alignments.add("right", 2);
      clipboardFormats.add("Bitmap", 1);
      clipboardFormats.add("Html", 2);
      clipboardFormats.add("Picture", 0);
      clipboardFormats.add("Rtf", 3);
      clipboardFormats.add("Text", 4);
      clipboardFormats.add("Unicode", 5);
      colorModes.add("auto", 1);
      colorModes.add("black", 8);
      colorModes.add("blackTextAndLines", 6);
      colorModes.add("highContrast", 7);
      colorModes.add("color", 0);
      colorModes.add("grayScale", 2);
      colorModes.add("grayOutline", 5);
      colorModes.add("undrawn", 10);
      colorModes.add("inverseGray", 4);
      colorModes.add("lightGrayScale", 3);
      colorModes.add("white", 9);
      // The operators are added in name order, and their codes cover 0 to 16 exactly once each.
      formulaOps.add("abs", 3);
      formulaOps.add("atan2", 8);
      formulaOps.add("cos", 10);
      formulaOps.add("cosatan2", 11);
      formulaOps.add("ellipse", 15);
      formulaOps.add("if", 6);
      formulaOps.add("max", 5);
      formulaOps.add("mid", 2);
      formulaOps.add("min", 4);
      formulaOps.add("mod", 7);
      formulaOps.add("prod", 1);
      formulaOps.add("sin", 9);
      formulaOps.add("sinatan2", 12);
      formulaOps.add("sqrt", 13);
      formulaOps.add("sum", 0);
      formulaOps.add("sumangle", 14);
      formulaOps.add("tan", 16);
      // JavaScript is the only language, and formatLanguageValue also returns its name for a null
      // value.
      languages.add("JavaScript", 4);
      // The single-letter commands use codes 0 to 4, and the two-letter commands use 161 to 182.
      pathCommands.add("m", 2);
      pathCommands.add("l", 0);
      pathCommands.add("c", 1);
      pathCommands.add("x", 3);
      pathCommands.add("e", 4);
      pathCommands.add("nf", 170);
      pathCommands.add("ns", 171);
      pathCommands.add("ae", 161);
      pathCommands.add("al", 162);
      pathCommands.add("at", 163);
      pathCommands.add("ar", 164);
      pathCommands.add("wa", 165);
      pathCommands.add("wr", 166);
      pathCommands.add("qx", 167);
      pathCommands.add("qy", 168);
      pathCommands.add("qb", 169);
      pathCommands.add("ha", 172);
      pathCommands.add("hb", 173);
      pathCommands.add("hc", 174);
      pathCommands.add("hd", 175);
      pathCommands.add("he", 176);
      pathCommands.add("hf", 177);
      pathCommands.add("hg", 178);
      pathCommands.add("hh", 179);
      pathCommands.add("hi", 180);
      pathCommands.add("hj", 181);
      pathCommands.add("hk", 182);
      // The array positions are the case labels in parseMeasureRule and parseFillStyle, so
      // reordering or inserting names changes what both methods return.
      valueNamesIndex = new AttributeIndex(new String[]{"atLeast", "atMost", "solid", "gradientRadial", "gradient", "pattern", "frame", "tile"});
   }
}

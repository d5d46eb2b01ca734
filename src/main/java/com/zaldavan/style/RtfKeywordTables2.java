/*
 * Static conversions between RTF keywords or scaled integers and the int and double values used
 * elsewhere. Keyword lookups go through BiMap tables filled once in the static initializer, each
 * mapping a control word to an int in both directions, with a per-method default for unknown text.
 * miscKeywords is an index list whose positions the tab and mail-merge parsers switch on. The
 * numeric helpers come in inverse pairs: fixed point, quarter points, packed dates, a degree
 * factor and a bias of 63.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.DateFactory;
import imaging.DateTimeValue;
import imaging.TextBuilders;
import imaging.Units;

class RtfKeywordTables2 {

   private static BiMap tabAlignMap;
   private static BiMap wrapMap;
   private static BiMap mathPropMap;
   private static BiMap mainTypeMap;
   private static BiMap dataTypeMap;
   private static BiMap destinationMap;
   private static BiMap textboxTwoWayMap;
   private static int[] defaultTabIds;
   private static final AttributeIndex miscKeywords;

   RtfKeywordTables2() {
   }

   static int toFixedPoint(double value) {
      // Scales by 10000 and truncates toward zero, e.g. 1.23456 -> 12345, which fromFixedPoint
      // turns back into 1.2345.
      return (int)(value * 10000.0D);
   }

   static double fromFixedPoint(int value) {
      return (double)value / 10000.0D;
   }

   static double fromQuarterPoints(int value) {
      // Applies the Units conversion, then multiplies by 4; toQuarterPoints divides by 4 first and
      // then applies the reverse conversion.
      return Units.pixelsFromCentimetres(value) * 4.0D;
   }

   /**
    * Quarter points to twips (the inverse of fromQuarterPoints), e.g. 10.0 -> 2.5 pt -> 50.
    */
   static int toQuarterPoints(double points) {
      return Units.centimetresFromPixels(points / 4.0D);
   }

   // Bit layout: minute (6 bits), hour (5), day (5), month (4), year - 1900 (9), day of week (3).
   static int packDate(DateTimeValue date) {
      int packed = 0;
      // Years before 1900 pack to 0, which unpackDate reads as MIN_VALUE; the 9-bit year field
      // reaches at most 1900 + 511.
      if (date.getYear() >= 1900) {
         packed |= date.getMinute() | date.getHour() << 6 | date.getDay() << 11 | date.getMonth() << 16 | date.getYear() - 1900 << 20 | date.getDayOfWeek() << 29;
      }

      return packed;
   }

   static String intToString(int value) {
      // Unmapped values give an empty string.
      return tabAlignMap.getName(value, "");
   }

   static int parseInt(String text) {
      // Unknown keywords fall back to 3, the \ptablnone entry.
      return tabAlignMap.getValue(text, 0x3);
   }

   static String buildTabPropertyName(int alignment, int indentFlag) {
      // Builds \p, then ind or mar, then tabqc, tabqr or tabql, e.g. alignment 1 with indentFlag 0
      // gives \pindtabqc; any alignment other than 1 or 2 gives tabql.
      StringBuilder builder = new StringBuilder();
      TextBuilders.appendIfNotNull(builder, "\\p");
      TextBuilders.appendIfNotNull(builder, indentFlag == 0 ? "ind" : "mar");
      switch(alignment) {
      case 1:
         TextBuilders.appendIfNotNull(builder, "tabqc");
         break;
      case 2:
         TextBuilders.appendIfNotNull(builder, "tabqr");
         break;
      default:
         TextBuilders.appendIfNotNull(builder, "tabql");
      }

      return builder.toString();
   }

   static int parseTabAlignmentSuffix(String text) {
      if (text.length() < 5) {
         return 0;
      }
      // Drops the five-character \pind or \pmar prefix, e.g. \pmartabqr -> tabqr -> index 0 -> 2,
      // which reverses buildTabPropertyName's alignment step; unknown suffixes give 0.
      String suffix = text.substring(5, text.length());
      switch(miscKeywords.indexOf(suffix)) {
      case 0:
         return 2;
      case 1:
         return 1;
      case 2:
         return 0;
      default:
         return 0;
      }
   }

   static int parsePositionReference(String text) {
      if (text.length() < 5) {
         return 0;
      }
      String prefix = text.substring(0, 5);
      // Reads back the indentFlag of buildTabPropertyName: \pmar (index 3) gives 1, while \pind
      // (index 4) or anything else gives 0.
      switch(miscKeywords.indexOf(prefix)) {
      case 3:
         return 1;
      case 4:
         return 0;
      default:
         return 0;
      }
   }

   static DateTimeValue unpackDate(int packed) {
      // The shifts and masks mirror packDate's layout; the day-of-week bits are not read, and the
      // last two arguments are passed as 0.
      return packed == 0 ? DateTimeValue.MIN_VALUE : DateFactory.createDate((packed >> 20 & 511) + 1900, packed >> 16 & 15, packed >> 11 & 31, packed >> 6 & 31, packed & 63, 0, 0);
   }

   static double fixedToDegrees(int value) {
      // degreesToFixed multiplies by the same factor and truncates, so a round trip can lose the
      // fraction.
      return (double)value / 2.5483870967741935D;
   }

   static int degreesToFixed(double degrees) {
      return (int)(degrees * 2.5483870967741935D);
   }

   static int toBiasedValue(int value) {
      // Adds 63 and fromBiasedValue subtracts it, so 0 maps to 63 and back.
      return value + 63;
   }

   static int fromBiasedValue(int value) {
      return value - 63;
   }

   static int[] reserveTabStops(CharacterRun run, boolean flag) {
      // Slots whose id the run already has stay 0, so only the ids added here are recorded for
      // releaseTabStops.
      int[] ids = new int[defaultTabIds.length];

      for(int index = 0; index < defaultTabIds.length; ++index) {
         int attributeId = defaultTabIds[index];
         if(!run.containsKey(attributeId)) {
            ids[index] = attributeId;
            run.setValue(attributeId, flag);
         }
      }

      return ids;
   }

   static void releaseTabStops(CharacterRun run, int[] ids) {
      for(int index = 0; index < ids.length; ++index) {
         // Expects the array that reserveTabStops returned for the same run.
         run.removeKey(ids[index]);
      }

   }

   static int parseWrapType(String text) {
      // Uses the lookup without an explicit default, unlike the parse methods below.
      return wrapMap.getValue(text);
   }

   static String wrapTypeToKeyword(int value) {
      return wrapMap.getName(value);
   }

   static int parseMainType(String text) {
      // Unknown main types give 0, a value the table does not contain.
      return mainTypeMap.getValue(text, 0);
   }

   static String formatMainType(int value) {
      return mainTypeMap.getName(value);
   }

   static int parseDataType(String text) {
      // Unknown data sources give -1, outside the table's range of 0 to 5.
      return dataTypeMap.getValue(text, -1);
   }

   static String formatDataType(int value) {
      return dataTypeMap.getName(value);
   }

   static int parseDestination(String text) {
      // Unknown destinations give 0, the same value as \mmdestnewdoc.
      return destinationMap.getValue(text, 0);
   }

   static String formatDestination(int value) {
      return destinationMap.getName(value);
   }

   static int parseMailMergeFlag(String text) {
      // Only \mmfttypedbcolumn (index 6) gives 0; \mmfttypenull (index 5) and every other keyword
      // give 1, matching fieldTypeKeyword below.
      switch(miscKeywords.indexOf(text)) {
      case 5:
         return 1;
      case 6:
         return 0;
      default:
         return 1;
      }
   }

   static String fieldTypeKeyword(int value) {
      switch(value) {
      case 0:
         return "\\mmfttypedbcolumn";
      default:
         return "\\mmfttypenull";
      }
   }

   static int parseMathProperty(String text) {
      return mathPropMap.getValue(text, 0);
   }

   static String verticalAlignName(int value) {
      // Only 0 maps to top; parseVerticalAlign likewise treats anything but top, including null,
      // as 1.
      return value == 0?"top":"bot";
   }

   static int parseVerticalAlign(String text) {
      return "top".equals(text)?0:1;
   }

   static int parseTextboxTwoWay(String text) {
      // Unknown names give 0, the \txbxtwno entry.
      return textboxTwoWayMap.getValue(text, 0);
   }

   static String formatTextboxTwoWay(int value) {
      return textboxTwoWayMap.getName(value);
   }

   static {
      tabAlignMap = new BiMap();
      wrapMap = new BiMap();
      mathPropMap = new BiMap();
      mainTypeMap = new BiMap();
      dataTypeMap = new BiMap();
      destinationMap = new BiMap();
      textboxTwoWayMap = new BiMap();
      // Attribute ids that reserveTabStops sets on a run that lacks them.
      defaultTabIds = new int[]{1240, 1250, 1270};
      tabAlignMap.add("\\ptabldot", 0);
      tabAlignMap.add("\\ptablminus", 1);
      tabAlignMap.add("\\ptablmdot", 2);
      tabAlignMap.add("\\ptablnone", 3);
      tabAlignMap.add("\\ptabluscore", 4);
      wrapMap.add("\\nowrap", 1);
      wrapMap.add("\\overlay", 3);
      wrapMap.add("\\wrapdefault", 0);
      wrapMap.add("\\wraparound", 2);
      wrapMap.add("\\wraptight", 4);
      wrapMap.add("\\wrapthrough", 5);
      mathPropMap.add("\\mdeg", 7);
      mathPropMap.add("\\mden", 11);
      mathPropMap.add("\\me", 8);
      mathPropMap.add("\\mlim", 16);
      mathPropMap.add("\\mfName", 14);
      mathPropMap.add("\\mnum", 12);
      mathPropMap.add("\\msub", 24);
      mathPropMap.add("\\msup", 25);
      mainTypeMap.add("\\mmmaintypecatalog", 8);
      mainTypeMap.add("\\mmmaintypeenvelopes", 4);
      mainTypeMap.add("\\mmmaintypelabels", 2);
      mainTypeMap.add("\\mmmaintypeletters", 1);
      mainTypeMap.add("\\mmmaintypeemail", 16);
      mainTypeMap.add("\\mmmaintypefax", 32);
      dataTypeMap.add("\\mmdatatypeaccess", 1);
      dataTypeMap.add("\\mmdatatypeexcel", 2);
      dataTypeMap.add("\\mmdatatypeqt", 3);
      dataTypeMap.add("\\mmdatatypeodbc", 4);
      dataTypeMap.add("\\mmdatatypeodso", 5);
      dataTypeMap.add("\\mmdatatypefile", 0);
      destinationMap.add("\\mmdestnewdoc", 0);
      destinationMap.add("\\mmdestprinter", 1);
      destinationMap.add("\\mmdestemail", 2);
      destinationMap.add("\\mmdestfax", 4);
      textboxTwoWayMap.add("\\txbxtwno", 0);
      textboxTwoWayMap.add("\\txbxtwalways", 1);
      textboxTwoWayMap.add("\\txbxtwfirstlast", 2);
      textboxTwoWayMap.add("\\txbxtwfirst", 3);
      textboxTwoWayMap.add("\\txbxtwlast", 4);
      // Positions matter: 0-2 are the tab alignment suffixes, 3-4 the position prefixes, and 5-6
      // the field types parseMailMergeFlag switches on; the rest are listed but never switched on.
      miscKeywords = new AttributeIndex(new String[]{"tabqr", "tabqc", "tabql", "\\pmar", "\\pind", "\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation", "\\mmfttypemapped", "\\mmfttypebarcode"});
   }
}

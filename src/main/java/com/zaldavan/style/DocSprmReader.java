package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.Cast;

/**
 * Applies section-level modifiers read from DOC data to a DataStyle. The inner SprmReader calls
 * back into onPixelVisit once for each modifier it reads.
 */
class DocSprmReader extends SprmReader3 implements PixelVisitor {
   private SprmReader sprmReader = new SprmReader(this, null);

   DocSprmReader(ParseContext2 context) throws Exception {
      super(context);
   }

   /**
    * Every callback writes into this.properties, so it must be assigned before readSprms runs.
    * Each call retargets all later callbacks.
    */
   void loadSection(byte[] data, DataStyle properties) throws Exception {
      this.properties = properties;
      this.sprmReader.readSprms(data);
   }

   @Override
   public boolean onPixelVisit(int sprmCode, int operandType, int operandLength, BinaryReader input) throws Exception {
      // Only operand type 4 is handled. Any other type returns true without reading or storing
      // anything.
      if(operandType != 4) {
         return true;
      } else {
         // Kept on the field so that helpers such as readNodeProperty, readBorderLine and
         // readSubdocument read from the same stream.
         this.input = input;
         switch(sprmCode) {
         case 12288:
            this.properties.setValue(2020, this.input.readUnsignedByte() & 255);
            break;
         case 12289:
            this.properties.setValue(2190, this.input.readUnsignedByte() & 255);
            break;
         case 12293:
            this.properties.setValue(2360, this.input.readUnsignedByte() == 1);
            break;
         case 12294:
            this.properties.setValue(2390, this.input.readUnsignedByte() == 1);
            break;
         case 12297:
            this.properties.setValue(2030, this.input.readUnsignedByte() & 255);
            break;
         case 12298:
            this.properties.setValue(2040, this.input.readUnsignedByte() != 0);
            break;
         case 12302:
            this.properties.setValue(2010, this.input.readUnsignedByte() & 255);
            break;
         case 12305:
            // A true value also forces 2200 to 0. A later 20508 or 28740 in the same data can
            // still overwrite 2200, so modifier order matters.
            boolean flag = this.input.readUnsignedByte() == 1;
            this.properties.setValue(2050, flag);
            if(flag) {
               this.properties.setValue(2200, 0);
            }
            break;
         case 12306:
            // Stored inverted: a byte of 1 gives false, and any other byte gives true.
            this.properties.setValue(2100, this.input.readUnsignedByte() != 1);
            break;
         case 12307:
            this.properties.setValue(2110, this.input.readUnsignedByte() & 255);
            break;
         case 12308:
            this.logInfo("Section formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", new Object[]{Integer.valueOf(sprmCode)});
            break;
         case 12313:
            this.properties.setValue(2060, this.input.readUnsignedByte() == 1);
            break;
         case 12314:
            this.properties.setValue(2340, this.input.readUnsignedByte() & 255);
            break;
         case 12317:
            this.properties.setValue(2210, this.input.readUnsignedByte() & 255);
            break;
         case 12347:
            this.properties.setValue(2500, this.input.readUnsignedByte() & 255);
            break;
         case 12348:
            this.properties.setValue(2510, this.input.readUnsignedByte() & 255);
            break;
         case 12350:
            this.properties.setValue(2610, this.input.readUnsignedByte() & 255);
            break;
         case 12840:
            this.properties.setValue(2450, this.input.readUnsignedByte() == 1);
            break;
         case 12842:
            this.properties.setValue(2410, this.input.readUnsignedByte() == 1);
            break;
         case 12857:
            // The operand byte is read and discarded so the stream stays aligned for the next
            // modifier.
            this.input.readUnsignedByte();
            break;
         case 20487:
            this.properties.setValue(2070, Integer.valueOf(this.input.readShort()));
            break;
         case 20488:
            this.properties.setValue(2080, Integer.valueOf(this.input.readShort()));
            break;
         case 20491:
            // Stored one higher than read, so 0 becomes 1 and 2 becomes 3. The default for 2350 is
            // 1.
            this.properties.setValue(2350, this.input.readShort() + 1);
            break;
         case 20501:
            this.properties.setValue(2120, Integer.valueOf(this.input.readShort()));
            break;
         case 20507:
            // Stored one higher than read, so 0 becomes 1.
            this.properties.setValue(2180, this.input.readShort() + 1);
            break;
         case 20508:
            this.properties.setValue(2200, Integer.valueOf(this.input.readShort()));
            break;
         case 20518:
            this.properties.setValue(2090, Integer.valueOf(this.input.readShort()));
            break;
         case 20530:
            this.properties.setValue(2430, Integer.valueOf(this.input.readShort()));
            break;
         case 20531:
            this.properties.setValue(2440, Integer.valueOf(this.input.readShort()));
            break;
         case 20543:
            this.properties.setValue(2520, Integer.valueOf(this.input.readShort()));
            break;
         case 20544:
            this.properties.setValue(2530, Integer.valueOf(this.input.readShort()));
            break;
         case 20545:
            this.properties.setValue(2620, Integer.valueOf(this.input.readShort()));
            break;
         case 20546:
            this.properties.setValue(2630, Integer.valueOf(this.input.readShort()));
            break;
         case 21039:
            // Three values packed into one word: bits 0-2, 3-4 and 5-7.
            int bits = this.input.readUnsignedShort() & '\uffff';
            // Example: 0x6B (107) gives 2220 = 3. Bits 3-4 equal 1, so 2230 is false, and 2240 =
            // 3.
            this.properties.setValue(2220, bits & 7);
            this.properties.setValue(2230, (bits & 24) >> 3 == 0);
            this.properties.setValue(2240, (bits & 224) >> 5);
            break;
         case 28715:
            this.readNodeProperty(2130);
            break;
         case 28716:
            this.readNodeProperty(2140);
            break;
         case 28717:
            this.readNodeProperty(2150);
            break;
         case 28718:
            this.readNodeProperty(2160);
            break;
         case 28720:
            this.properties.setValue(2420, Integer.valueOf(this.input.readInt()));
            break;
         case 28730:
            this.properties.setValue(2250, Integer.valueOf(this.input.readInt()));
            break;
         case 28740:
            this.properties.setValue(2200, Integer.valueOf(this.input.readInt()));
            break;
         case 36876:
            this.properties.setValue(2370, Integer.valueOf(this.input.readShort()));
            break;
         case 36886:
            this.properties.setValue(2400, this.input.readUnsignedShort() & '\uffff');
            break;
         case 36899:
            this.properties.setValue(2300, Integer.valueOf(this.input.readShort()));
            break;
         case 36900:
            this.properties.setValue(2310, Integer.valueOf(this.input.readShort()));
            break;
         case 36913:
            this.properties.setValue(2170, Integer.valueOf(this.input.readShort()));
            break;
         case 45079:
            this.properties.setValue(2320, this.input.readUnsignedShort() & '\uffff');
            break;
         case 45080:
            this.properties.setValue(2330, this.input.readUnsignedShort() & '\uffff');
            break;
         case 45087:
            this.properties.setValue(2260, Integer.valueOf(this.input.readShort()));
            break;
         case 45088:
            this.properties.setValue(2270, Integer.valueOf(this.input.readShort()));
            break;
         case 45089:
            this.properties.setValue(2280, Integer.valueOf(this.input.readShort()));
            break;
         case 45090:
            this.properties.setValue(2290, Integer.valueOf(this.input.readShort()));
            break;
         case 45093:
            this.properties.setValue(2312, Integer.valueOf(this.input.readShort()));
            break;
         case 53812:
            this.readBorderLine(2130);
            break;
         case 53813:
            this.readBorderLine(2140);
            break;
         case 53814:
            this.readBorderLine(2150);
            break;
         case 53815:
            this.readBorderLine(2160);
            break;
         case 53827:
            // The result goes into a new DataStyle rather than this.properties.
            this.readSubdocument(new DataStyle());
            break;
         case 61955:
            // Operands are read left to right: first the column index byte (0-255), then the
            // signed short. codeForFlag makes any such index valid.
            this.codeForFlag(this.input.readUnsignedByte() & 255).setRawBefore(this.input.readShort());
            break;
         case 61956:
            this.codeForFlag(this.input.readUnsignedByte() & 255).setSpaceAfter(this.input.readShort());
            break;
         default:
            // Unlike 12308, which logs and returns true, an unknown code logs a warning and
            // returns false.
            this.logWarning("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", new Object[]{Integer.valueOf(sprmCode)});
            return false;
         }

         return true;
      }
   }

   // Returns the column list, creating and storing it on first use.
   private ColumnList getListProperties() {
      Object value = this.properties.getObject(2380);
      if(value == null) {
         value = new ColumnList();
         // Stored so that later modifiers for other columns add to this same list.
         this.properties.setValue(2380, value);
      }

      return Cast.cast(value, ColumnList.class);
   }

   // Grows the column list as needed so that the given index exists.
   private Column codeForFlag(int index) {
      ColumnList columns = this.getListProperties();

      // Example: index 2 on an empty list appends three new columns (0, 1 and 2). Existing entries
      // are left as they are.
      while(columns.size() <= index) {
         columns.add(new Column());
      }

      return columns.get(index);
   }
}

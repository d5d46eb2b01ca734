/*
 * Turns a keyed property set into a stream of coded records. writeBody's switch writes each
 * property id that has a case under its own code. Ids without a case go to writeMapped, and the
 * four ids in blockKeys are written through flushId. buildBlock serializes a CharacterRun into an
 * ExtendedRecord carrying the run's style index. serialize(Sheet) writes the sheet's paragraph
 * properties, then one nested block per override that has border properties. The properties field
 * is the shared input every writer method reads.
 */
package com.zaldavan.style;

import imaging.BiIntMap;
import imaging.StringUtils2;

class BlockWriter extends SprmEncoder
{
   /**
    * writeMapped looks a property id up here through getReverse and treats Integer.MIN_VALUE as no
    * pair, so an id outside these five pairs is written by nobody.
    */
   private static BiIntMap tagMap = new BiIntMap();

   static {
      tagMap.put(17496, 1205);
      tagMap.put(17497, 1225);
      tagMap.put(17495, 1175);
      tagMap.put(17494, 1165);
      tagMap.put(17493, 1155);
   }

   /**
    * Handed to trackIds on every writeBody; flushId has a case for exactly these four and throws
    * for any other.
    */
   private static int[] blockKeys = new int[] {
      1174, 1172, 1288, 1522,
   };

   private StyleFlags2 styleFlags;
   private boolean mirrored;

   BlockWriter(LayoutContext3 cx) throws Exception { super(cx); }

   ExtendedRecord buildBlock(CharacterRun run, StyleFlags2 sf,
      boolean mirrored) throws Exception
   {
      // Both fields are set before serializing because bitForCode, writeChoice and writeBody read
      // them; they keep their values until the next buildBlock call.
      this.mirrored = mirrored;
      styleFlags = sf;
      return new ExtendedRecord(run.getStyleIndex(), super.serialize(run));
   }

   byte[] serialize(Sheet host) throws Exception
   {
      // Rewinding and truncating drops whatever an earlier call left, so the stream holds only
      // this sheet's records.
      output.getStream().setPosition(0L);
      output.getStream().setLength(0L);
      properties = host.getParagraphProps();
      writeBody();
      // Each override with border properties becomes one nested block under 50790 and the
      // override's index, closed by passing beginSprm's position to endSprm; properties is left at
      // the last written override.
      for(TableFormat ov : host.getOverrides())
      {
         if(ov.getBorderProps() != null)
         {
            long sprmStart = beginSprm(50790, ov.getIndex());
            properties = ov.getBorderProps();
            writeBody();
            endSprm(sprmStart);
         }
      }
      return toBytes();
   }

   @Override
   protected void writeBody() throws Exception
   {
      // The tracked block keys reach flushId through the base class, with flushUntil called before
      // each property and flushAll after the loop.
      trackIds(blockKeys);
      for(int i = 0; i < properties.size(); ++i)
      {
         int id = properties.keyAt(i);
         Object value = properties.valueAt(i);
         flushUntil(id);
         switch(id)
         {
         case 1000:
            if(shouldWriteStyle())
               writeShortValue(17920, value);
            break;
         case 1020:
            bitForCode((Integer) value);
            break;
         case 1030:
            writeBooleanValue(9220, value);
            break;
         case 1040:
            writeBooleanValue(9221, value);
            break;
         case 1050:
            writeBooleanValue(9222, value);
            break;
         case 1060:
            writeBooleanValue(9223, value);
            break;
         case 1070:
            writeBooleanValue(9267, value);
            break;
         case 1080:
            writeBooleanValue(9268, value);
            break;
         case 1090:
            writeBooleanValue(9269, value);
            break;
         case 1100:
            writeBooleanValue(9270, value);
            break;
         case 1110:
            writeIntValue(9738, value);
            break;
         case 1120:
            writeShortValue(17931, value);
            break;
         case 1125:
            writeFrame();
            break;
         case 1130:
            writeBooleanValue(9228, value);
            break;
         case 1140:
            // Tab stops are written here only without custom tabs; custom tabs are written at
            // block key 1172 in flushId instead, so a map is written in at most one of the two
            // places.
            TabStopMap m = getTarget().getTabStops();
            if(m != null && !m.hasCustomTabs())
               TabStopCodec.writeTabStops(m, output);
            break;
         case 1145:
            writeBooleanValue(9328, (Boolean) value);
            break;
         case 1150:
            // The two choice cases pass the same codes in opposite orders, so with mirrored set
            // 1150 goes under 33807 and 1160 under 33806.
            writeChoice((Integer) value, 33806, 33807);
            break;
         case 1160:
            writeChoice((Integer) value, 33807, 33806);
            break;
         case 1170:
            writeShortValue(33809, value);
            break;
         case 1200:
            writeShortValue(42003, value);
            break;
         case 1210:
            writeBooleanValue(9307, value);
            break;
         case 1220:
            writeShortValue(42004, value);
            break;
         case 1230:
            writeBooleanValue(9308, value);
            break;
         case 1240:
            writeBooleanValue(9271, value);
            break;
         case 1250:
            writeBooleanValue(9272, value);
            break;
         case 1260:
            writeBooleanValue(9287, value);
            break;
         case 1270:
            writeBooleanValue(9288, value);
            break;
         case 1280:
            writeIntValue(9792, value);
            break;
         case 1350:
            writeBorderRecord(25636, value);
            break;
         case 1360:
            writeBorderRecord(25637, value);
            break;
         case 1370:
            writeBorderRecord(25638, value);
            break;
         case 1380:
            writeBorderRecord(25639, value);
            break;
         case 1390:
            writeBorderRecord(25640, value);
            break;
         case 1400:
            writeBorderRecord(26153, value);
            break;
         case 1410:
            writeBooleanValue(9258, value);
            break;
         case 1430:
            {
               // Point mode 0 sets bit 15: a value of 240 in mode 0 is written as 240 | 32768 =
               // 33008, in any other mode as 240. Id 1420 has no case and no tagMap pair, so it is
               // written only here.
               int linspk = (Integer) properties.get(1420);
               int pointMode = (Integer) properties.get(1430);
               if(pointMode == 0)
                  linspk |= 1 << 15;
               output.writeSprmShort(17451, linspk);
            }
            break;
         case 1440:
            {
               // 1450 is shifted above the low three bits: 2 with 1450 = 1 gives 2 | 8 = 10. Like
               // 1420, id 1450 alone writes nothing.
               int lemlOra = (Integer) properties.get(1440);
               int ff = (Integer) properties.get(1450);
               lemlOra |= ff << 3;
               output.writeSprmShort(17452, lemlOra);
            }
            break;
         case 1460:
            writeListRecord(17453, value);
            break;
         case 1470:
            writeBooleanValue(9265, value);
            break;
         case 1480:
            writeShortValue(17466, value);
            break;
         case 1490:
            writeShortValue(33838, value);
            break;
         case 1500:
            writeShortValue(33839, value);
            break;
         case 1510:
            writeShortValue(17465, value);
            break;
         case 1520:
            writeBooleanValue(9264, value);
            break;
         case 1560:
            writeBooleanValue(9281, (Boolean) value);
            break;
         case 1585:
            writeLongValue(25701, value);
            break;
         case 1590:
            writeIntValue(9329, (Integer) value);
            break;
         case 1660:
            writeBooleanValue(9314, value);
            break;
         default:
            writeMapped(id, value);
            break;
         }
      }
      flushAll();
      // Decoration records come after every property record and only for set flags; a nonzero
      // spacing writes both the 9238 flag and its value as a 26185 word.
      if(styleFlags != null)
      {
         if(styleFlags.underlined)
            output.writeSprmFlag(9239, styleFlags.underlined);
         if(styleFlags.struck)
            output.writeSprmFlag(9292, styleFlags.struck);
         if(styleFlags.spacing != 0)
            output.writeSprmFlag(9238, true);
         if(styleFlags.italic)
            output.writeSprmFlag(9291, styleFlags.italic);
         if(styleFlags.spacing != 0)
            output.writeSprmWord(26185, styleFlags.spacing);
      }
      // Each call pairs a record code with a property id, partly the same ids the switch handles.
      writeShortVar(33885, 1150);
      writeShortVar(33886, 1160);
      writeShortVar(33888, 1170);
      writeIntVar(9313, 1020);
      writeBooleanVar(9325, 1022);
      writeLongVar(25703, 1580);
      writeSubdocument(50799, 9828);
   }

   @Override
   protected void flushId(int id) throws Exception
   {
      switch(id)
      {
      case 1172:
         TabStopMap m = getTarget().getTabStops();
         if(m != null && m.hasCustomTabs())
            TabStopCodec.writeTabStops(m, output);
         break;
      case 1174:
         writeBorder();
         break;
      case 1288:
         writeOffset(33816, 1292, 1290);
         writeScaled(33817, 1302, 1300);
         writeShortVar(33818, 1310);
         writePacked(9755, 1320, 1330);
         writeIntVar(9251, 1340);
         break;
      case 1522:
         // The five list records use ids 1350 to 1390, whose border records the switch writes
         // under 25636 to 25640.
         writeTaggedListVar(50765, 1460);
         writeListVar(50766, 1350);
         writeListVar(50767, 1360);
         writeListVar(50768, 1370);
         writeListVar(50769, 1380);
         writeListVar(50770, 1390);
         break;
      default:
         throw new IllegalStateException(StringUtils2.format(
            "Invalid block key {0}.", new Object[] { id }));
      }
   }

   private boolean writeMapped(int tag, Object value) throws Exception
   {
      int id = tagMap.getReverse(tag);
      if(id != Integer.MIN_VALUE)
      {
         writeShortValue(id, (Integer) value);
         return true;
      }
      return false;
   }

   private void bitForCode(int code) throws Exception
   {
      // When mirrored, the code passes through CharacterRun.invertJustification before being
      // written as one byte.
      if(mirrored)
         code = CharacterRun.invertJustification(code);
      output.writeSprmByte(9219,
               code);
   }

   private void writeChoice(int value, int normalKey, int mirroredKey)
      throws Exception
   {
      int key = mirrored ? mirroredKey : normalKey;
      output.writeSprmShort(key, value);
   }

   private void writeBorder() throws Exception
   {
      // Writes nothing without 1650. Otherwise two shorts follow: the width, negated when the
      // height is 1, then 1 for height 2 and 0 for anything else. Width 720 with height 1 gives
      // -720, 0; with height 2 it gives 720, 1.
      if(properties.containsKey(1650))
      {
         IntPoint lineWidth = (IntPoint) properties.get(1650);
         int width = lineWidth.getHeight() == 1 ? -lineWidth.getWidth() :
            lineWidth.getWidth();
         output.writeSprm(25618);
         output.writeShort((short) width);
         output.writeShort((short)
                   (lineWidth.getHeight() == 2 ? 1 : 0));
      }
   }

   private void writeFrame() throws Exception
   {
      TableStyleState fd = getTarget().getListLevel();
      if(fd == null)
         return;
      if(fd.isDirty())
         output.writeSprmFlag(9283, true);
      if(fd.needsUpdate())
      {
         // Fixed layout: a 128 byte, enabled flag, zero byte, author's name index, date, nine flag
         // bytes, nine width bytes (low eight bits each), zero short, nine int heights, and a
         // 64-length title. All three arrays need at least nine entries.
         output.writeSprm(50757);
         output.writeByte((byte) 128);
         int off = (int) output.getStream().position();
         output.writeByte((byte) (fd.isEnabled() ? 1 : 0));
         output.writeByte((byte) 0);
         output.writeShort((short) context.indexOfName(fd.getAuthor()));
         DateCodec.writeDate(fd.getDate(), output);
         for(int i = 0; i < 9; i++)
            output.writeByte(fd.getFlags()[i]);
         for(int i = 0; i < 9; i++)
            output.writeByte((byte) fd.getWidths()[i]); 
         output.writeShort((short) 0); 
         for(int i = 0; i < 9; i++)
            output.writeInt(fd.getHeights()[i]);
         PayloadIo.writeFixedLengthString(fd.getTitle(), output, 64);
         int len = (int) output.getStream().position() - off;
      }
   }

   /**
    * The style index goes in the record's header; only a revision's former properties carry it as
    * a 17920 record.
    */
   private boolean shouldWriteStyle() { return isInSubdocument(); }

   /**
    * Requires properties to be a CharacterRun; cases 1125 and 1140 and block key 1172 depend on
    * it.
    */
   private CharacterRun getTarget() { return (CharacterRun) properties; }
}

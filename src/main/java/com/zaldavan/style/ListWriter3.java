/*
 * Serializes a list table into a binary stream as three consecutive sections: list definitions,
 * list overrides and list names. write records each section's start position and byte size into
 * the target's sttb pairs, so the sections must be written in this order. Definitions are written
 * as a count and fixed records followed by each entry's level records, and overrides follow the
 * same record-then-detail layout. Each level record combines character and paragraph property
 * blocks built by the two encoders created at construction.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class ListWriter3
{
   private DocumentListTable source;
   private StreamContext target;
   private BlockWriter styleWriter;
   private PropertyEncoder nodeWriter;
   private BinaryWriter context;

   /**
    * The constructor only builds the encoders; target and context are set by write, so the private
    * writers depend on write running first.
    */
   ListWriter3(LayoutContext3 documentContext, DocumentListTable source) throws Exception
   {
      this.source = source;
      this.styleWriter = new BlockWriter(documentContext);
      this.nodeWriter = new PropertyEncoder(documentContext);
   }

   void write(StreamContext target, BinaryWriter context) throws Exception
   {
      this.target = target;
      this.context = context;
      // Each start offset is the stream position before the section, cast to int.
      this.target.sttb.plfLst.first = (int)this.context.getStream().position();
      this.target.sttb.plfLst.second = this.writeListDefs();
      this.target.sttb.plfLfo.first = (int)this.context.getStream().position();
      this.target.sttb.plfLfo.second = this.writeListOverrides();
      this.target.sttb.sttbListNames.first = (int)this.context.getStream().position();
      this.target.sttb.sttbListNames.second = this.writeStyleIds();
   }

   private int writeListDefs() throws Exception
   {
      // An empty override list writes nothing, not even a count, and reports size 0.
      if (this.source.overrideCount() == 0) {
         return 0;
      } else {
         int start = (int)this.context.getStream().position();
         this.context.writeShort((short)this.source.overrideCount());

         int index;
         for(index = 0; index < this.source.overrideCount(); ++index)
            this.writeListDef(this.source.getOverride(index));

         // The returned size covers only the count and the fixed definition records; the level
         // records written afterwards are not included in it.
         index = (int)this.context.getStream().position() - start;

         for(int entryIndex = 0; entryIndex < this.source.overrideCount(); ++entryIndex)
            this.writeListLevels(this.source.getOverride(entryIndex));

         return index;
      }
   }

   private void writeListDef(ListEntry entry) throws Exception
   {
      this.context.writeInt(entry.getListId());
      this.context.writeInt(entry.getIndent());

      // There are always nine level slots; slots past the entry's level count get 4095.
      for(int level = 0; level < 9; ++level) {
         int styleIndex = level < entry.getProperties().getLevelCount() ? entry.getProperties().getLevelAt(level).getStyleIndex() : 4095;
         this.context.writeShort((short)styleIndex);
      }

      int flags = 0;
      int listType = entry.getLevel();
      // Type 0 sets flag 1, type 1 sets no flag and type 2 sets flag 16; any other type throws.
      switch (listType) {
         case 0:
            flags |= 1;
            break;
         case 1:
            break;
         case 2:
            flags |= 16;
            break;
         default:
            throw new IllegalStateException("Unknown list type.");
      }

      if (entry.isFlagged()) {
         flags |= 2;
      }

      this.context.writeShort(flags);
   }

   private void writeListLevels(ListEntry entry) throws Exception
   {
      // Only the levels the entry actually has are written, unlike the nine fixed slots in its
      // definition.
      for(int index = 0; index < entry.getProperties().getLevelCount(); ++index)
         this.writeLevel(entry.getProperties().getLevelAt(index));

   }

   private void writeLevel(ListLevelStyle level) throws Exception
   {
      this.context.writeInt(level.getStart());
      this.context.writeByte((byte)level.getNumberStyle());
      // Alignment fills the low bits. Then legal adds 4, custom indent 8, page break 16, keep
      // lines 32 and keep next 64; the dirty flag adds 128.
      int flags = 0 | (byte)level.getAlignment() & 255 | (level.isLegal() ? 4 : 0) | (level.hasCustomTextIndent() ? 8 : 0) | (level.isPageBreakBefore() ? 16 : 0) | (level.isKeepLines() ? 32 : 0) | (level.isKeepNext() ? 64 : 0);
      int dirtyFlag = level.dirty ? 128 : 0;
      this.context.writeByte((byte)(flags | dirtyFlag));
      // Nine placeholder positions follow the number style and flag bytes.
      byte[] placeholders = encodeChars(level.getNumberFormat());
      this.context.write(placeholders);
      this.context.writeByte((byte)level.getTrailingCharacter());
      this.context.writeInt(level.getTabPosition());
      this.context.writeInt(level.getHangingIndent());
      // Sets keys 480 and 490 on the level's character properties before the character block is
      // built from them next.
      writeLevelFlags(level);
      PropertyRecord characterBlock = this.nodeWriter.buildWith(level.getCharacterProps(), null, false);
      // Each block length is cast to a byte, so only its low 8 bits are stored.
      this.context.writeByte((byte)characterBlock.getData().length);
      ExtendedRecord paragraphBlock = this.styleWriter.buildBlock(level.getParagraphProps(), null, level.getParagraphProps().isNoAutoHyphen());
      this.context.writeByte((byte)paragraphBlock.getData().length);
      // A custom text indent is stored plus one, leaving 0 to mean none; for example, an indent of
      // 0 writes 1.
      int textIndent = level.hasCustomTextIndent() ? level.getTextIndent() + 1 : 0;
      this.context.writeShort((short)textIndent);
      // Paragraph data comes before character data, which is the reverse of the order of the two
      // length bytes.
      this.context.write(paragraphBlock.getData());
      this.context.write(characterBlock.getData());
      // The number text ends the level record.
      PayloadIo.writeLimitedString(level.getNumberFormat(), Integer.MAX_VALUE, this.context, true, false);
   }

   private static void writeLevelFlags(ListLevelStyle level)
   {
      BorderProperties properties = level.getCharacterProps();
      // With a picture bullet, key 480 gets the bullet index and key 490 gets 1; otherwise both
      // are zeroed.
      if (level.hasPictureBullet()) {
         properties.setValue(480, level.getPictureBulletIndex());
         properties.setValue(490, 1);
      } else {
         properties.setValue(480, 0);
         properties.setValue(490, 0);
      }

   }

   // Records the 1-based positions of level placeholders in the number text
   private static byte[] encodeChars(String text)
   {
      // Unused slots stay 0, and at most nine positions are kept. For example, level characters at
      // indexes 0 and 2 give 1, 3 and then seven zeros.
      byte[] positions = new byte[9];
      int count = 0;

      for(int index = 0; index < text.length(); ++index) {
         if (ListLevelStyle.isValidLevel(text.charAt(index))) {
            positions[count] = (byte)(index + 1);
            ++count;
            if (count >= positions.length) {
               break;
            }
         }
      }

      return positions;
   }

   private int writeListOverrides() throws Exception
   {
      int start = (int)this.context.getStream().position();
      // Unlike the definitions section, the count here is an int and is written even for an empty
      // table; the returned size covers the count, the records and their items.
      this.context.writeInt(this.source.size());

      int index;
      for(index = 0; index < this.source.size(); ++index)
         this.writeOverride(this.source.get(index));

      for(index = 0; index < this.source.size(); ++index)
         this.writeOverrideItems(this.source.get(index));

      index = (int)this.context.getStream().position() - start;
      return index;
   }

   private void writeOverride(Glyph glyph) throws Exception
   {
      // Each override record is 16 bytes: the style index, two zero ints, the override count as a
      // byte, a zero byte and a zero short.
      this.context.writeInt(glyph.getStyleIndex());
      this.context.writeInt(0);
      this.context.writeInt(0);
      this.context.writeByte((byte)glyph.getOverrides().size());
      this.context.writeByte((byte)0);
      this.context.writeShort((short)0);
   }

   private void writeOverrideItems(Glyph glyph) throws Exception
   {
      // Each glyph's item group starts with this fixed marker value, followed by its levels.
      this.context.writeInt(4294967295L);
      Iterator iterator = glyph.getOverrides().iterator();

      while(iterator.hasNext()) {
         ListLevel level = (ListLevel)iterator.next();
         this.writeOverrideLevel(level);
      }

   }

   private void writeOverrideLevel(ListLevel level) throws Exception
   {
      this.context.writeInt(level.start);
      byte flags = 0;
      // The level number fills the low bits, legal adds 16 and inherit start adds 32.
      flags = (byte)(flags | level.getLevelData().getLevel());
      flags = (byte)(flags | (level.legal ? 16 : 0));
      flags = (byte)(flags | (level.inheritStart ? 32 : 0));
      this.context.writeByte(flags);
      this.context.writeShort((short)level.indent);
      this.context.writeByte((byte)level.suffix);
      // A full level record follows only when inheritStart is set.
      if (level.inheritStart) {
         this.writeLevel(level.getLevelData());
      }

   }

   /**
    * The names section lists each override entry's text in order, and its size is whatever
    * StringListWriter.countItems returns.
    */
   private int writeStyleIds() throws Exception
   {
      ArrayList names = new ArrayList();

      for(int index = 0; index < this.source.overrideCount(); ++index)
         ListUtils.addAndGetIndex(names, this.source.getOverride(index).getText());

      return StringListWriter.countItems(this.context, names);
   }
}

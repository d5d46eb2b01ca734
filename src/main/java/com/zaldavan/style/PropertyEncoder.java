package com.zaldavan.style;

import imaging.Conversions;

/**
 * Encodes character properties as DOC character sprms, the inverse of SprmReader2. Revision
 * marks, borders, layout modifiers and nested stories are not written.
 */
class PropertyEncoder extends SprmEncoder
{
   /**
    * Turns resolved font names into font table indexes for the font sprms and the symbol.
    */
   private FontLookup fonts;
   private FontScheme scheme;
   private CharToken token;
   private boolean nested;

   PropertyEncoder(LayoutContext3 cx) throws Exception
   {
      super(cx);
      this.fonts = cx.layout;
      this.scheme = cx.settings;
   }

   /**
    * Encodes the properties and, when a token is given, its run flags. Nested properties name their
    * fonts from a fixed list that is not the font table, so no font sprm is written for them.
    */
   PropertyRecord buildWith(BorderProperties props, CharToken token, boolean nested) throws Exception
   {
      // Kept in fields because serialize calls writeBody, which reads them; both must be set
      // before that call.
      this.token = token;
      this.nested = nested;
      return new PropertyRecord(super.serialize(props));
   }

   /** The character properties of a table style. */
   byte[] encode(Sheet table) throws Exception
   {
      // Table styles carry no run flags and are not nested, so values left over from an earlier
      // buildWith are cleared.
      this.token = null;
      this.nested = false;
      return super.serialize(table.getCharProps());
   }

   @Override
   protected void writeBody() throws Exception
   {
      // Sprms follow the map's key order. Ids that are not listed, 470 included, write nothing on
      // their own.
      for (int i = 0; i < properties.size(); ++i)
      {
         int id = properties.keyAt(i);
         Object value = properties.valueAt(i);
         switch (id)
         {
         // Three-state flags: FontSupport values 0, 1, 128 and 129 as one byte.
         case 10: writeIntValue(0x0818, value); break;
         case 60: writeIntValue(0x0835, value); break;
         case 70: writeIntValue(0x0836, value); break;
         case 80: writeIntValue(0x0837, value); break;
         case 90: writeIntValue(0x0838, value); break;
         case 100: writeIntValue(0x0839, value); break;
         case 110: writeIntValue(0x083A, value); break;
         case 120: writeIntValue(0x083B, value); break;
         case 130: writeIntValue(0x083C, value); break;
         case 132: writeIntValue(0x0811, value); break;
         case 170: writeIntValue(0x0858, value); break;
         case 180: writeIntValue(0x0854, value); break;
         case 250: writeIntValue(0x085C, value); break;
         case 260: writeIntValue(0x085D, value); break;
         case 265: writeIntValue(0x085A, value); break;
         case 268: writeIntValue(0x0882, value); break;
         case 300: writeIntValue(0x2A53, value); break;
         case 330: writeIntValue(0x0868, value); break;
         case 440: writeIntValue(0x0875, value); break;
         // One-byte values.
         case 45: writeIntValue(0x2879, value); break;
         case 140: writeIntValue(0x2A3E, value); break;
         case 210: writeIntValue(0x2A48, value); break;
         case 310: writeIntValue(0x2859, value); break;
         case 400: writeIntValue(0x286F, value); break;
         case 770: writeIntValue(0x2A34, value); break;
         // Two-byte values.
         case 50: writeShortValue(0x4A30, value); break;
         case 150: writeShortValue(0x8840, value); break;
         case 190: writeShortValue(0x4A43, value); break;
         case 200: writeShortValue(0x4845, value); break;
         case 220: writeShortValue(0x484B, value); break;
         case 290: writeShortValue(0x4852, value); break;
         case 340: writeShortValue(0x485F, value); break;
         case 350: writeShortValue(0x4A61, value); break;
         case 380: writeShortValue(0x4873, value); break;
         case 390: writeShortValue(0x4874, value); break;
         case 490: writeShortValue(0x4888, value); break;
         // Four-byte values.
         case 30: writeLongValue(0x6815, value); break;
         case 40: writeLongValue(0x6816, value); break;
         case 480: writeLongValue(0x6887, value); break;
         // Colors: the text color as a palette index, the highlight both ways, the shading ARGB.
         case 20: writeRgbColor(0x2A0C, value); break;
         case 160:
            writeRgbColor(0x2A42, value);
            writeIcoColor(0x6870, value);
            break;
         case 450: writeIcoColor(0x6877, value); break;
         case 230: writeFont(0x4A4F, value); break;
         case 235: writeFont(0x4A50, value); break;
         case 240: writeFont(0x4A51, value); break;
         case 270: writeFont(0x4A5E, value); break;
         case 460:
            // The two bytes share one sprm; 470 is written with it.
            output.writeSprm(0x484E);
            // The cast keeps only the low byte, e.g. 300 is written as 44.
            output.writeByte((byte) Conversions.toInt(value));
            Object second = properties.getObject(470);
            // When 470 is absent, 0 is written as the second byte.
            output.writeByte((byte) (second == null ? 0 : Conversions.toInt(second)));
            break;
         default:
            break;
         }
      }
      // Run flags always follow every property sprm, whatever the map holds.
      writeToken();
   }

   private void writeFont(int key, Object value) throws Exception
   {
      String name = FontRef.resolveName(value, scheme);
      // A name that does not resolve writes nothing. So does the nested flag from buildWith or the
      // encoder's own nested state.
      if (name != null && !nested && !isNested())
         output.writeSprmShort(key, fonts.indexOfName(name));
   }

   /** The run flags that are set, with the object or picture location and the symbol. */
   private void writeToken() throws Exception
   {
      if (token == null)
         return;
      // A clear flag writes no sprm at all.
      if (token.isMarked)
         output.writeSprmFlag(0x0806, true);
      if (token.isPinned)
         output.writeSprmFlag(0x080A, true);
      if (token.isHidden)
         output.writeSprmFlag(0x0856, true);
      // A negative index means no location. Pinned or hidden runs write it under 0x680E, all
      // others under 0x6A03.
      if (token.index >= 0)
         output.writeSprmWord(token.isPinned || token.isHidden ? 0x680E : 0x6A03, token.index);
      // A symbol takes precedence over isSpecial: when both are set, only the symbol sprm is
      // written.
      if (token.text != null)
      {
         output.writeSprm(0x6A09);
         // Font index, then the character, each cast to two bytes.
         output.writeShort((short) fonts.indexOfName(token.text));
         output.writeShort((short) token.ch);
      }
      else if (token.isSpecial)
         output.writeSprmFlag(0x0855, true);
   }

   /**
    * Writes nothing; every sprm comes from writeBody.
    */
   @Override
   protected void flushId(int id) throws Exception
   {
   }
}

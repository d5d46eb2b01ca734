/*
 * Encodes text into single bytes for a hex string. A static table maps the codes 32–126 and
 * 161–254 (except 240) to themselves, and maps the same codes offset by 0xF000 to the same bytes.
 */
package imaging;

import java.util.Iterator;

public class CharEncoder extends ContentWriter2 {

  static CffOperatorTable charMap;

  static {
    charMap = new CffOperatorTable();

    for (int i = 32; i <= 126; i++) {
      charMap.put(i, i);
      // For example, U+F041 and U+0041 both encode to byte 0x41.
      charMap.put(i + 0xf000, i);
    }
    for (int i = 161; i <= 254; i++) {
      // 240 is left out, so both 240 and 0xF0F0 fall back to the replacement byte.
      if (i == 240) {
        continue;
      }
      charMap.put(i, i);
      charMap.put(i + 0xf000, i);
    }
  }

  public void writeTo(PdfSerializer serializer) {
  }

  public void registerResource(String tag, ContentWriter writer) throws Exception {
    writer.writeHexString(encode(tag));
  }

  private static byte encodeChar(int ch) {
    int code = charMap.get(ch);
    // Unmapped code points, including anything above the table, become a question-mark byte.
    // Mapped codes up to 254 keep their bit pattern through the byte cast.
    return CffOperatorTable.isMissingValue(code) ? (byte) '\u003f' : (byte) code;
  }

  private static byte[] encode(String text) {
    ByteBuffer2 array = ByteBuffer2.create();

    CodePointIterator enumerator = new CodePointIterator(text);
    for (Iterator iterator = enumerator.iterator(); iterator.hasNext(); ) {
      int ch = ((Integer) iterator.next()).intValue();

      array.append(encodeChar(ch));
    }

    return array.toArray();
  }

}

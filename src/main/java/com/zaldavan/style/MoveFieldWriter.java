/*
 * Writes a NamedNode2 or IndexedNode2 back as an RTF destination group. writeMoveField emits
 * \*\mvtof when type is 1 and \*\mvfmf otherwise. That group can hold the \bkmkcolf and \bkmkcoll
 * levels, then the escaped alternate name, a space, and the author index and packed date in hex.
 * writeMoveLabel looks up the named node by id and writes \*\mvtol or \*\mvfml with its alternate
 * name. Neither method writes anything when the alternate name has no text.
 */
package com.zaldavan.style;

import imaging.Checks;

class MoveFieldWriter
{
    static void writeMoveField(RtfWriterContext context, NamedNode2 item, int type) throws Exception
    {
        RtfTokenWriter token = context.getTokenWriter();

        if (Checks.hasText(item.getAltName()))
        {
            token.writeOpenBrace();
            token.writeControlWord(type == 1 ? "\\*\\mvtof" : "\\*\\mvfmf");

            if (item.hasMarker())
            {
                token.writeControlWithValue("\\bkmkcolf", item.getLevel());
                token.writeControlWithValue("\\bkmkcoll", item.getHighLevel());
            }

            token.writeEscaped(item.getAltName());
            token.writeSpace();

            // The author index is cast to short, so only its low 16 bits reach the output.
            int word = (short)context.getAuthors().indexOfAuthor(item.getName());
            int date = RtfKeywordTables2.packDate(item.getInfo());

            token.writeEscaped(MoveFieldWriter.encodeIdPair((short)word, date));
            token.writeCloseBrace();
        }
    }

    static void writeMoveLabel(RtfWriterContext context, IndexedNode2 item, int type) throws Exception
    {
        // The label uses the alternate name of the named node that shares this node's id.
        String altName = NodeFinder.findByIndex(item.getDocument(), item.getId()).getAltName();
        RtfTokenWriter token = context.getTokenWriter();

        if (Checks.hasText(altName))
        {
            token.writeOpenBrace();
            token.writeControlWord(type == 1 ? "\\*\\mvtol" : "\\*\\mvfml");
            token.writeEscaped(altName);
            token.writeCloseBrace();
        }
    }

    //Packs the short and the int little-endian into six bytes, written as hex.
    private static String encodeIdPair(short author, int date)
    {
        // Two author bytes are followed by four date bytes, matching the readShort then readInt
        // order used on read.
        byte[] buff = new byte[6];

        for (int i = 0; i < 2; i++)
        {
            // For example, author 0x0102 gives bytes 02 01, and date 0x0A0B0C0D gives 0D 0C 0B 0A.
            buff[i] = (byte)author;
            author >>= 8;
        }

        for (int i = 0; i < 4; i++)
        {
            buff[2 + i] = (byte)date;
            date >>= 8;
        }

        return Checks.toHexString(buff);
    }
}

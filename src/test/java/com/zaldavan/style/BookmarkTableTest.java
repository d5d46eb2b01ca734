package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Bookmarks of a binary document: MS-DOC SttbfBkmk, PlcfBkf (CPs + FBKF) and PlcfBkl (CPs). */
class BookmarkTableTest {

    private final StreamContext context = new StreamContext();
    private byte[] tableStream;

    /** A spans [1, 6) and is a column bookmark (BKC itcFirst 1, itcLim 3, fCol); B spans [3, 4). */
    private void writeTwoBookmarks() throws Exception {
        BookmarkTable table = new BookmarkTable();
        table.addBookmark(1, "A", 0x8301);
        table.addBookmark(3, "B", 0);
        table.addBookmarkLabel(4, "B");
        table.addBookmarkLabel(6, "A");
        ByteBuffer2 stream = new ByteBuffer2();
        table.write(context, new BinaryWriter(stream), 10);
        tableStream = stream.toArray();
    }

    private BookmarkTable readBack(int textLength) throws Exception {
        context.textLength = textLength;
        return new BookmarkTable(context, new BinaryReader(new ByteBuffer2(tableStream)));
    }

    private static int[] ends(BookmarkTable table) {
        return new int[] { table.getEnds().positionAt(0), table.getEnds().positionAt(1) };
    }

    @Test
    void writtenTablesReadBackWithEachStartLinkedToItsEnd() throws Exception {
        writeTwoBookmarks();
        // SttbfBkmk: fExtend, cData, cbExtra, then cch + UTF-16 per name: 6 + 2 * 4.
        assertEquals(14, context.sttb.sttbfBkmk.second);
        // PlcfBkf: 3 CPs and 2 FBKFs (ibkl, bkc); PlcfBkl: 3 CPs.
        assertEquals(20, context.sttb.plcfBkf.second);
        assertEquals(12, context.sttb.plcfBkl.second);
        int fbkf = context.sttb.plcfBkf.first + 12;
        assertArrayEquals(new byte[] { 1, 0, 0x01, (byte) 0x83, 0, 0, 0, 0 },
                Arrays.copyOfRange(tableStream, fbkf, fbkf + 8));

        BookmarkTable table = readBack(10);
        assertEquals(3, table.getStarts().positionAt(1));
        BookmarkEntry2 a = table.getBookmark(0);
        assertEquals("A", a.getName());
        assertEquals(0x8301, a.getFlags());
        assertEquals(1, a.getOwnerIndex());
        assertEquals("A", table.getBookmarkLabel(1).getLabel());
        assertEquals("B", table.getBookmarkLabel(0).getLabel());
        assertArrayEquals(new int[] { 4, 6 }, ends(table));
    }

    @Test
    void endsPastTheTextAreMovedToItsLastCharacter() throws Exception {
        writeTwoBookmarks();
        assertArrayEquals(new int[] { 4, 4 }, ends(readBack(5)));
    }
}

package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The in-memory compound file storage that DOC files and embedded OLE objects are read into and written from. */
class OleStorageTest {

    @Test
    void entriesAreOrderedAndMatchedAsMsCfbComparesDirectoryNames() throws Exception {
        OleStorage root = new OleStorage();
        ByteBuffer2 word = new ByteBuffer2(new byte[] {1});
        root.addStream("WordDocument", word);
        root.addStream("1Table", new ByteBuffer2());
        root.addStream("Data", new ByteBuffer2());
        root.addStorage("ObjectPool", new OleStorage());
        root.addStream("\u0005SummaryInformation", new ByteBuffer2());
        root.addStream("abc", new ByteBuffer2());
        root.addStream("ABD", new ByteBuffer2());

        // MS-CFB 2.6.4: a shorter name is less; names of equal length compare by their upper-cased characters.
        List<Object> names = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : (Iterable<Map.Entry<Object, Object>>) (Iterable<?>) root) {
            names.add(entry.getKey());
        }
        assertEquals(List.of("abc", "ABD", "Data", "1Table", "ObjectPool", "WordDocument", "\u0005SummaryInformation"), names);

        // Names that differ only in case are the same entry.
        assertSame(word, root.getStream("WORDDOCUMENT"));
        root.addStream("ABC", new ByteBuffer2());
        assertEquals(7, root.size());
    }

    @Test
    void streamLookupsRewindAndFailOnMissingOrStorageEntries() throws Exception {
        OleStorage root = new OleStorage();
        ByteBuffer2 data = new ByteBuffer2(new byte[] {1, 2, 3});
        root.addStream("Data", data);
        root.addStorage("ObjectPool", new OleStorage());

        data.setPosition(3L);
        assertEquals(0L, root.getStream("Data").position());
        assertNull(root.getStream("ObjectPool"));
        assertThrows(IllegalStateException.class, () -> root.getRequiredStream("0Table"));
        assertThrows(IllegalStateException.class, () -> root.getRequiredStorage("Macros"));
    }
}

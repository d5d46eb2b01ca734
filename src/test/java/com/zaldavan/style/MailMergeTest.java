package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.app.style.data.table.core.DataTable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailMergeTest {

    @TempDir
    Path dir;

    /** A letter line "Dear «FirstName» of «City»." built as the program builds fields, inside a region when one is named. */
    private static Context letter(String region) throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        if (region != null) {
            builder.insertField("MERGEFIELD TableStart:" + region, "\u00abTableStart:" + region + "\u00bb");
        }
        builder.write("Dear ");
        builder.insertField("MERGEFIELD FirstName", "\u00abFirstName\u00bb");
        builder.write(" of ");
        builder.insertField("MERGEFIELD City", "\u00abCity\u00bb");
        builder.write(".");
        if (region != null) {
            builder.insertField("MERGEFIELD TableEnd:" + region, "\u00abTableEnd:" + region + "\u00bb");
        }
        builder.flush();
        return document;
    }

    private String savedText(Context document) throws Exception {
        Path out = dir.resolve("merged.txt");
        document.save(out.toString());
        return new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim();
    }

    @Test
    void oneRecordPutsItsValuesWhereTheFieldsStood() throws Exception {
        Context document = letter(null);
        document.getMailMerge().mergeArrays(new String[] { "FirstName", "City" }, new Object[] { "Alice", "Paris" });
        assertEquals("Dear Alice of Paris.", savedText(document));
    }

    @Test
    void aRegionIsRepeatedForEachRowOfTheTableItNames() throws Exception {
        DataTable people = new DataTable("People");
        people.getColumns().addNamed("FirstName");
        people.getColumns().addNamed("City");
        people.getRows().addValues("Alice", "Paris");
        people.getRows().addValues("Bob", "Rome");
        Context document = letter("People");
        document.getMailMerge().mergeTableToDocument(people);
        assertEquals("Dear Alice of Paris.\r\nDear Bob of Rome.", savedText(document));
    }
}

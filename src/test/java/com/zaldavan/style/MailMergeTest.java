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
        // The merged fields are gone: only their results stay.
        assertEquals(0, document.getMailMerge().getMergeFieldNames().length);
    }

    @Test
    void removeUnusedFieldsTakesOutAFieldTheRecordHasNoValueFor() throws Exception {
        Context document = letter(null);
        document.getMailMerge().setCleanupOptions(MailMergeCleanupOptions.REMOVE_UNUSED_FIELDS);
        document.getMailMerge().mergeArrays(new String[] { "FirstName" }, new Object[] { "Alice" });
        assertEquals("Dear Alice of .", savedText(document));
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

    private static DataTable firstNames(String... names) throws Exception {
        DataTable people = new DataTable("People");
        people.getColumns().addNamed("FirstName");
        for (String name : names) {
            people.getRows().addValues(name);
        }
        return people;
    }

    @Test
    void aRegionParagraphWithEmptyParagraphRemovalIsRepeatedBetweenTheParagraphsAroundIt() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("Before");
        builder.insertParagraph();
        builder.insertField("MERGEFIELD TableStart:People", "\u00abTableStart:People\u00bb");
        builder.insertField("MERGEFIELD FirstName", "\u00abFirstName\u00bb");
        builder.insertField("MERGEFIELD TableEnd:People", "\u00abTableEnd:People\u00bb");
        builder.insertParagraph();
        builder.write("After");
        builder.flush();
        document.getMailMerge().setCleanupOptions(MailMergeCleanupOptions.REMOVE_EMPTY_PARAGRAPHS);
        document.getMailMerge().mergeTableToDocument(firstNames("Alice", "Bob"));
        assertEquals("Before\r\nAlice\r\nBob\r\nAfter", savedText(document));
    }

    @Test
    void aRegionInsideAParagraphRepeatsOnlyWhatStandsBetweenItsMarkers() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("Intro: ");
        builder.insertField("MERGEFIELD TableStart:People", "\u00abTableStart:People\u00bb");
        builder.write("<");
        builder.insertField("MERGEFIELD FirstName", "\u00abFirstName\u00bb");
        builder.write(">");
        builder.insertField("MERGEFIELD TableEnd:People", "\u00abTableEnd:People\u00bb");
        builder.write(" tail");
        builder.flush();
        // Without auto refresh the paragraph around the markers is trimmed, not repeated whole.
        document.getMailMerge().setAutoRefresh(false);
        document.getMailMerge().mergeTableToDocument(firstNames("Alice", "Bob", "Carol"));
        assertEquals("Intro: <Alice><Bob><Carol> tail", savedText(document));
    }

    @Test
    void aGreetingLineWithTheSpouseTitleGreetsTheCouple() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.insertField("GREETINGLINE \\f \"<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>\" \\e \"Dear Sir or Madam\"",
                "\u00abGreetingLine\u00bb");
        builder.flush();
        document.getMailMerge().mergeArrays(new String[] { "Courtesy Title", "Spouse Courtesy Title", "Last Name" },
                new Object[] { "Mr.", "Mrs.", "Smith" });
        assertEquals("Mr. and Mrs. Smith", savedText(document));
    }
}

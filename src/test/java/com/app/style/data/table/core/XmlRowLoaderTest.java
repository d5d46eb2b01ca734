/*
 * Tests how readXml loads rows into a DataSet. With no tables defined, it infers tables, a parent
 * Id column and a nested relation from the element shape. A later readXml keeps numbering parent
 * Ids onward, even after a row is deleted. A root element with attributes becomes a row itself.
 * Under IGNORE_SCHEMA, data goes only into tables and columns defined beforehand, and everything
 * else is dropped.
 */
package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XmlRowLoaderTest {

    /**
     * Hands readXml a UTF-8 byte stream.
     */
    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void anElementWithAttributesBecomesAChildTableKeyedByItsParentsId() throws Exception {
        // Inference rule: an element with attributes is a table; its text goes to <Name>_Text, and the
        // parent gets a <Parent>_Id column that the child carries, related as <Parent>_<Child>.
        DataSet dataSet = new DataSet();
        // Two Book elements, each with a text-only Title and an Author that carries both an
        // attribute and text.
        dataSet.readXml(xml("<Library><Book><Title>Emma</Title><Author born='1775'>Austen</Author></Book>"
            + "<Book><Title>Ulysses</Title><Author born='1882'>Joyce</Author></Book></Library>"));
        DataTable books = dataSet.getTables().getTable("Book");
        DataTable authors = dataSet.getTables().getTable("Author");
        assertEquals(2, books.getRows().size());
        assertEquals(2, authors.getRows().size());
        // Title is inferred as a column first; the generated Book_Id is appended after it at index
        // 1.
        assertEquals(0, books.getColumns().indexOfName("Title"));
        assertEquals(1, books.getColumns().indexOfName("Book_Id"));
        // Attribute values arrive as strings, not numbers.
        assertEquals("1882", authors.getRows().get(1).getValue("born"));
        assertEquals("Joyce", authors.getRows().get(1).getValue("Author_Text"));

        // Only one relation is inferred here, so the iterator's first element is it.
        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals("Book_Author", relation.getName());
        // The child side carries a column of the same name, Book_Id, holding the parent's Id.
        assertEquals("Book_Id", relation.getChildColumnNames()[0]);
        Row ulysses = books.getRows().get(1);
        // The second book's Id matches exactly one author row, its own.
        Row[] byJoyce = ulysses.findChildRows(relation);
        assertEquals(1, byJoyce.length);
        assertEquals("Joyce", byJoyce[0].getValue("Author_Text"));
        assertEquals(books.getRows().get(0), authors.getRows().get(0).findParentRow(relation));
    }

    @Test
    void aSecondDocumentContinuesTheParentIdsInsteadOfReusingThem() throws Exception {
        DataSet dataSet = new DataSet();
        dataSet.readXml(xml("<Library><Book><Title>Emma</Title><Author born='1775'>Austen</Author></Book>"
            + "<Book><Title>Ulysses</Title><Author born='1882'>Joyce</Author></Book></Library>"));
        // A second document with one more Book and Author; rows are appended to the inferred
        // tables, not replaced.
        dataSet.readXml(xml("<Library><Book><Title>Dubliners</Title><Author born='1882'>Joyce</Author></Book></Library>"));
        DataTable books = dataSet.getTables().getTable("Book");
        DataTable authors = dataSet.getTables().getTable("Author");
        assertEquals(3, books.getRows().size());
        assertEquals(3, authors.getRows().size());
        DataRelation relation = dataSet.getRelations().iterator().next();
        // If the new book had reused Id 0 or 1, the second book would now have two children;
        // exactly one child, the original author row, shows the numbering went on.
        Row[] ofUlysses = books.getRows().get(1).findChildRows(relation);
        assertEquals(1, ofUlysses.length);
        assertEquals(authors.getRows().get(1), ofUlysses[0]);
        // The third author row links to the third book.
        assertEquals(books.getRows().get(2), authors.getRows().get(2).findParentRow(relation));
    }

    @Test
    void aSecondDocumentAfterADeletedRowContinuesFromTheStoredId() throws Exception {
        DataSet dataSet = new DataSet();
        dataSet.readXml(xml("<Library><Book><Title>Emma</Title><Author born='1775'>Austen</Author></Book>"
            + "<Book><Title>Ulysses</Title><Author born='1882'>Joyce</Author></Book></Library>"));
        DataTable books = dataSet.getTables().getTable("Book");
        // The first document numbered the books 0 and 1; deleting book 0 leaves a single row.
        books.getRows().get(0).delete();
        dataSet.readXml(xml("<Library><Book><Title>Dubliners</Title><Author born='1882'>Joyce</Author></Book></Library>"));
        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals(2, books.getRows().size());
        // Counting the one remaining row would give 1 and clash with the surviving book, so the
        // new book gets 2 from the stored counter.
        assertEquals("2", books.getRows().get(1).getValue("Book_Id"));
        // The surviving book, now row 0, still has exactly one child, so the new author did not
        // attach to it.
        assertEquals(1, books.getRows().get(0).findChildRows(relation).length);
    }

    @Test
    void aRootWithAttributesIsItselfARow() throws Exception {
        DataSet dataSet = new DataSet();
        // Because the root has an attribute, it becomes the Settings table rather than a mere
        // wrapper.
        dataSet.readXml(xml("<Settings mode='fast'><Option>on</Option></Settings>"));
        DataTable settings = dataSet.getTables().getTable("Settings");
        assertEquals(1, settings.getRows().size());
        assertEquals("fast", settings.getRows().get(0).getValue("mode"));
        // The text-only child Option becomes a column of that same row.
        assertEquals("on", settings.getRows().get(0).getValue("Option"));
    }

    @Test
    void dataReadIntoExistingTablesDropsWhatTheirColumnsDoNotHold() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable people = new DataTable("Person");
        people.getColumns().addNamed("Name");
        dataSet.getTables().addTable(people);
        // IGNORE_SCHEMA fills only what Person already defines, which is just Name.
        dataSet.readXml(xml("<People><Person><Name>Ann</Name><Email>ann@example.org</Email></Person></People>"),
            XmlReadMode.IGNORE_SCHEMA);
        assertEquals(1, people.getRows().size());
        assertEquals("Ann", people.getRows().get(0).getValue("Name"));
        // Email is dropped instead of being added as a column.
        assertEquals(-1, people.getColumns().indexOfName("Email"));
        // Nothing is inferred: no relation and no table for the extra element.
        assertFalse(dataSet.getRelations().iterator().hasNext());
        assertNull(dataSet.getTables().getTable("Email"));
    }

    @Test
    void attributesAndRowsThatExistingTablesDoNotHoldAreLeftOut() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable people = new DataTable("Person");
        people.getColumns().addNamed("Name");
        dataSet.getTables().addTable(people);
        // The root's version, Person's id and the whole Pet element have no defined place to go.
        dataSet.readXml(xml("<People version='1'><Person id='7'><Name>Ann</Name></Person><Pet kind='cat'><Name>Tom</Name></Pet></People>"),
            XmlReadMode.IGNORE_SCHEMA);
        assertEquals(1, people.getRows().size());
        assertEquals("Ann", people.getRows().get(0).getValue("Name"));
        // Attributes are not turned into new columns either.
        assertEquals(-1, people.getColumns().indexOfName("id"));
        // Pet, unlike in the next test, has no table defined, so its row is left out.
        assertNull(dataSet.getTables().getTable("Pet"));
    }

    @Test
    void nestedRowsGoIntoExistingTablesAndThoseWithoutATableAreLeftOut() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable people = new DataTable("Person");
        people.getColumns().addNamed("Name");
        dataSet.getTables().addTable(people);
        DataTable pets = new DataTable("Pet");
        pets.getColumns().addNamed("kind");
        dataSet.getTables().addTable(pets);
        // Address nests two levels deep with no table; Pet has a table; Car has none.
        dataSet.readXml(xml("<People><Person><Name>Ann</Name><Address><Street><No>1</No></Street></Address>"
            + "<Pet kind='cat'>Tom</Pet><Car make='Saab'>Red</Car></Person></People>"), XmlReadMode.IGNORE_SCHEMA);
        assertEquals(1, people.getRows().size());
        assertEquals("Ann", people.getRows().get(0).getValue("Name"));
        assertEquals(1, pets.getRows().size());
        // Only kind is filled, since the Pet text has no column to hold it.
        assertEquals("cat", pets.getRows().get(0).getValue("kind"));
        assertNull(dataSet.getTables().getTable("Car"));
    }
}

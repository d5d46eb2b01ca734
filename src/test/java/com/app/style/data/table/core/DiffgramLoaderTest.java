package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DiffgramLoaderTest {

    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static DataSet people() throws Exception {
        DataSet dataSet = new DataSet();
        dataSet.readSchema(xml("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='People'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Person'><xs:complexType><xs:sequence>"
            + "<xs:element name='Name' type='xs:string'/><xs:element name='Age' type='xs:int' minOccurs='0'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>"));
        return dataSet;
    }

    /**
     * Declares the msdata and diffgr prefixes that the row attributes in each test body use.
     */
    private static String diffgram(String body) {
        return "<diffgr:diffgram xmlns:msdata='urn:schemas-microsoft-com:xml-msdata'"
            + " xmlns:diffgr='urn:schemas-microsoft-com:xml-diffgram-v1'>" + body + "</diffgr:diffgram>";
    }

    @Test
    void theCurrentSectionGivesTheRowsAndTheBeforeSectionDoesNotAddAny() throws Exception {
        DataSet dataSet = people();
        // Without a mode, the diffgram root is detected and the read reports DIFF_GRAM.
        assertEquals(XmlReadMode.DIFF_GRAM, dataSet.readXml(xml(diffgram("<People>"
            + "<Person diffgr:id='Person1' msdata:rowOrder='0' diffgr:hasChanges='inserted'><Name>Ann</Name><Age>31</Age></Person>"
            + "<Person diffgr:id='Person2' msdata:rowOrder='1' diffgr:hasChanges='modified'><Name>Bob</Name><Age>33</Age></Person>"
            + "<Person diffgr:id='Person3' msdata:rowOrder='2'><Name>Cy</Name></Person></People>"
            + "<diffgr:before><Person diffgr:id='Person2' msdata:rowOrder='1'><Name>Bob</Name><Age>32</Age></Person>"
            + "<Person diffgr:id='Person4' msdata:rowOrder='3'><Name>Dee</Name><Age>50</Age></Person></diffgr:before>"))));
        DataTable people = dataSet.getTables().getTable("Person");
        // Person4 is only in the before section and the table starts empty, so no row is added for
        // it; three rows remain.
        assertEquals(3, people.getRows().size());
        assertEquals(Integer.valueOf(31), people.getRows().get(0).getValue("Age"));
        // the current value of a modified row stays; its original is only in the before section
        assertEquals("Bob", people.getRows().get(1).getValue("Name"));
        assertEquals(Integer.valueOf(33), people.getRows().get(1).getValue("Age"));
        // Cy has no hasChanges attribute and is still loaded as a row.
        assertEquals("Cy", people.getRows().get(2).getValue("Name"));
        // Constraints are enabled again once the load ends.
        assertTrue(dataSet.isConstraintsEnabled());
    }

    @Test
    void rowsAreMergedIntoTheTableByPrimaryKey() throws Exception {
        DataSet dataSet = people();
        DataTable people = dataSet.getTables().getTable("Person");
        // A key on Name lets diffgram rows be matched to existing rows.
        people.setPrimaryKey(new Column[] { people.getColumns().find("Name") });
        people.getRows().addValues("Ann", 30);
        people.getRows().addValues("Bob", 40);
        dataSet.readXml(xml(diffgram("<People>"
            + "<Person diffgr:id='Person1' diffgr:hasChanges='modified'><Name>Bob</Name><Age>41</Age></Person>"
            + "<Person diffgr:id='Person2' diffgr:hasChanges='inserted'><Name>Cy</Name><Age>20</Age></Person></People>")));
        assertEquals(3, people.getRows().size());
        // Ann is not in the diffgram and keeps 30. Bob is updated in place at index 1 to 41, not
        // appended. Cy is new and is added last.
        assertEquals(Integer.valueOf(30), people.getRows().get(0).getValue("Age"));
        assertEquals(Integer.valueOf(41), people.getRows().get(1).getValue("Age"));
        assertEquals("Cy", people.getRows().get(2).getValue("Name"));
    }

    @Test
    void aChangeStateOutsideTheFormatIsRejected() throws Exception {
        DataSet dataSet = people();
        // A hasChanges value other than the ones used here makes the read fail.
        assertThrows(UnsupportedOperationException.class, () -> dataSet.readXml(xml(diffgram("<People>"
            + "<Person diffgr:id='Person1' diffgr:hasChanges='renamed'><Name>Ann</Name></Person></People>"))));
    }

    @Test
    void aRowOnlyInTheBeforeSectionIsDeletedTogetherWithItsChildRows() throws Exception {
        // A diffgram lists a deleted row in diffgr:before only; deleting a parent row cascades to the
        // child rows that carry its key (the default delete rule of a relation's foreign key).
        DataSet dataSet = new DataSet();
        DataTable customers = new DataTable("Customer");
        customers.getColumns().addNamed("Id");
        customers.getColumns().addNamed("Name");
        DataTable orders = new DataTable("Order");
        orders.getColumns().addNamed("CustomerId");
        orders.getColumns().addNamed("Item");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        // The key on Id lets the before-only Customer1 row be matched to c1.
        customers.setPrimaryKey(new Column[] { customers.getColumns().find("Id") });
        dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId");
        customers.getRows().addValues("c1", "Ann");
        customers.getRows().addValues("c2", "Bob");
        orders.getRows().addValues("c1", "Pen");
        orders.getRows().addValues("c2", "Ink");
        orders.getRows().addValues("c1", "Cup");

        // The current section is empty, so the only change is deleting c1.
        dataSet.readXml(xml(diffgram("<Shop/><diffgr:before>"
            + "<Customer diffgr:id='Customer1' msdata:rowOrder='0'><Id>c1</Id><Name>Ann</Name></Customer>"
            + "</diffgr:before>")));
        assertEquals(1, customers.getRows().size());
        assertEquals("Bob", customers.getRows().get(0).getValue("Name"));
        assertEquals(1, orders.getRows().size());
        // Pen and Cup belonged to c1 and go with it. Ink, for c2, stays.
        assertEquals("Ink", orders.getRows().get(0).getValue("Item"));
        // the rows left are renumbered, so the key lookup still finds them
        assertEquals(customers.getRows().get(0), customers.getRows().findByKey("c2"));
        assertNull(customers.getRows().findByKey("c1"));
    }

    @Test
    void nestedRowsOfAnUnchangedParentGoToTheirOwnTables() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = new DataTable("Customer");
        customers.getColumns().addNamed("Name");
        customers.getColumns().addNamed("Id");
        DataTable orders = new DataTable("Order");
        orders.getColumns().addNamed("Item");
        DataTable notes = new DataTable("Note");
        notes.getColumns().addNamed("Text");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        dataSet.getTables().addTable(notes);

        // The descent parent is loaded as a row. Its Order and Note children go to their own
        // tables even though no relation links them.
        dataSet.readXml(xml(diffgram("<Shop><Customer diffgr:id='Customer1' diffgr:hasChanges='descent'><Name/><Id>c1</Id>"
            + "<Order diffgr:id='Order1' diffgr:hasChanges='inserted'><Item>Pen</Item></Order>"
            + "<Note diffgr:id='Note1' diffgr:hasChanges='inserted'><Text>Call first</Text></Note></Customer></Shop>")));
        assertEquals(1, customers.getRows().size());
        // An empty element reads as an empty string, unlike a missing element, which reads as
        // null.
        assertEquals("", customers.getRows().get(0).getValue("Name"));
        assertEquals("c1", customers.getRows().get(0).getValue("Id"));
        assertEquals(1, orders.getRows().size());
        assertEquals("Pen", orders.getRows().get(0).getValue("Item"));
        assertEquals(1, notes.getRows().size());
        assertEquals("Call first", notes.getRows().get(0).getValue("Text"));
    }
}

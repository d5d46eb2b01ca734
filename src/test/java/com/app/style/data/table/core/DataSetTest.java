package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DataSetTest {

    private static DataSet read(String xml) throws Exception {
        DataSet dataSet = new DataSet();
        // With no mode given, a document that holds only data and no schema is read as
        // INFER_SCHEMA.
        assertEquals(XmlReadMode.INFER_SCHEMA,
            dataSet.readXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        return dataSet;
    }

    @Test
    void infersNestedTablesAndTheirRelation() throws Exception {
        DataSet dataSet = read("<Orders><Customer><Name>Ann</Name><City>Oslo</City>"
            + "<Order><Item>Pen</Item></Order><Order><Item>Ink</Item></Order></Customer>"
            + "<Customer><Name>Bob</Name><City>Rome</City></Customer></Orders>");
        DataTable customers = dataSet.getTables().getTable("Customer");
        DataTable orders = dataSet.getTables().getTable("Order");
        assertEquals(2, customers.getRows().size());
        assertEquals("Oslo", customers.getRows().get(0).getValue("City"));
        assertEquals("Bob", customers.getRows().get(1).getValue("Name"));
        assertEquals(2, orders.getRows().size());

        // Each Order element sits inside a Customer, so the single inferred relation runs from
        // Customer to Order.
        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals("Customer", relation.getParentTable().getName());
        assertEquals("Order", relation.getChildTable().getName());
        // Child rows come back in document order, so Pen is first and Ink second; Bob has no
        // orders.
        Row[] annsOrders = customers.getRows().get(0).findChildRows(relation);
        assertEquals(2, annsOrders.length);
        assertEquals("Ink", annsOrders[1].getValue("Item"));
        assertEquals(customers.getRows().get(0), annsOrders[0].findParentRow(relation));
    }

    @Test
    void aSchemaGivesTheTablesAndTypedColumnsThatTheDataFills() throws Exception {
        DataSet dataSet = new DataSet();
        // The unbounded choice under People makes People the data set name and Person a table;
        // xs:int gives the Age column an Integer type.
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='People'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Person'><xs:complexType><xs:sequence>"
            + "<xs:element name='Name' type='xs:string'/><xs:element name='Age' type='xs:int' minOccurs='0'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>")
            .getBytes(StandardCharsets.UTF_8)));
        assertEquals("People", dataSet.getDataSetName());
        DataTable people = dataSet.getTables().getTable("Person");
        // Columns follow the order of the sequence, so Age is index 1 after Name.
        assertEquals(Integer.class, people.getColumns().get(1).getColumnClass());

        // Data read after the schema fills the typed columns. A Person without Age gets null
        // because the element is optional.
        dataSet.readXml(new ByteArrayInputStream(
            "<People><Person><Name>Ann</Name><Age>31</Age></Person><Person><Name>Bob</Name></Person></People>"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, people.getRows().size());
        assertEquals(Integer.valueOf(31), people.getRows().get(0).getValue("Age"));
        assertNull(people.getRows().get(1).getValue("Age"));
    }

    @Test
    void aNullStreamReadsNothing() throws Exception {
        DataSet dataSet = new DataSet();
        // A null stream returns the requested mode unchanged and adds no tables.
        assertEquals(XmlReadMode.FRAGMENT, dataSet.readXml(null, XmlReadMode.FRAGMENT));
        assertEquals(0, dataSet.getTables().getCount());
        // An unknown table name gives null rather than an exception.
        assertNull(dataSet.getTables().getTable("Customer"));
    }

    @Test
    void anInlineSchemaTypesTheColumnsUnlessInferenceIsAsked() throws Exception {
        // A data file written with its schema holds an xs:schema as the first child of the data root.
        String xml = "<People><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='People'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Person'><xs:complexType><xs:sequence>"
            + "<xs:element name='Name' type='xs:string'/><xs:element name='Age' type='xs:int'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>"
            + "<Person><Name>Ann</Name><Age>31</Age></Person><Person><Name>Bob</Name><Age>40</Age></Person></People>";
        DataSet typed = new DataSet();
        // With no mode given, the inline schema is used, so Age is read as an Integer.
        typed.readXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        DataTable people = typed.getTables().getTable("Person");
        assertEquals(2, people.getRows().size());
        assertEquals(Integer.valueOf(40), people.getRows().get(1).getValue("Age"));

        // INFER_SCHEMA skips the inline schema and infers text columns from the data
        DataSet inferred = new DataSet();
        assertEquals(XmlReadMode.INFER_SCHEMA, inferred.readXml(
            new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), XmlReadMode.INFER_SCHEMA));
        DataTable texts = inferred.getTables().getTable("Person");
        assertEquals(2, texts.getRows().size());
        // Without the schema, values stay the text from the document, and the xs:schema element
        // does not become a table.
        assertEquals("40", texts.getRows().get(1).getValue("Age"));
        assertNull(inferred.getTables().getTable("schema"));
    }

    @Test
    void anInlineSchemasPrimaryKeyAndKeyrefGiveTheKeyAndTheRelationToEachCustomersOrders() throws Exception {
        // msdata:PrimaryKey turns the xs:unique into Customer's primary key. The keyref that
        // refers to it becomes a relation under the keyref's name.
        String xml = "<Shop><xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:msdata='urn:schemas-microsoft-com:xml-msdata'>"
            + "<xs:element name='Shop' msdata:IsDataSet='true'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Customer'><xs:complexType><xs:sequence><xs:element name='Id' type='xs:int'/>"
            + "<xs:element name='Name' type='xs:string'/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='Order'><xs:complexType><xs:sequence><xs:element name='OrderId' type='xs:int'/>"
            + "<xs:element name='CustomerId' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType>"
            + "<xs:unique name='CustomerKey' msdata:PrimaryKey='true'><xs:selector xpath='.//Customer'/><xs:field xpath='Id'/></xs:unique>"
            + "<xs:keyref name='CustOrders' refer='CustomerKey'><xs:selector xpath='.//Order'/>"
            + "<xs:field xpath='CustomerId'/></xs:keyref></xs:element></xs:schema>"
            + "<Customer><Id>1</Id><Name>Ann</Name></Customer><Customer><Id>2</Id><Name>Bob</Name></Customer>"
            + "<Order><OrderId>10</OrderId><CustomerId>2</CustomerId></Order><Order><OrderId>11</OrderId><CustomerId>1</CustomerId></Order>"
            + "<Order><OrderId>12</OrderId><CustomerId>2</CustomerId></Order></Shop>";
        DataSet dataSet = new DataSet();
        dataSet.readXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        DataTable customers = dataSet.getTables().getTable("Customer");
        assertEquals("Id", customers.getPrimaryKeyColumns()[0].getName());
        // The key value is passed as an Integer because Id is typed xs:int.
        assertEquals("Bob", customers.getRows().findByKeyValues(new Object[] { 2 }).getValue("Name"));

        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals("CustOrders", relation.getName());
        assertEquals("Customer", relation.getParentTable().getName());
        assertArrayEquals(new String[] { "CustomerId" }, relation.getChildColumnNames());
        // Row 1 is Bob (Id 2). Orders 10 and 12 carry CustomerId 2 and come back in document
        // order, so the second one is 12.
        Row[] bobsOrders = customers.getRows().get(1).findChildRows(relation);
        assertEquals(2, bobsOrders.length);
        assertEquals(12, bobsOrders[1].getValue("OrderId"));
    }

    @Test
    void aKeyWithPrefixedSelectorAndFieldsFindsItsTableAndColumn() throws Exception {
        // A typed data set names its key's table and columns in its target namespace: .//mstns:Customer, mstns:Id.
        DataSet dataSet = new DataSet();
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema id='Shop' targetNamespace='urn:shop' xmlns:mstns='urn:shop'"
            + " elementFormDefault='qualified' xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:msdata='urn:schemas-microsoft-com:xml-msdata'>"
            + "<xs:element name='Shop' msdata:IsDataSet='true'><xs:complexType><xs:choice maxOccurs='unbounded'>"
            + "<xs:element name='Customer'><xs:complexType><xs:sequence><xs:element name='Id' type='xs:int'/>"
            + "<xs:element name='Name' type='xs:string'/></xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType>"
            + "<xs:unique name='CustomerKey' msdata:PrimaryKey='true'><xs:selector xpath='.//mstns:Customer'/>"
            + "<xs:field xpath='mstns:Id'/></xs:unique></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("Id", dataSet.getTables().getTable("Customer").getPrimaryKeyColumns()[0].getName());
    }

    @Test
    void anElementReferenceTakesTheTypeOfATopLevelElementDeclaredAfterIt() throws Exception {
        // Customer refers to Order, which the schema declares later: Order is a table nested in Customer.
        DataSet dataSet = new DataSet();
        dataSet.readSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='Customer'><xs:complexType><xs:sequence><xs:element name='Name' type='xs:string'/>"
            + "<xs:element ref='Order' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='Order'><xs:complexType><xs:sequence><xs:element name='Item' type='xs:string'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8)));
        // The reference resolves even though Order is declared after Customer.
        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals("Customer", relation.getParentTable().getName());
        assertEquals("Order", relation.getChildTable().getName());
    }
}

package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DataSetTest {

    private static DataSet read(String xml) throws Exception {
        DataSet dataSet = new DataSet();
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

        DataRelation relation = dataSet.getRelations().iterator().next();
        assertEquals("Customer", relation.getParentTable().getName());
        assertEquals("Order", relation.getChildTable().getName());
        Row[] annsOrders = customers.getRows().get(0).findChildRows(relation);
        assertEquals(2, annsOrders.length);
        assertEquals("Ink", annsOrders[1].getValue("Item"));
        assertEquals(customers.getRows().get(0), annsOrders[0].findParentRow(relation));
    }

    @Test
    void aNullStreamReadsNothing() throws Exception {
        DataSet dataSet = new DataSet();
        assertEquals(XmlReadMode.FRAGMENT, dataSet.readXml(null, XmlReadMode.FRAGMENT));
        assertEquals(0, dataSet.getTables().getCount());
        assertNull(dataSet.getTables().getTable("Customer"));
    }
}

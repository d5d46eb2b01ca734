package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RowTest {

    @Test
    void aTwoColumnRelationGivesEachChildThatMatchesBothColumnsOnce() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = DataTableTest.table("Customer", "Region", "Number", "Name");
        DataTable orders = DataTableTest.table("Order", "Item", "CustomerRegion", "CustomerNumber");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        customers.getRows().addValues("N", "1", "Ann");
        // Ink matches only on number and Cup only on region. Only Pen matches both, and it must
        // appear once, not once per column.
        orders.getRows().addValues("Pen", "N", "1");
        orders.getRows().addValues("Ink", "S", "1");
        orders.getRows().addValues("Cup", "N", "2");
        // The relation is built without being added to the data set; findChildRows still uses it.
        DataRelation relation = new DataRelation("CustomerOrder", customers, orders,
            new String[] { "Region", "Number" }, new String[] { "CustomerRegion", "CustomerNumber" });

        Row[] children = customers.getRows().get(0).findChildRows(relation);
        assertEquals(1, children.length);
        assertEquals("Pen", children[0].getValue("Item"));
    }

    @Test
    void eachRowGivesItsPositionAfterRowsAreAddedAndRemoved() throws Exception {
        DataTable customers = DataTableTest.table("Customer", "Id", "Name");
        new DataSet().getTables().addTable(customers);
        customers.getRows().addValues("c1", "Ann");
        customers.getRows().addValues("c2", "Bob");
        customers.getRows().addValues("c3", "Cy");
        // Removing row 0 renumbers the rest, so Bob and Cy report 0 and 1, not 1 and 2.
        customers.getRows().remove(0);
        assertEquals(0, customers.getRows().get(0).getRowIndex());
        assertEquals(1, customers.getRows().get(1).getRowIndex());
    }
}

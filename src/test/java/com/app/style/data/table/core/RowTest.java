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
        orders.getRows().addValues("Pen", "N", "1");
        orders.getRows().addValues("Ink", "S", "1");
        orders.getRows().addValues("Cup", "N", "2");
        DataRelation relation = new DataRelation("CustomerOrder", customers, orders,
            new String[] { "Region", "Number" }, new String[] { "CustomerRegion", "CustomerNumber" });

        Row[] children = customers.getRows().get(0).findChildRows(relation);
        assertEquals(1, children.length);
        assertEquals("Pen", children[0].getValue("Item"));
    }
}

package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RowOpsTest {

    @Test
    void deletingARowOfATableOutsideARelationLeavesTheRelationsChildRows() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = DataTableTest.table("Customer", "Id", "Name");
        DataTable orders = DataTableTest.table("Order", "CustomerId", "Item");
        DataTable products = DataTableTest.table("Product", "Code", "Label");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        dataSet.getTables().addTable(products);
        dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId");
        customers.getRows().addValues("c1", "Ann");
        orders.getRows().addValues("c1", "Pen");
        // Product also holds c1 but is not part of the relation. Deleting its row must not cascade
        // to orders keyed c1.
        products.getRows().addValues("c1", "Lamp");

        products.getRows().get(0).delete();
        assertEquals(0, products.getRows().size());
        assertEquals(1, orders.getRows().size());
        assertEquals(1, customers.getRows().size());
    }
}

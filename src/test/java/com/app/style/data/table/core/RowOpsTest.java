package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RowOpsTest {

    private static DataTable table(String name, String... columns) {
        DataTable table = new DataTable(name);
        for (String column : columns) {
            table.getColumns().addNamed(column);
        }
        return table;
    }

    @Test
    void deletingAParentRowCascadesToAllItsChildRows() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = table("Customer", "Id");
        DataTable orders = table("Order", "CustomerId", "Item");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId");
        customers.getRows().addValues("c1");
        customers.getRows().addValues("c2");
        orders.getRows().addValues("c1", "Pen");
        orders.getRows().addValues("c1", "Ink");
        orders.getRows().addValues("c2", "Pad");
        customers.getRows().remove(0);
        assertEquals(1, customers.getRows().size());
        assertEquals(1, orders.getRows().size());
        assertEquals("Pad", orders.getRows().get(0).getValue("Item"));
    }
}

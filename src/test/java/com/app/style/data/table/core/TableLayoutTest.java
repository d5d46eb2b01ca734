package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class TableLayoutTest {

    @Test
    void aLayoutHoldsEachRowOfItsTableInTableOrder() throws Exception {
        DataTable orders = new DataTable("Order");
        orders.getColumns().addNamed("Id");
        orders.getColumns().addNamed("Item");
        assertEquals(0, new TableLayout(orders).getColumnCount());

        orders.getRows().addValues("o1", "pen");
        orders.getRows().addValues("o2", "ink");
        orders.getRows().addValues("o3", "nib");
        TableLayout layout = new TableLayout(orders);

        // The mail merge scope walks positions 0 .. getColumnCount()-1 and reads getLayout(i).getRow().
        assertEquals(3, layout.getColumnCount());
        for (int i = 0; i < 3; i++) {
            assertSame(orders.getRows().get(i), layout.getLayout(i).getRow());
        }
        assertEquals("ink", layout.getLayout(1).getRow().getValue("Item"));
    }
}

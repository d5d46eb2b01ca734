package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ForeignKeyConstraintTest {

    private static DataTable orders(String... customerIds) throws Exception {
        // The data set has no relation; the tests add the foreign key by hand.
        DataSet dataSet = new DataSet();
        DataTable customers = DataTableTest.table("Customer", "Id", "Name");
        DataTable orders = DataTableTest.table("Order", "CustomerId", "Item");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        customers.getRows().addValues("c1", "Ann");
        for (String id : customerIds) {
            orders.getRows().addValues(id, "Pen");
        }
        return orders;
    }

    private static ForeignKeyConstraint foreignKey(DataTable orders) {
        DataTable customers = orders.getDataSet().getTables().getTable("Customer");
        // The parent side is Customer.Id and the child side is Order.CustomerId.
        return new ForeignKeyConstraint("FK", customers.getColumns().find("Id"), orders.getColumns().find("CustomerId"));
    }

    @Test
    void aForeignKeyIsRefusedWhileAChildRowHasAKeyThatNoParentHas() throws Exception {
        // a child row with no key value needs no parent
        DataTable orders = orders("c1", null);
        orders.getConstraints().add(foreignKey(orders));
        assertEquals(1, orders.getConstraints().getForeignKeys().size());

        DataTable orphans = orders("c1", "c9");
        // The order keyed c9 has no customer. The add throws IllegalArgumentException, not a
        // ConstraintException, and no constraint is left.
        assertThrows(IllegalArgumentException.class, () -> orphans.getConstraints().add(foreignKey(orphans)));
        assertEquals(0, orphans.getConstraints().size());
    }
}

/*
 * Tests how a table's constraint collection refuses duplicate constraints and how a relation adds
 * keys to its two tables. All tables come from the DataTableTest.table helper. A relation puts a
 * unique key on the parent and a foreign key on the child. Child rows then need a matching parent
 * key, and parent keys must stay unique. A relation whose foreign-key name is already taken on the
 * child fails and leaves no relation registered.
 */
package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ConstraintCollectionTest {

    private static DataTable table(String name, String... columns) {
        return DataTableTest.table(name, columns);
    }

    @Test
    void aSecondConstraintOnTheSameColumnsOrWithATakenNameIsRefused() throws Exception {
        DataTable customers = table("Customer", "Id", "Name");
        Column id = customers.getColumns().find("Id");
        Column name = customers.getColumns().find("Name");
        // The first unique constraint on Id is accepted; the two refusals below depend on it being
        // present.
        customers.getConstraints().add(new UniqueConstraint("ById", new Column[] { id }, false));
        // Same single column under a new name: refused because the column set is already covered.
        assertThrows(ConstraintException.class,
            () -> customers.getConstraints().add(new UniqueConstraint("Other", new Column[] { id }, false)));
        // A new column but the taken name ById: refused on the name alone.
        assertThrows(ConstraintException.class,
            () -> customers.getConstraints().add(new UniqueConstraint("ById", new Column[] { name }, false)));
        // Neither refused add left anything behind, and findByName hands back the very instance at
        // position 0.
        assertEquals(1, customers.getConstraints().size());
        assertSame(customers.getConstraints().get(0), customers.getConstraints().findByName("ById"));
    }

    @Test
    void aRelationMakesChildRowsNeedAParentKey() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = table("Customer", "Id", "Name");
        DataTable orders = table("Order", "CustomerId", "Item");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId");
        // the relation adds a unique key on the parent and a foreign key on the child
        assertEquals(1, customers.getConstraints().size());
        assertEquals(1, orders.getConstraints().getForeignKeys().size());

        customers.getRows().addValues("c1", "Ann");
        orders.getRows().addValues("c1", "Pen");
        // No customer has key c9, so the foreign key throws, and the next assertion shows the
        // rejected row was not kept.
        assertThrows(ConstraintException2.class, () -> orders.getRows().addValues("c9", "Ink"));
        assertEquals(1, orders.getRows().size());
        // A second c1 breaks the parent's unique key, which is reported with a different exception
        // type than the foreign-key failure.
        assertThrows(ConstraintViolationException.class, () -> customers.getRows().addValues("c1", "Bob"));
    }

    @Test
    void aRelationWhoseForeignKeyNameIsTakenIsRefusedAndNotRegistered() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = table("Customer", "Id", "Name");
        DataTable orders = table("Order", "CustomerId", "Item");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        // Going by this test, the foreign key the relation would create on Order is named
        // CustomerOrder, so a unique constraint already holding that name on Item makes
        // addRelation throw.
        orders.getConstraints().add(new UniqueConstraint("CustomerOrder", new Column[] { orders.getColumns().find("Item") }, false));
        assertThrows(IllegalArgumentException.class,
            () -> dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId"));
        // The failed call must register nothing, so the relation count stays 0.
        assertEquals(0, dataSet.getRelations().size());
    }
}

package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DataTableTest {

    private static DataTable table(String name, String... columns) {
        DataTable table = new DataTable(name);
        for (String column : columns) {
            table.getColumns().addNamed(column);
        }
        return table;
    }

    @Test
    void aPrimaryKeyRejectsADuplicateAndFindsRowsByKey() throws Exception {
        DataTable customers = table("Customer", "Id", "Name");
        customers.setPrimaryKey(new Column[] { customers.getColumns().find("Id") });
        assertEquals(1, customers.getConstraints().size());
        assertEquals("Constraint1", customers.getConstraints().get(0).getName());
        customers.getRows().addValues("c1", "Ann");
        customers.getRows().addValues("c2", "Bob");
        assertThrows(ConstraintViolationException.class, () -> customers.getRows().addValues("c1", "Cy"));
        assertEquals(2, customers.getRows().size());
        assertEquals("Bob", customers.getRows().findByKey("c2").getValue("Name"));
        assertNull(customers.getRows().findByKey("c3"));
    }

    @Test
    void aNewPrimaryKeyReplacesTheOldOneAndNoneClearsIt() throws Exception {
        DataTable customers = table("Customer", "Id", "Name");
        Column id = customers.getColumns().find("Id");
        Column name = customers.getColumns().find("Name");
        customers.setPrimaryKey(new Column[] { id });
        customers.setPrimaryKey(new Column[] { name });
        assertEquals(1, customers.getConstraints().size());
        assertArrayEquals(new Column[] { name }, customers.getPrimaryKeyColumns());
        customers.getRows().addValues("c1", "Ann");
        customers.getRows().addValues("c1", "Bob");
        assertThrows(ConstraintViolationException.class, () -> customers.getRows().addValues("c2", "Ann"));

        customers.setPrimaryKey(null);
        assertEquals(0, customers.getConstraints().size());
        assertEquals(0, customers.getPrimaryKeyColumns().length);
        customers.getRows().addValues("c2", "Ann");
        assertEquals(3, customers.getRows().size());
    }
}

package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.Test;

class DataTableTest {

    /**
     * Adds text columns in the given order and sets no constraints; the other test classes share
     * this helper.
     */
    static DataTable table(String name, String... columns) {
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
        // With no name given, the primary key's unique constraint is named Constraint1.
        assertEquals("Constraint1", customers.getConstraints().get(0).getName());
        customers.getRows().addValues("c1", "Ann");
        customers.getRows().addValues("c2", "Bob");
        // The duplicate is refused and not added, so the table keeps two rows.
        assertThrows(ConstraintViolationException.class, () -> customers.getRows().addValues("c1", "Cy"));
        assertEquals(2, customers.getRows().size());
        assertEquals("Bob", customers.getRows().findByKey("c2").getValue("Name"));
        // A key with no matching row gives null.
        assertNull(customers.getRows().findByKey("c3"));
    }

    @Test
    void aNewPrimaryKeyReplacesTheOldOneAndNoneClearsIt() throws Exception {
        DataTable customers = table("Customer", "Id", "Name");
        Column id = customers.getColumns().find("Id");
        Column name = customers.getColumns().find("Name");
        customers.setPrimaryKey(new Column[] { id });
        // The second key replaces the first instead of adding to it, so the table still has one
        // constraint.
        customers.setPrimaryKey(new Column[] { name });
        assertEquals(1, customers.getConstraints().size());
        assertArrayEquals(new Column[] { name }, customers.getPrimaryKeyColumns());
        customers.getRows().addValues("c1", "Ann");
        // Only Name is unique now, so a repeated Id c1 is accepted and a repeated Name Ann is
        // refused.
        customers.getRows().addValues("c1", "Bob");
        assertThrows(ConstraintViolationException.class, () -> customers.getRows().addValues("c2", "Ann"));

        // Passing null removes the key; the key columns then come back as an empty array, not
        // null.
        customers.setPrimaryKey(null);
        assertEquals(0, customers.getConstraints().size());
        assertEquals(0, customers.getPrimaryKeyColumns().length);
        customers.getRows().addValues("c2", "Ann");
        assertEquals(3, customers.getRows().size());
    }

    @Test
    void aResultSetGivesItsColumnsAndEveryRowEvenAfterItsCursorMoved() throws Exception {
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(2);
        meta.setColumnName(1, "Name");
        meta.setColumnType(1, Types.VARCHAR);
        meta.setColumnName(2, "Age");
        meta.setColumnType(2, Types.INTEGER);
        // The table name is set on column 1 only; the constructor takes it from there.
        meta.setTableName(1, "People");
        CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
        result.setMetaData(meta);
        String[] names = { "Ann", "Bob" };
        int[] ages = { 31, 40 };
        for (int i = 0; i < 2; i++) {
            result.moveToInsertRow();
            result.updateString(1, names[i]);
            result.updateInt(2, ages[i]);
            result.insertRow();
        }
        result.moveToCurrentRow();
        // The cursor is left on the first row. Without the constructor rewinding, Ann would be
        // missed.
        result.beforeFirst();
        result.next();

        // a scrollable result set is rewound; the table name comes from the first column's metadata
        DataTable people = new DataTable(result);
        assertEquals("People", people.getName());
        assertEquals(1, people.getColumns().indexOfName("Age"));
        assertEquals(Integer.class, people.getColumns().get(1).getColumnClass());
        assertEquals(2, people.getRows().size());
        assertEquals("Ann", people.getRows().get(0).getValue("Name"));
        // A column index reads the same value as a name; Types.INTEGER comes back as Integer.
        assertEquals(Integer.valueOf(40), people.getRows().get(1).getValue(1));
    }
}

package com.app.style.data.table.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataRelationCollectionTest {

    @Test
    void aRelationBuiltFromColumnsJoinsTheSetOnceBesideOneBuiltFromNames() throws Exception {
        DataSet dataSet = new DataSet();
        DataTable customers = DataTableTest.table("Customer", "Id", "Name");
        DataTable orders = DataTableTest.table("Order", "CustomerId", "Item");
        DataTable notes = DataTableTest.table("Note", "CustomerId", "Text");
        dataSet.getTables().addTable(customers);
        dataSet.getTables().addTable(orders);
        dataSet.getTables().addTable(notes);
        dataSet.getRelations().addRelation(customers, orders, "Id", "CustomerId");

        Column id = customers.getColumns().find("Id");
        Column noteCustomer = notes.getColumns().find("CustomerId");
        dataSet.getRelations().add(new DataRelation("CustomerNote", id, noteCustomer));
        dataSet.getRelations().add(new DataRelation("CustomerNote", id, noteCustomer));
        assertEquals(2, dataSet.getRelations().size());
    }
}

package com.e.f.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.junit.jupiter.api.Test;

class EmptyTablesTest {

    @Test
    void allTablesHoldNoSuffixes() {
        // Eight empty chunks encode no trie node, so the default table is as empty as the others.
        assertTrue(EmptyTables.defaultEntries.isEmpty());
        assertTrue(EmptyTables.emptyIndex.isEmpty());
        assertTrue(EmptyTables.emptyLookup.isEmpty());
        assertNull(EmptyTables.defaultEntries.get(""));
        assertNull(EmptyTables.emptyLookup.get("com"));
        assertThrows(UnsupportedOperationException.class,
                () -> EmptyTables.emptyIndex.entrySet().clear());
    }

    @Test
    void encodedLabelsKeepTheirOwnDots() {
        // au (inner registry node), com.au and gov.au (registry leaves), then co.uk (private leaf)
        // under a bare uk.
        ImmutableMap<String, LookupValue> table = TableFactory.create("ua!.moc?.vog??", "ku&.oc,?");
        assertEquals(List.of("au", "com.au", "gov.au", "co.uk"), List.copyOf(table.keySet()));
        assertEquals(LookupValue.PRIVATE, table.get("co.uk"));
    }
}

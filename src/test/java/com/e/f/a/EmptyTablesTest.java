package com.e.f.a;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}

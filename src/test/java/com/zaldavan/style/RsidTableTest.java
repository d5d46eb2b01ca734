package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RsidTableTest {

    @Test
    void tableListsEachRevisionSessionIdOnce() {
        // The \rsidtbl destination lists the rsid values themselves, as \insrsidN and \charrsidN
        // name them (RTF 1.9 \rsidtbl, \rsidN); a repeated id and the unset marker add nothing.
        RsidTable table = new RsidTable();
        table.addRsid(0x00A1B2C3);
        table.addRsid(0x0012D4E5);
        table.addRsid(0x00A1B2C3);
        table.addRsid(Integer.MIN_VALUE);
        assertEquals(2, table.rsidCount());
        assertEquals(0x0012D4E5, table.indexOfRsid(0));
        assertEquals(0x00A1B2C3, table.indexOfRsid(1));
    }
}

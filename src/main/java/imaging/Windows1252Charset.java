/*
 * Supplies RemappingWriter with a shared table from Unicode code points to single-byte codes.
 */
package imaging;

/**
 * Maps Unicode characters to Windows-1252 codes.
 */
class Windows1252Charset extends RemappingWriter {

    private static CffOperatorTable table = new CffOperatorTable();

    static {
        // Entries cover codes 0x80 to 0x9F only; 0x81, 0x8D, 0x8F, 0x90 and 0x9D have none. The
        // table is filled once when the class loads.
        table.put(0x20AC, 0x80);
        table.put(0x201A, 0x82);
        table.put(0x0192, 0x83);
        table.put(0x201E, 0x84);
        table.put(0x2026, 0x85);
        table.put(0x2020, 0x86);
        table.put(0x2021, 0x87);
        table.put(0x02C6, 0x88);
        table.put(0x2030, 0x89);
        table.put(0x0160, 0x8A);
        table.put(0x2039, 0x8B);
        table.put(0x0152, 0x8C);
        table.put(0x017D, 0x8E);
        table.put(0x2018, 0x91);
        table.put(0x2019, 0x92);
        table.put(0x201C, 0x93);
        table.put(0x201D, 0x94);
        table.put(0x2022, 0x95);
        table.put(0x2013, 0x96);
        table.put(0x2014, 0x97);
        table.put(0x02DC, 0x98);
        table.put(0x2122, 0x99);
        table.put(0x0161, 0x9A);
        table.put(0x203A, 0x9B);
        table.put(0x0153, 0x9C);
        table.put(0x017E, 0x9E);
        table.put(0x0178, 0x9F);
    }

    /**
     * Each instance hands the same static table to its superclass.
     */
    public Windows1252Charset() {
        super(table);
    }
}

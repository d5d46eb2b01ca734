package com.e.f.a;

import com.e.a.a.Keep;
import com.e.a.a.Marker;
import com.e.a.d.KeyedTable;

/**
 * Shared constant tables.
 */
@Marker
@Keep
public final class EmptyTables {

    /**
     * Table built from eight empty entries.
     */
    public static final KeyedTable<String,LookupValue> defaultEntries  = TableFactory.create("","","","","","","","");

    /**
     * Table built from no entries.
     */
    public static final KeyedTable<String,LookupValue> emptyIndex  = TableFactory.create(new CharSequence[]{});
    /**
     * Table built from no entries.
     */
    public static final KeyedTable<String,LookupValue> emptyLookup = TableFactory.create(new CharSequence[]{});

    private EmptyTables() {}
}

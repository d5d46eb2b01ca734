package com.e.f.a;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ImmutableMap;

/**
 * Shared constant tables.
 */
@GwtCompatible
@Beta
public final class EmptyTables {

    /**
     * Table built from eight empty entries.
     */
    public static final ImmutableMap<String,LookupValue> defaultEntries  = TableFactory.create("","","","","","","","");

    /**
     * Table built from no entries.
     */
    public static final ImmutableMap<String,LookupValue> emptyIndex  = TableFactory.create(new CharSequence[]{});
    /**
     * Table built from no entries.
     */
    public static final ImmutableMap<String,LookupValue> emptyLookup = TableFactory.create(new CharSequence[]{});

    private EmptyTables() {}
}

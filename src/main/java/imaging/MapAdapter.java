/*
 * Exposes the tables of a DataSet as members looked up by name, and passes values through
 * conversion unchanged in both directions. findMember returns null when the name has no table.
 * Otherwise it binds a member over that table, and invoke8 later returns the table's rows.
 */
package imaging;

import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;
import com.app.style.data.table.core.RowCollection;

/**
 * Adapts the {@link DataSet} objects to the conventional types.
 */
class MapAdapter extends MemberInvoker implements TypeConverter {
    /**
     * Singleton instance of this class.
     */
    static MapAdapter INSTANCE;

    /**
     * Initializes the type adapter.
     */
    private MapAdapter() {
    }

    @Override
    BoundMember findMember(Object instance, String name) {
        DataSet ctx = (DataSet) instance;
        DataTable nodes = ctx.getTables().getTable(name);
        if (nodes == null)
            return null;

        // The same table is passed both as the bound target and as a later argument. invoke8 casts
        // its instance to DataTable, so it depends on the member being bound here.
        return new BoundMember(this, nodes, 9, nodes, RowCollection.class);
    }

    @Override
    Object invoke8(BoundMember member, Object instance, Object arguments) {
        DataTable nodes = (DataTable) instance;
        return nodes.getRows();
    }

    @Override
    public boolean canHandle(Class type) {
        return DataSet.class.isAssignableFrom(type);
    }

    @Override
    public Object convert(Object value) {
        return value;
    }

    @Override
    public Object convertBack(Object value) {
        return value;
    }

    static {
        INSTANCE = new MapAdapter();
    }
}

package imaging;

import com.app.style.data.table.core.DataTable;

/**
 * Adapts the {@link DataTable} objects to the conventional types.
 */
class NodeAdapter implements TypeConverter {
    /**
     * Singleton instance of this class.
     */
    static NodeAdapter INSTANCE;

    /**
     * Initializes the type adapter.
     */
    private NodeAdapter() {
    }

    /**
     * A table converts forward to its rows. Values pass back unchanged.
     */
    @Override
    public boolean canHandle(Class type) {
        return DataTable.class.isAssignableFrom(type);
    }

    @Override
    public Object convert(Object value) {
        return ((DataTable) value).getRows();
    }

    @Override
    public Object convertBack(Object value) {
        return value;
    }

    static {
        INSTANCE = new NodeAdapter();
    }
}

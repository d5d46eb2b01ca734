package imaging;

import com.app.style.data.table.core.TableLayout;

/**
 * Adapts the {@link TableLayout} objects to the conventional types.
 */
class ValueAdapter implements TypeConverter {
    /**
     * Singleton instance of this class.
     */
    static ValueAdapter INSTANCE;

    /**
     * Initializes the type adapter.
     */
    private ValueAdapter() {
    }

    /**
     * Conversion is one-way. Values pass through forward and are unwrapped to their table on the
     * way back.
     */
    @Override
    public boolean canHandle(Class type) {
        return TableLayout.class.isAssignableFrom(type);
    }

    @Override
    public Object convert(Object value) {
        return value;
    }

    @Override
    public Object convertBack(Object value) {
        return ((TableLayout) value).getTable();
    }

    static {
        INSTANCE = new ValueAdapter();
    }
}

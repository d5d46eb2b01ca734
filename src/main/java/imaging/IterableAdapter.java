/*
 * Lets RowHolder values take part in the holder adapter scheme by extracting their wrapped Row,
 * through one shared instance created in the static block. unwrap casts the value and calls
 * getRow, so the value must be a RowHolder, as canHandle checks.
 */
package imaging;

import com.app.style.data.table.core.Row;
import com.app.style.data.table.core.RowHolder;
import com.app.style.data.table.core.TableLayout;

/**
 * Provides {@link RowHolder} holder services.
 */
class IterableAdapter extends HolderAdapter implements RowTypeMapping {
    /**
     * Singleton instance of this class.
     */
    static IterableAdapter INSTANCE;

    /**
     * Initializes the instance of this type.
     */
    private IterableAdapter() {
    }

    @Override
    protected Row unwrap(Object value) {
        return ((RowHolder) value).getRow();
    }

    @Override
    public boolean canHandle(Class type) {
        return RowHolder.class.isAssignableFrom(type);
    }

    /**
     * Accepts the private ValueIterable marker that getIterableType reports, or any TableLayout
     * subtype, and declines every other type.
     */
    @Override
    public boolean handlesType(Class type) {
        if (ValueIterable.class == type)
            return true;

        if (TableLayout.class.isAssignableFrom(type))
            return true;

        return false;
    }

    @Override
    public Class getIterableType() {
        return ValueIterable.class;
    }

    @Override
    public Class getRowType() {
        return RowHolder.class;
    }

    static {
        INSTANCE = new IterableAdapter();
    }

    /**
     * Iterable type used as the holder type.
     */
    private interface ValueIterable extends Iterable {
    }
}

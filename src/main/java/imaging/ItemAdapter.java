/*
 * Lets values that are Row objects take part in the holder adapter scheme, through one shared
 * instance created in the static block. unwrap is a plain cast, so it relies on canHandle having
 * accepted the value's type first.
 */
package imaging;

import com.app.style.data.table.core.Row;
import com.app.style.data.table.core.RowCollection;

/**
 * Provides {@link Row} holder services.
 */
class ItemAdapter extends HolderAdapter implements RowTypeMapping {
    /**
     * Singleton instance of this class.
     */
    static ItemAdapter INSTANCE;

    /**
     * Initializes the instance of this type.
     */
    private ItemAdapter() {
    }

    @Override
    protected Row unwrap(Object value) {
        return (Row) value;
    }

    @Override
    public boolean canHandle(Class type) {
        return Row.class.isAssignableFrom(type);
    }

    /**
     * Accepts ArrayIterable, the private ItemIterable marker that getIterableType reports, or any
     * RowCollection subtype, and declines every other type.
     */
    @Override
    public boolean handlesType(Class type) {
        if (ArrayIterable.class == type)
            return true;

        if (ItemIterable.class == type)
            return true;

        if (RowCollection.class.isAssignableFrom(type))
            return true;

        return false;
    }

    @Override
    public Class getIterableType() {
        return ItemIterable.class;
    }

    @Override
    public Class getRowType() {
        return Row.class;
    }

    static {
        INSTANCE = new ItemAdapter();
    }

    /**
     * Iterable type used as the holder type.
     */
    private interface ItemIterable extends Iterable {
    }
}

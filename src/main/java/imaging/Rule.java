package imaging;

/**
 * The named slot of a binding pair: the value set before each evaluation and cleared after the
 * last one.
 */
interface Rule extends NamedParameter
{
    void setValue(Object value);

    /**
     * After this, the slot has no value until setValue is called again.
     */
    void clearValue();
}

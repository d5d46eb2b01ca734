package imaging;

/**
 * The function handlers that every template expression can call: the sequence methods and grouping.
 */
class Defaults
{
    static final FunctionHandler[] ALL = { LinqFunctions.instance, GroupByFunction.INSTANCE };

    private Defaults()
    {
    }
}

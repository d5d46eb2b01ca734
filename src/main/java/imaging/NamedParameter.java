package imaging;

/**
 * A parameter that an expression refers to by name.
 */
interface NamedParameter
{
    String getName();
}

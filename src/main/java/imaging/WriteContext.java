package imaging;

/**
 * The state a PDF object is written within; objects that need none write alone.
 */
interface WriteContext
{
}

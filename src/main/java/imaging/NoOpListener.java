/*
 * Paint2 implementation whose report methods ignore every call; the private constructor leaves the
 * shared INSTANCE as the only object.
 */
package imaging;

public class NoOpListener
    implements Paint2
{

    private NoOpListener()
    {
    }

    @Override
    public void report(int severity, int facility, String message)
    {
    }

    @Override
    public void report(int severity, int facility, String message, Object context)
    {
    }

    public static NoOpListener INSTANCE = new NoOpListener();

}

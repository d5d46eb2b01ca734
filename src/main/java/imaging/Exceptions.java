package imaging;

import java.io.IOException;

/**
 * Common exception-related utilities.
 */
public final class Exceptions
{
    /**
     * Throws an internal error.
     */
    static public void fail()
    {
        // The message then reads "Internal error: [no description]".
        fail(null);
    }
    
    /**
     * Throws an internal error.
     */
    static public void fail(String info)
    {
        if (info == null)
            info = "[no description]";
        throw new RuntimeException("Internal error: "+info);
    }
    
    /**
     * Throws the specified exception as unchecked, by wrapping it
     * in a RuntimeException if it isn't already unchecked.
     */
    public static void rethrow(Throwable e)
    {
        // Unchecked throwables leave unchanged; checked ones are wrapped with their class and
        // message. A null argument ends in NullPointerException.
        rethrowIfUnchecked(e);
        throw new RuntimeException("[was "+e.getClass()+"] "+e.getMessage(), e);
    }
    
    /**
     * Wraps the exception in an IOException.
     */
    public static IOException wrapIOException(String message, Throwable cause)
    {
        IOException ioe = new IOException(message);
        // The new IOException has no cause yet, so the given cause is always attached.
        chainCause(ioe, cause);
        return ioe;
    }

    /**
     * Rethrows the specified exception if it is a RuntimeException
     * or an Error.
     */
    static public void rethrowIfUnchecked(Throwable e)
    {
        // Returns normally for checked throwables and for null.
        if (e instanceof RuntimeException)
            throw (RuntimeException)e;
        if (e instanceof Error)
            throw (Error)e;
    }

    /**
     * Invokes Throwable.initCause() on the "upstream" if and only if
     * it is not already initialized to some value.
     * @param upstream the exception to be reported to the caller,
     *   this is where the cause is chained.
     * @param cause the original exception.
     */
    public static void chainCause(Throwable upstream, Throwable cause)
    {
        // initCause throws IllegalStateException if a cause is already set, so an existing
        // non-null cause is kept instead.
        if (upstream.getCause() == null)
            upstream.initCause(cause);
    }
}

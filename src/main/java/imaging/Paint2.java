package imaging;

/**
 * Receives warnings while a document is rendered or saved: a severity, the facility that raised
 * it and the message, optionally a format with one argument.
 */
public interface Paint2
{
    void report(int severity, int facility, String message);

    /**
     * Unlike the plain form, this form may throw while applying the format.
     */
    void report(int severity, int facility, String format, Object argument) throws Exception;
}

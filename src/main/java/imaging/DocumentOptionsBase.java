package imaging;

/**
 * Common supertype of the option sets handed to the document writers (export, viewer, PDF writer
 * and document settings).
 */
public abstract class DocumentOptionsBase {
}

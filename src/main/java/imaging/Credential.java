package imaging;

/**
 * Base class for the credentials held by {@link Credentials}
 */
public abstract class Credential {
}

package imaging;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Supplies the UTF-7 charsets (RFC 2152), which the JDK lacks: UTF-7 with the required direct
 * characters, the variant that also writes the optional ones directly, and the modified UTF-7 of
 * IMAP (RFC 3501).
 */
public class Utf7CharsetProvider extends java.nio.charset.spi.CharsetProvider {

    /**
     * Every name and alias is kept in upper case, since charsetForName upper-cases the requested
     * name before it compares.
     */
    private final List<Charset> charsets = Arrays.<Charset>asList(
            new Utf7Encoder("UTF-7", new String[] { "UNICODE-1-1-UTF-7", "CSUNICODE11UTF7", "X-RFC2152", "X-RFC-2152" }, false),
            new Utf7Encoder("X-UTF-7-OPTIONAL", new String[] { "X-RFC2152-OPTIONAL", "X-RFC-2152-OPTIONAL" }, true),
            new ModifiedUtf7Encoder("X-MODIFIED-UTF-7", new String[] { "X-IMAP-MODIFIED-UTF-7", "X-IMAP4-MODIFIED-UTF7", "X-RFC3501" }));

    /** The charset of that name or alias, case ignored, or null. */
    @Override
    public Charset charsetForName(String charsetName) {
        String name = charsetName.toUpperCase(Locale.ROOT);
        for (Charset charset : charsets) {
            if (charset.name().equals(name) || charset.aliases().contains(name)) {
                return charset;
            }
        }
        return null;
    }

    @Override
    public Iterator<Charset> charsets() {
        return charsets.iterator();
    }
}

/*
 * Configures BaseCodec with a base64 alphabet ending in '+' and ',', with '&' as shift character
 * and '-' as terminator.
 */
package imaging;

public class ModifiedUtf7Encoder extends BaseCodec {
    public ModifiedUtf7Encoder(String name, String[] aliases) {
        super(name,
              aliases,
              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,",
              true);
    }

    @Override
    boolean isDirect(char ch) {
        // The shift character is excluded although it lies in the printable range, so '&' is not
        // direct while 'A' is.
        if (ch == getShiftChar()) {
            return false;
        }
        return (' ' <= ch) && (ch <= '~');
    }

    @Override
    byte getShiftChar() {
        return '&';
    }

    @Override
    byte getTerminator() {
        return '-';
    }
}

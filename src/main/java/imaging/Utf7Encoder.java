/*
 * Configures BaseCodec with a base64 alphabet ending in '+' and '/', '+' as shift character and
 * '-' as terminator, and keeps a separate set of characters that isDirect accepts.
 */
package imaging;

public class Utf7Encoder extends BaseCodec {
    final String alphabet;

    public Utf7Encoder(String name, String[] aliases, boolean setDirect) {
        super(name,
              aliases,
              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
              true);
        // setDirect widens the direct set with extra punctuation; '+' is in neither set, so it is
        // never direct.
        if (setDirect) {
            this.alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'(),-./:?" +
                "!\"#$%&*;<=>@[]^_`{|} \t\r\n";
        } else {
            this.alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'(),-./:? \t\r\n";
        }
    }

    @Override
    boolean isDirect(char ch) {
        return alphabet.indexOf(ch) >= 0;
    }

    @Override
    byte getShiftChar() {
        return '+';
    }

    @Override
    byte getTerminator() {
        return '-';
    }
}

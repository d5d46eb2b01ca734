package imaging;

/**
 * Character codes of symbol fonts, whose character map puts the single-byte codes 0x20 to 0xFF
 * at 0xF020 to 0xF0FF (as Font2.mapText moves text for them).
 */
final class CharCodes {

    private CharCodes() {
    }

    /** The symbol-font code of a character: 0x20 to 0xFF move into the 0xF000 range, others stay. */
    static char toCode(char c) {
        return c >= 0x20 && c <= 0xFF ? (char) (c + 0xF000) : c;
    }
}

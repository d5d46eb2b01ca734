/*
 * Holds one token's text, fixed in the constructor and read back with getText.
 */
package imaging;

public class Token {
    private String text;

    public Token(String s) {
        this.text = s;
    }

    public String getText() {
        return this.text;
    }
}

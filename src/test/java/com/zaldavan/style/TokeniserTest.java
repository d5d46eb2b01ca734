package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The HTML tokenizer (WHATWG HTML, section 13.2.5) that the HTML reader builds its tree from. */
class TokeniserTest {

    /** Text as "text", tags as "<name a=v>" or "</name>" ("/>" when self-closing), comments as "!", doctypes as "!doctype". */
    private static String tokens(String html, String rawTextTag, int rawState) {
        Tokeniser tokeniser = new Tokeniser(html);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            HtmlToken token = tokeniser.read(false);
            if (token.getType() == 4) {
                return out.toString();
            }
            if (token instanceof TextToken) {
                // Adjacent text tokens are joined: the spec emits text character by character.
                if (out.length() > 0 && out.charAt(out.length() - 1) == '"') {
                    out.setLength(out.length() - 1);
                } else {
                    out.append('"');
                }
                out.append(((TextToken) token).getText()).append('"');
            } else if (token instanceof TagToken) {
                TagToken tag = (TagToken) token;
                out.append(tag.isClosing() ? "<" : "</").append(tag.getText());
                for (Object item : tag.getAttributes()) {
                    Attribute3 attribute = (Attribute3) item;
                    out.append(' ').append(attribute.getName()).append('=').append(attribute.getValue());
                }
                out.append(tag.isSelfClosing() ? "/>" : ">");
                if (tag.isClosing() && tag.getText().equals(rawTextTag)) {
                    // As HtmlParser.switchTokeniser does after such a start tag.
                    if (rawState == 20) {
                        tokeniser.transitionToScriptData();
                    } else {
                        tokeniser.transitionToRawtext();
                    }
                }
            } else if (token instanceof DoctypeToken) {
                out.append("!").append(((DoctypeToken) token).getName());
            } else {
                out.append("!");
            }
        }
        throw new AssertionError("no end of input: " + out);
    }

    @Test
    void tagsAttributesAndTextBecomeTokens() {
        assertEquals("!html<p class=a b id=x title=t>\"Hi \"<br/>\"there\"</p>",
                tokens("<!DOCTYPE html><P CLASS=\"a b\" Id='x' title=t>Hi <br/>there</p>", null, 0));
        // A duplicate attribute is dropped (the first one wins); a name without a value gets "".
        assertEquals("<input checked= value=1>", tokens("<input checked value=1 VALUE=2>", null, 0));
        // A comment gives one token; "<" not followed by a letter is text.
        assertEquals("\"a\"!\"b < c\"", tokens("a<!-- x -->b < c", null, 0));
    }

    @Test
    void characterReferencesAreDecoded() {
        assertEquals("\"a&b<A\u00e9\u20ac\ufffd\"", tokens("a&amp;b&lt;&#65;&#xE9;&#x80;&#0;", null, 0));
        // A name without ';' is taken in text, but not in an attribute when a letter follows.
        assertEquals("\"\u00acit; & x\"", tokens("&notit; & x", null, 0));
        assertEquals("<a href=?x=1&copy=2 t=\u00a9>", tokens("<a href=\"?x=1&copy=2\" t=\"&copy\">", null, 0));
        // "&#" with no digits stays as it is.
        assertEquals("\"&#;\"", tokens("&#;", null, 0));
    }

    @Test
    void rawTextRunsToTheMatchingEndTagOnly() {
        assertEquals("<script>\"if (a < b) x = '</p>';\"</script>\"z\"",
                tokens("<script>if (a < b) x = '</p>';</script>z", "script", 20));
        assertEquals("<style>\"p > a { }\"</style>", tokens("<style>p > a { }</STYLE>", "style", 18));
    }
}

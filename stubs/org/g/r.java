// Stands in for the outside JSON library's tokener (obfuscated as org.g.r): it reads one JSON value
// from a character stream. Objects come back as org.g.a.d_2, arrays as org.g.a.b_2, whole numbers
// as Long and other numbers as Double.
package org.g;

import java.io.Closeable;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import org.g.a.b_2;
import org.g.a.d_2;

public class r implements Closeable {
    private final PushbackReader in;

    public r(Reader reader) {
        this.in = new PushbackReader(reader, 1);
    }

    /**
     * @throws IOException when the stream fails or does not hold well-formed JSON
     */
    public Object nextValue() throws IOException {
        int c = skipSpace();
        switch (c) {
            case '{': {
                d_2 object = new d_2();
                if ((c = skipSpace()) == '}') {
                    return object;
                }
                in.unread(c);
                do {
                    Object key = nextValue();
                    if (!(key instanceof String) || skipSpace() != ':') {
                        throw new IOException("Expected a string key and ':' in a JSON object");
                    }
                    object.put((String) key, nextValue());
                } while ((c = skipSpace()) == ',');
                expect(c, '}');
                return object;
            }
            case '[': {
                b_2 array = new b_2();
                if ((c = skipSpace()) == ']') {
                    return array;
                }
                in.unread(c);
                do {
                    array.add(nextValue());
                } while ((c = skipSpace()) == ',');
                expect(c, ']');
                return array;
            }
            case '"':
                return readString();
            case -1:
                throw new IOException("Unexpected end of JSON text");
            default:
                return readLiteral(c);
        }
    }

    private String readString() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int c = in.read(); c != '"'; c = in.read()) {
            if (c == -1) {
                throw new IOException("Unterminated JSON string");
            }
            if (c == '\\') {
                c = in.read();
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u':
                        char[] hex = new char[4];
                        for (int i = 0; i < 4; i++) {
                            hex[i] = (char) in.read();
                        }
                        try {
                            c = Integer.parseInt(new String(hex), 16);
                        } catch (NumberFormatException e) {
                            throw new IOException("Bad \\u escape in JSON string", e);
                        }
                        break;
                    default:
                        break;
                }
            }
            text.append((char) c);
        }
        return text.toString();
    }

    private Object readLiteral(int first) throws IOException {
        StringBuilder text = new StringBuilder();
        int c = first;
        while (c != -1 && ",:]}\"".indexOf(c) < 0 && !Character.isWhitespace(c)) {
            text.append((char) c);
            c = in.read();
        }
        if (c != -1) {
            in.unread(c);
        }
        String literal = text.toString();
        switch (literal) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                try {
                    return literal.matches("-?\\d+") ? (Object) Long.valueOf(literal) : (Object) Double.valueOf(literal);
                } catch (NumberFormatException e) {
                    throw new IOException("Bad JSON value " + literal, e);
                }
        }
    }

    private int skipSpace() throws IOException {
        int c;
        do {
            c = in.read();
        } while (c != -1 && Character.isWhitespace(c));
        return c;
    }

    private static void expect(int c, char wanted) throws IOException {
        if (c != wanted) {
            throw new IOException("Expected '" + wanted + "' in JSON text");
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}

/*
 * Reads characters and lines from an in-memory String by advancing an index over it; every read
 * method checks that the reader is still open, since closing drops the string.
 */
package imaging;

public class StringCharReader
extends TextReader {
    private String text;
    private int position;
    private int length;

    public StringCharReader(String input) {
        if (input == null) {
            throw new NullPointerException("s");
        }
        this.text = input;
        this.length = input.length();
    }

    @Override
    protected void doClose(boolean disposing) {
        // Clearing text makes later calls throw IllegalStateException; position and length are
        // reset so no stale offset survives.
        this.text = null;
        this.position = 0;
        this.length = 0;
    }

    @Override
    public int peek() throws Exception {
        if (this.text == null) {
            throw new IllegalStateException("StringReader Closed");
        }
        // Same lookup as read but without advancing position, returning -1 at the end.
        return this.position == this.length ? -1 : (int)this.text.charAt(this.position);
    }

    @Override
    public int read() throws Exception {
        if (this.text == null) {
            throw new IllegalStateException("StringReader Closed");
        }
        return this.position == this.length ? -1 : (int)this.text.charAt(this.position++);
    }

    @Override
    public int read(char[] buffer, int index, int n) throws Exception {
        // Arguments are validated before the closed check, so a bad buffer or range is reported
        // even on a closed reader.
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException("index");
        }
        if (n < 0) {
            throw new IndexOutOfBoundsException("count");
        }
        if (buffer.length - index < n) {
            throw new IllegalArgumentException("index and count don't match buffer length");
        }
        if (this.text == null) {
            throw new IllegalStateException("StringReader Closed");
        }
        // Copies min(remaining, n). For a 10-character string at position 8 with n = 5, two
        // characters are copied and 2 is returned; the next call returns 0, not -1, at the end.
        int remaining = this.length - this.position;
        if (remaining > 0) {
            if (remaining > n) {
                remaining = n;
            }
            StringUtils2.getChars(this.text, this.position, buffer, index, remaining);
            this.position += remaining;
        }
        return remaining;
    }

    @Override
    public String readAll() throws Exception {
        if (this.text == null) {
            throw new IllegalStateException("StringReader Closed");
        }
        String remaining;
        // At position 0 the whole original string is returned without building a substring.
        if (this.position == 0) {
            remaining = this.text;
        } else {
            remaining = this.text.substring(this.position, this.length);
        }
        this.position = this.length;
        return remaining;
    }

    @Override
    public String readLine() throws Exception {
        if (this.text == null) {
            throw new IllegalStateException("StringReader Closed");
        }
        // Line breaks are \r, \n or the pair \r\n. For "a\r\nb" the first call returns "a" and
        // moves position to 3, the second returns "b" through the trailing branch, and a third
        // returns null.
        int i = this.position;
        while (i < this.length) {
            char ch = this.text.charAt(i);
            if (ch != '\r' && ch != '\n') {
                ++i;
                continue;
            }
            String ret = this.text.substring(this.position, i);
            this.position = i + 1;
            // treat "\r\n" as a single line break
            if (ch == '\r' && this.position < this.length && this.text.charAt(this.position) == '\n') {
                ++(this.position);
            }
            return ret;
        }
        // Text after the last line break is returned as a final line. A line with no characters
        // before its break returns "", so only reaching the end yields null.
        if (i > this.position) {
            String ret = this.text.substring(this.position, i);
            this.position = i;
            return ret;
        }
        return null;
    }
}

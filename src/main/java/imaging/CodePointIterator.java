/*
 * Walks a string as a sequence of Unicode code points. A high surrogate followed by a low
 * surrogate becomes one value, and any other char, including a lone surrogate, is returned as its
 * own value. hasNext does the advancing: each call reads the next code point into shared state.
 * next, getCodePoint and getTokenStart only report what the last hasNext call read, so hasNext
 * must be called before each next.
 */
package imaging;

import java.util.Iterator;

/**
 * Iterates through a string character by character and returns unicode code
 * points. Takes into account UTF-16 surrogate pairs.
 */
public class CodePointIterator implements Iterable<Integer>, Iterator<Integer> {

    private String text;
    private int index;
    private int codePoint;
    private int tokenStart;

    public CodePointIterator(String text) {
        setText(text);
    }

    @Override
    public Iterator<Integer> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        if (this.index >= this.text.length())
            return false;

        // tokenStart keeps the char offset where this code point begins, so a surrogate pair at
        // offset 4 reports 4 while index moves on to 6.
        this.tokenStart = this.index;
        char ch = this.text.charAt(this.index);
        this.index++;

        if (CodePointUtil.isHighSurrogate(ch) && this.index < this.text.length() &&
                CodePointUtil.isLowSurrogate(this.text.charAt(this.index))) {
            this.codePoint = CodePointUtil.toCodePoint(ch, this.text.charAt(this.index));
            this.index++;
        } else {
            this.codePoint = ch;
        }

        return true;
    }

    public void reset() {
        this.index = 0;
        this.tokenStart = 0;
    }

    public void setText(String text) {
        this.text = (text != null) ? text : "";
        reset();
    }

    /**
     * Counts by calling hasNext alone, since that is what advances; a string of one letter and one
     * surrogate pair gives 2 although its length is 3.
     */
    public static int countCodePoints(String text) {
        int count = 0;
        CodePointIterator iterator = new CodePointIterator(text);
        while (iterator.hasNext()) {
            count++;
        }
        return count;
    }

    @Override
    public Integer next() {
        // index is 0 only before the first hasNext or after reset, so reading at that point
        // throws.
        if (this.index == 0)
            throw new IllegalStateException("Enumerator has not been started.");

        return this.codePoint;
    }

    public int getCodePoint() {
        if (this.index == 0)
            throw new IllegalStateException("Enumerator has not been started.");

        return this.codePoint;
    }

    public int getTokenStart() {
        return this.tokenStart;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

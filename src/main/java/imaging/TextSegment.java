package imaging;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One line of text split into bidi runs: the implicit levels of each character are resolved
 * against the segment's base direction (0 left-to-right, 1 right-to-left, -1 taken from the first
 * strong character), the processor may then change them, and runs of equal level become values
 * whose flags are the level.
 */
public class TextSegment {
    private final String text;
    private final byte baseLevel;
    private final ArrayList values = new ArrayList();

    public TextSegment(String text, int direction, Processor2 processor) {
        this.text = text;
        // Only the parity reaches resolve, so 2 acts as 0 and 3 as 1, while the value is stored as
        // given.
        this.baseLevel = (byte) (direction < 0 ? detectDirection(text) : direction);
        SegmentOp[] ops = resolve(text, baseLevel & 1);
        if (processor != null)
            processor.process(this, ops);
        for (int start = 0; start < ops.length;) {
            int end = start + 1;
            // Neighbouring characters of equal level form one run; for example, levels 0 0 1 1 0
            // give three runs.
            while (end < ops.length && ops[end].getOperand() == ops[start].getOperand())
                end++;
            // The op index is also a char index, because resolve makes one op per char.
            values.add(new ValueFlags(text.substring(start, end), ops[start].getOperand()));
            start = end;
        }
    }

    /**
     * One segment per line; the order gives each line's direction, asked with the segments made so
     * far.
     */
    public static Iterable<TextSegment> parse(String text, IndexLookup order, Processor2 processor) throws Exception {
        ArrayList segments = new ArrayList();
        // CRLF is tried first so it counts as one break; the -1 keeps trailing empty lines, so
        // "a\n" gives two segments.
        for (String line : text.split("\r\n|\r|\n", -1))
            segments.add(new TextSegment(line, order.indexOf(segments, line), processor));
        return segments;
    }

    public static boolean isMultiLine(String text) {
        return text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0;
    }

    public String getText() {
        return text;
    }

    public byte getByteValue() {
        return baseLevel;
    }

    public Collection getValues() {
        return values;
    }

    /**
     * The first strong character decides: L gives 0, R or AL gives 1, and text without one is
     * left-to-right.
     */
    private static int detectDirection(String text) {
        for (int i = 0; i < text.length(); i++) {
            int type = JoiningTypes.getPrimaryProperty(text.charAt(i));
            if (type == 0)
                return 0;
            if (type == 3 || type == 4)
                return 1;
        }
        return 0;
    }

    /**
     * The weak, neutral and implicit rules of UAX #9 for a single embedding level (explicit
     * embeddings are not nested here). Types: L 0, R 3, AL 4, EN 8, ES 9, ET 10, AN 11, CS 12,
     * NSM 13; any other is neutral.
     */
    private static SegmentOp[] resolve(String text, int base) {
        int n = text.length();
        int[] type = new int[n];
        int[] original = new int[n];
        // The start-of-text type is L for base 0 and R otherwise.
        int strong = base == 0 ? 0 : 3;
        for (int i = 0; i < n; i++) {
            int t = original[i] = JoiningTypes.getPrimaryProperty(text.charAt(i));
            if (t == 13)
                t = i > 0 ? type[i - 1] : strong; // W1
            if (t == 0 || t == 3 || t == 4)
                strong = t;
            // A European number after Arabic letters becomes an Arabic number.
            if (t == 8 && strong == 4)
                t = 11; // W2
            type[i] = t == 4 ? 3 : t; // W3
        }
        for (int i = 1; i + 1 < n; i++) { // W4
            // Only a single separator between two numbers joins them; for example, the comma in
            // "1,2" takes the number type.
            if (type[i] == 9 && type[i - 1] == 8 && type[i + 1] == 8 || type[i] == 12 && type[i - 1] == type[i + 1] && (type[i + 1] == 8 || type[i + 1] == 11))
                type[i] = type[i - 1];
        }
        for (int i = 0; i < n; i++) { // W5
            if (type[i] != 10)
                continue;
            int end = i;
            while (end < n && type[end] == 10)
                end++;
            // Terminators next to a European number join it, as in "$12"; all others become
            // neutral (18).
            boolean number = i > 0 && type[i - 1] == 8 || end < n && type[end] == 8;
            for (int j = i; j < end; j++)
                type[j] = number ? 8 : 18;
            i = end - 1;
        }
        strong = base == 0 ? 0 : 3;
        for (int i = 0; i < n; i++) { // W6, W7
            if (type[i] == 9 || type[i] == 10 || type[i] == 12)
                type[i] = 18;
            else if (type[i] == 0 || type[i] == 3)
                strong = type[i];
            else if (type[i] == 8 && strong == 0)
                type[i] = 0;
        }
        for (int i = 0; i < n; i++) { // N1, N2
            if (type[i] == 0 || type[i] == 3 || type[i] == 8 || type[i] == 11)
                continue;
            int end = i;
            while (end < n && !(type[end] == 0 || type[end] == 3 || type[end] == 8 || type[end] == 11))
                end++;
            // Numbers count as R where they border a run of neutrals.
            int before = i == 0 ? (base == 0 ? 0 : 3) : type[i - 1] == 0 ? 0 : 3;
            int after = end == n ? (base == 0 ? 0 : 3) : type[end] == 0 ? 0 : 3;
            for (int j = i; j < end; j++)
                type[j] = before == after ? before : (base == 0 ? 0 : 3);
            i = end - 1;
        }
        SegmentOp[] ops = new SegmentOp[n];
        for (int i = 0; i < n; i++) { // I1, I2
            int level = base;
            if (base == 0)
                level += type[i] == 3 ? 1 : type[i] == 8 || type[i] == 11 ? 2 : 0;
            else
                level += type[i] == 0 || type[i] == 8 || type[i] == 11 ? 1 : 0;
            // The op keeps the original character type, not the resolved one.
            ops[i] = new SegmentOp(original[i], level);
        }
        return ops;
    }
}

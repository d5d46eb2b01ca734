/*
 * Holds a label, a flag word and an extra value, which the two-argument constructor sets to 0.
 */
package imaging;

public class ValueFlags {

    private String label;
    private int flags;
    private int extra;

    public ValueFlags(String label, int flags) {
        this(label, flags, 0);
    }

    public ValueFlags(String label, int flags, int extra) {
        this.flags = flags;
        this.label = label;
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public boolean isOddValue() {
        // Negative odd values count as odd too, since -3 % 2 gives -1, which is not 0.
        return flags % 2 != 0;
    }

    public int getFlags() {
        return flags;
    }

    public int getExtra() {
        return extra;
    }

}

package imaging;

/**
 * One character of a text segment as the segment's processor sees it: its bidi class (the op
 * code, in UAX #9 table order as JoiningTypes gives it) and its resolved embedding level (the
 * operand), which apply replaces.
 */
public class SegmentOp {
    private final int opCode;
    private int operand;

    SegmentOp(int opCode, int operand) {
        this.opCode = opCode;
        this.operand = operand;
    }

    public int getOpCode() {
        return opCode;
    }

    public int getOperand() {
        return operand;
    }

    /**
     * Only the level changes; the bidi class stays as constructed.
     */
    public void apply(int level) {
        this.operand = level;
    }
}

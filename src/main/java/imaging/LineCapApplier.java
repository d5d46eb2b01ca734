package imaging;

/**
 * Applies an EMF+ line cap to a pen. The pen keeps the cap code itself (0 flat, 1 square, 2 round,
 * 3 triangle, 0x10 to 0x14 the anchor caps); the round, diamond and arrow anchors also become the
 * matching line end at that end of the line.
 */
final class LineCapApplier {

    private LineCapApplier() {
    }

    static void applyLineCap(Pen pen, int cap, boolean start) {
        if (start)
            pen.setEndCap(cap);
        else
            pen.setJoinStyle(cap);

        // Only the three anchor caps below map to a line end; any other cap returns with only the
        // code kept on the pen.
        int endType;
        switch (cap) {
            case 0x12: // round anchor
                endType = 4;
                break;
            case 0x13: // diamond anchor
                endType = 3;
                break;
            case 0x14: // arrow anchor
                endType = 1;
                break;
            default:
                return;
        }
        // start chooses which end of the line gets the type.
        LineEnd end = start ? pen.getLineEnds().getStart() : pen.getLineEnds().getEnd();
        end.setType(endType);
    }
}

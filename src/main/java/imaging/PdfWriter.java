package imaging;

/**
 * Writes PostScript program text: the tokens and dictionaries of ContentWriter, plus matrices,
 * number arrays and named data streams that forms and patterns read back.
 */
class PdfWriter extends ContentWriter {

    PdfWriter(ByteSink stream) {
        super(stream);
    }

    /**
     * The six matrix values, without brackets.
     */
    void writeMatrix(Matrix value) throws Exception {
        // The trailing space keeps the sixth value apart from the next token.
        writeMatrixValues(value);
        writeSpace();
    }

    void writeFloats(float[] values) throws Exception {
        writeFloatArray(values);
    }

    /**
     * Defines name as a reusable stream over the data that follows in hex, decoded through the
     * given filter when there is one, so the data can be rewound and read again.
     */
    void writeStreamData(byte[] data, StreamFilter filter, String name) throws Exception {
        // The data is written as hex, so ASCIIHexDecode is read from currentfile first. The given
        // filter is stacked on top, with its parameters before its name.
        writeFormatted("/{0} currentfile /ASCIIHexDecode filter ", name);
        if (filter != null) {
            String parms = filter.getDecodeParms();
            if (Checks.hasText(parms))
                writeTokenSpaced(parms);
            writeTokenSpaced(filter.getFilterName());
            writeTokenSpaced("filter");
        }
        writeTokenLine("/ReusableStreamDecode filter");
        String hex = Checks.toHexString(data);
        // Lines of 64 hex digits. For example, 100 bytes give 200 digits, written as 64, 64, 64
        // and 8.
        for (int i = 0; i < hex.length(); i += 64) {
            writeTokenLine(hex.substring(i, Math.min(hex.length(), i + 64)));
        }
        // ">" is the end-of-data marker of ASCIIHexDecode.
        writeTokenLine(">");
        writeTokenLine("def");
    }

    /**
     * Makes the path the clip (even-odd, as the SVG exporter clips) and starts a new path; the
     * path's own transform is applied to its points.
     */
    void writeShadow(Path clip) throws Exception {
        Path path = clip;
        // A transformed copy is used so the caller's path keeps its points.
        if (clip.getTransform() != null) {
            path = clip.copy();
            path.transform(clip.getTransform());
        }
        path.accept(new Visitor() {
            // Set when a figure starts and cleared by its first written point, which becomes the
            // moveto.
            private boolean pendingStart;

            public void enter(PathStartOp start) {
                pendingStart = true;
            }

            public void exit(PathStartOp start) throws Exception {
                if (start.isClosed()) {
                    writeTokenLine("closepath");
                }
            }

            public void visit(Leg leg) throws Exception {
                PointList points = leg.getPoints();
                for (int i = 0; i < points.size(); i++) {
                    writePoint(points.get(i), pendingStart && i == 0 ? "moveto" : "lineto");
                }
                // Stays set only for an empty leg, so the next segment still gets the moveto.
                pendingStart &= points.size() == 0;
            }

            public void visit(CurveSegment curve) throws Exception {
                // The start point is always written. After an earlier segment it is a lineto to
                // where the path already is.
                writePoint(curve.getStartPoint(), pendingStart ? "moveto" : "lineto");
                pendingStart = false;
                // Control points are written as operands only; curveto after the end point takes
                // all six numbers.
                writePoint(curve.getControl1(), null);
                writePoint(curve.getControl2(), null);
                writePoint(curve.getEndPoint(), "curveto");
            }
        });
        // eoclip keeps the current path, so newpath clears it before anything else is drawn.
        writeTokenLine("eoclip");
        writeTokenLine("newpath");
    }

    private void writePoint(long point, String operator) throws Exception {
        writeTokenSpaced(NumberFormat2.formatFloat(PackedPointF.getX(point)));
        writeTokenSpaced(NumberFormat2.formatFloat(PackedPointF.getY(point)));
        if (operator != null) {
            writeTokenLine(operator);
        }
    }
}

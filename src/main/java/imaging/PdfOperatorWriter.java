/*
 * Writes typed values as XML attributes by formatting each into one string and passing it to
 * writeAttribute, joining multi-part values with commas and no spaces.
 */
package imaging;

class PdfOperatorWriter
extends XmlTextWriter {
    public PdfOperatorWriter(ByteSink s, boolean useCompression) throws Exception {
        super(s, useCompression);
    }

    public void setDouble(String name, double v) throws Exception {
        super.writeAttribute(name, NumberFormat2.formatDoubleNineDigits(v));
    }

    public void setFloat(String name, float v) throws Exception {
        super.writeAttribute(name, NumberFormat2.formatFloatLocal(v));
    }

    /**
     * Despite its name, this writes a colour: a '#' followed by the ARGB integer as formatted by
     * formatIntPad8.
     */
    public void setSize(String name, ArgbColor color) throws Exception {
        super.writeAttribute(name, StringUtils2.format("#{0}", new Object[]{NumberFormat2.formatIntPad8(color.getArgb())}));
    }

    public void setPair(String s, float x, float y) throws Exception {
        super.writeAttribute(s, StringUtils2.format("{0},{1}", new Object[]{NumberFormat2.formatFloatLocal(x), NumberFormat2.formatFloatLocal(y)}));
    }

    /**
     * Components go out as left, bottom, right, top, so readers of the attribute must parse that
     * order rather than left, top, right, bottom.
     */
    public void setRectangle(String s, Rect rect) throws Exception {
        super.writeAttribute(s, StringUtils2.format("{0},{1},{2},{3}", new Object[]{NumberFormat2.formatFloatLocal(rect.getLeft()), NumberFormat2.formatFloatLocal(rect.getBottom()), NumberFormat2.formatFloatLocal(rect.getRight()), NumberFormat2.formatFloatLocal(rect.getTop())}));
    }

    /**
     * Six comma-separated values in the order M11, M12, M21, M22, OffsetX, OffsetY.
     */
    public void setMatrix(String name, Matrix m) throws Exception {
        super.writeAttribute(name, StringUtils2.format("{0},{1},{2},{3},{4},{5}", new Object[]{NumberFormat2.formatFloatLocal(m.getM11()), NumberFormat2.formatFloatLocal(m.getM12()), NumberFormat2.formatFloatLocal(m.getM21()), NumberFormat2.formatFloatLocal(m.getM22()), NumberFormat2.formatFloatLocal(m.getOffsetX()), NumberFormat2.formatFloatLocal(m.getOffsetY())}));
    }
}

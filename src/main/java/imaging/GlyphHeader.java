/*
 * Holds a glyph header's contour count and bounding box as shorts, writes them in declaration
 * order, and treats zero contours as empty.
 */
package imaging;

abstract class GlyphHeader {
	public short contours;
	public short xMin;
	public short yMin;
	public short xMax;
	public short yMax;

	public void write(CodeWriter w) throws Exception {
		w.writeShort(this.contours);
		w.writeShort(this.xMin);
		w.writeShort(this.yMin);
		w.writeShort(this.xMax);
		w.writeShort(this.yMax);
	}

	public boolean isEmpty() {
		return this.contours == 0;
	}
}

/*
 * Holds the fields of a bitmap info header, set through setters. writeRecord writes them in a
 * fixed order after the record size. getColorTableSize tells how many palette bytes follow the
 * record. A subclass lengthens the record by overriding writeRecord and recordSize together.
 */
package imaging;

class BitmapInfoHeader extends BinaryRecord {

    public BitmapInfoHeader() {
    }

    public void writeRecord(BinaryWriter writer) throws Exception {
        // The size comes from recordSize(), so a subclass that overrides it writes its own larger
        // size through this same call.
        writer.writeInt(recordSize());
        writer.writeInt(width);
        writer.writeInt(height);
        writer.writeShort((short) (planes & 0xffff));
        writer.writeShort((short) (bitCount & 0xffff));
        writer.writeInt(compression);
        writer.writeInt((int) (imageSize & 0xffffffff));
        writer.writeInt(xPelsPerMeter);
        writer.writeInt(yPelsPerMeter);
        writer.writeInt((int) (clrUsed & 0xffffffff));
        writer.writeInt((int) (clrImportant & 0xffffffff));
    }

    /**
     * Returns the palette size in bytes, at four bytes per entry.
     */
    public int getColorTableSize() {
        // For 16 or 32 bits with compression 3, three 4-byte masks follow the header, giving 12.
        if (((bitCount & 0xffff) == 32 || (bitCount & 0xffff) == 16) && compression == 3)
            return 3 * 4;
        if ((bitCount & 0xffff) > 8)
            return 0;
        long clrCount;
        // A non-zero colour count wins; otherwise the count is 2 to the bit count. For example, 8
        // bits with clrUsed 0 gives 256 × 4 = 1024, and 4 bits with clrUsed 10 gives 40.
        if ((clrUsed & 0xffffffffL) != 0L)
            clrCount = clrUsed & 0xffffffffL;
        else
            clrCount = 1 << (bitCount & 0xffff);
        return (int) clrCount * 4;
    }

    @Override
    public int recordSize() {
        // Matches the bytes writeRecord emits: 4+4+4+2+2+4+4+4+4+4+4 = 40.
        return 40;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPlanes() {
        return planes;
    }

    public void setPlanes(int planes) {
        this.planes = planes;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    public void setXPelsPerMeter(int xPelsPerMeter) {
        this.xPelsPerMeter = xPelsPerMeter;
    }

    public int getYPelsPerMeter() {
        return yPelsPerMeter;
    }

    public void setYPelsPerMeter(int yPelsPerMeter) {
        this.yPelsPerMeter = yPelsPerMeter;
    }

    public long getClrUsed() {
        return clrUsed;
    }

    public void setClrUsed(long clrUsed) {
        this.clrUsed = clrUsed;
    }

    public long getClrImportant() {
        return clrImportant;
    }

    public void setClrImportant(long clrImportant) {
        this.clrImportant = clrImportant;
    }

    private int width;
    private int height;
    private int planes;
    private int bitCount;
    private int compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long clrUsed;
    private long clrImportant;
}

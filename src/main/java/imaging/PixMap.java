/*
 * Holds the pixel map header fields that PictReader.readPixMap fills in. readPixData reads back
 * rowBytes, bounds, packType, pixelSize and cmpCount to choose how pixel rows are unpacked and how
 * many planes to interleave.
 */
package imaging;

class PixMap {

	/**
	 * The raw word with its flag bits: readPixData masks it with 0x3FFF for the row length and
	 * tests 0x8000 to select packing format 5.
	 */
	private int rowBytes;
	private Bounds bounds;
	private int pmVersion;
	private int packType;
	private int packSize;
	private double hRes;
	private double vRes;
	private int pixelType;
	private int pixelSize;
	private int cmpCount;
	private int cmpSize;
	private int planeBytes;
	private int tableId;

	int getRowBytes() {
		return rowBytes;
	}

	void setRowBytes(int rowBytes) {
		this.rowBytes = rowBytes;
	}

	Bounds getBounds() {
		return bounds;
	}

	void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	void setPmVersion(int pmVersion) {
		this.pmVersion = pmVersion;
	}

	int getPackType() {
		return packType;
	}

	void setPackType(int packType) {
		this.packType = packType;
	}

	void setPackSize(int packSize) {
		this.packSize = packSize;
	}

	void setHRes(double res) {
		hRes = res;
	}

	void setVRes(double res) {
		vRes = res;
	}

	int getPixelType() {
		return pixelType;
	}

	void setPixelType(int pixelType) {
		this.pixelType = pixelType;
	}

	int getPixelSize() {
		return pixelSize;
	}

	void setPixelSize(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	int getCmpCount() {
		return cmpCount;
	}

	void setCmpCount(int cmpCount) {
		this.cmpCount = cmpCount;
	}

	int getCmpSize() {
		return cmpSize;
	}

	void setCmpSize(int cmpSize) {
		this.cmpSize = cmpSize;
	}

	void setPlaneBytes(int planeBytes) {
		this.planeBytes = planeBytes;
	}

	void setTableId(int tableId) {
		this.tableId = tableId;
	}

}

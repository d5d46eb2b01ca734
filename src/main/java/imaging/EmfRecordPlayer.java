/*
 * Replays metafile records one at a time onto a TextPainter. playRecord takes a record type, reads
 * that record's payload from the shared BinaryRecordReader in field order, and turns it into
 * drawing calls, state changes or object-table entries. The current position, transforms, clip,
 * renderer and object table are reached through the painter's state stack on each use. The reader
 * must stand just past the record's 8-byte header, because the text handlers find the record start
 * by subtracting 8. Records that cannot be rendered are reported to the listener, some also
 * setting the unsupported flag, and getResult and flush expose the painter's output.
 */
package imaging;

import java.util.Iterator;

class EmfRecordPlayer {

	/**
	 * Created as a TextPainter; getResult and flush depend on that when they cast it.
	 */
	private PaintBase processor;
	private BinaryRecordReader reader;
	private Paint2 listener;
	/**
	 * Decides how applyRasterOp draws images for the first group of four raster operation codes.
	 */
	private boolean flipped;
	/**
	 * Set by reportRasterOpError and by the second group of unsupported record types, and never
	 * cleared.
	 */
	private boolean unsupported;
	
	/**
	 * begin() is called here so the painter is ready before the first record is played.
	 */
	public EmfRecordPlayer(MetafileStream metafile, BinaryRecordReader reader, Paint2 listener, boolean isFlipped) throws Exception {
		this.reader = reader;
		this.processor = new TextPainter(metafile, true);
		this.processor.begin();
		this.listener = listener;
		this.flipped = isFlipped;
	}
	
	public Descriptor getResult() {
		return ((TextPainter)this.processor).newLayer();
	}

	public boolean isUnsupported() {
		return unsupported;
	}

	public void flush() {
		((TextPainter)this.processor).flush();
	}
	
	/**
	 * Helper arguments 0 to 3 are bit flags tested by isWide and hasCount. Bit 1 selects 32-bit
	 * coordinates and bit 2 prepends the current position. Case 88 passes 3 for both; case 5
	 * passes 2 for 16-bit points that start at the current position.
	 */
	public void playRecord(int recordType) throws Exception {
		switch (recordType) {
		case 2:
			this.strokePolyline(0);
			break;
		case 3:
			this.fillPolyPolygon(0);
			break;
		case 4:
			this.fillPolygon(0);
			break;
		case 5:
			this.strokePolyline(2);
			break;
		case 6:
			this.fillPolygon(2);
			break;
		case 7:
			this.strokePolyPolygon(0);
			break;
		case 8:
			this.drawBezierSet(0);
			break;
		case 9:
			// Cases 9 to 12 each read one packed point and hand it to the transform state as a
			// window or viewport extent or origin.
			this.currentRenderer().getTransformState().setWindowExtent(this.reader.readPackedPoint());
			break;
		case 10:
			this.currentRenderer().getTransformState().setWindowOrigin(this.reader.readPackedPoint());
			break;
		case 11:
			this.currentRenderer().getTransformState().setViewportExtent(this.reader.readPackedPoint());
			break;
		case 12:
			this.currentRenderer().getTransformState().setViewportOrigin(this.reader.readPackedPoint());
			break;
		case 13:
		case 21:
		case 58:
		case 65:
		case 66:
		case 70:
		case 98:
		case 99:
		case 104:
		case 109:
		case 120:
		case 121:
		case 122:
			// These types are only reported; playing continues and the unsupported flag is left as
			// it is.
			this.reportUnsupported(recordType);
			break;
		case 15:
			this.setTransformRecord();
			break;
		case 17:
			this.currentRenderer().getTransformState().setMapMode(this.reader.readInt());
			break;
		case 18:
			this.currentRenderer().setBackgroundMode(this.reader.readInt());
			break;
		case 19:
			this.setPolyFillMode();
			break;
		case 20:
			this.setRop2Record();
			break;
		case 22:
			this.currentRenderer().setTextAlign(this.reader.readInt());
			break;
		case 24:
			this.currentRenderer().setTextColor(this.reader.readColor());
			break;
		case 25: {
			ArgbColor color = this.reader.readColor();
			this.currentRenderer().setBackColor(color);
			break;
		}
		case 26:
			this.currentState().getRenderer().offsetClip(this.reader.readPackedPoint());
			break;
		case 27:
			this.setLongValue();
			break;
		case 28:
			this.currentState().getRenderer().setMetaRegion();
			break;
		case 29:
			this.currentState().getRenderer().excludeClipRect(this.reader.readRect());
			break;
		case 30:
			this.currentState().getRenderer().intersectClipRect(this.reader.readRect());
			break;
		case 31:
			this.currentRenderer().getTransformState().scaleViewportExtent(this.reader.readScaleFactors());
			break;
		case 32:
			this.currentRenderer().getTransformState().scaleWindowExtent(this.reader.readScaleFactors());
			break;
		case 33:
			this.currentState().save();
			break;
		case 34:
			this.currentState().restore();
			break;
		case 35:
			this.setWorldTransform();
			break;
		case 36:
			this.modifyWorldTransform();
			break;
		case 37: {
			int index = this.reader.readInt();
			this.currentRenderer().selectObject(index);
			break;
		}
		case 38:
			this.createPen();
			break;
		case 39:
			this.createBrush();
			break;
		case 40: {
			int index = this.reader.readInt();
			this.currentObjects().delete(index);
			break;
		}
		case 41:
		case 53:
		case 78:
		case 79:
		case 80:
		case 116:
			// Unlike the group above, these types also mark the whole playback as unsupported.
			this.reportUnsupported(recordType);
			this.unsupported = true;
			break;
		case 42:
			this.fillEllipse();
			break;
		case 43:
			this.processor.drawRect(this.reader.readRect());
			break;
		case 44:
			this.setClipRegion();
			break;
		case 45:
			this.drawRectFill(0);
			break;
		case 46:
			this.setRegion();
			break;
		case 47:
			this.selectClip();
			break;
		case 49:
			this.createPalette();
			break;
		case 54:
			this.lineTo();
			break;
		case 55:
			this.drawRectFill(2);
			break;
		case 56:
			this.polyDraw(0);
			break;
		case 57:
			this.setArcDirection();
			break;
		case 59:
			this.currentState().getRenderer().getPath().beginPath();
			break;
		case 60:
			this.currentState().getRenderer().getPath().endPath();
			break;
		case 61:
			this.currentState().getRenderer().getPath().closeFigure();
			break;
		case 62:
			this.beginPath();
			break;
		case 63:
			this.closeFigure();
			break;
		case 64:
			this.endPathRecord();
			break;
		case 67:
			this.setDrawMode();
			break;
		case 68:
			this.currentState().getRenderer().getPath().abortPath();
			break;
		case 71:
			this.drawImageBitmap();
			break;
		case 72:
			this.drawImageMasked();
			break;
		case 73:
			this.drawImageBlank();
			break;
		case 74:
			this.drawImageRef();
			break;
		case 75:
			this.selectState();
			break;
		case 76:
			this.drawRasterPlain();
			break;
		case 77:
			this.drawRasterAlpha();
			break;
		case 81:
			this.drawBitmapStretch();
			break;
		case 82:
			this.createFont();
			break;
		case 83:
			this.drawTextRecord();
			break;
		case 84:
			this.drawTextSimple();
			break;
		case 85:
			this.strokePolyline(1);
			break;
		case 86:
			this.fillPolyPolygon(1);
			break;
		case 87:
			this.fillPolygon(1);
			break;
		case 88:
			this.strokePolyline(3);
			break;
		case 89:
			this.fillPolygon(3);
			break;
		case 90:
			this.strokePolyPolygon(1);
			break;
		case 91:
			this.drawBezierSet(1);
			break;
		case 92:
			this.polyDraw(1);
			break;
		case 93:
			this.createFontObject();
			break;
		case 94:
			this.createDibBrush();
			break;
		case 95:
			this.createPenIndexed();
			break;
		case 96:
			this.drawTextBatch();
			break;
		case 97:
			this.drawTextRecords();
			break;
		case 108:
			this.drawFontGlyphs();
			break;
		case 114:
			this.drawBitmapBlit();
			break;
		case 118:
			this.drawGradient();
			break;
		default:
			// Any type without its own case is reported by number and otherwise ignored.
			this.reportUnknownRecord(recordType);
			break;
		}
	}
	
	private void reportUnsupported(int recordType) throws Exception {
		// The record is reported by its readable name, while reportUnknownRecord reports the raw
		// type number.
		String name = GdiNames.emfRecordName(recordType);
		this.listener.report(0, 3,
				"'{0}' record is not supported.",
				name);
	}
	
	private void reportUnknownRecord(int recordType) throws Exception {
		this.listener.report(4, 3,
				"Record with '{0}' type is not supported.",
				recordType);		
	}
	
	private void setLongValue() throws Exception {
		// The packed point becomes the renderer's offset value. withCurrentFirst, polyDraw and
		// drawRectFill later use it as the current position.
		this.currentRenderer().setOffsetValue(this.reader.readPackedPoint());
	}

	private void lineTo() throws Exception {
		long point = this.reader.readPackedPoint();
		// Drawing starts from the position held before this record; the end point then becomes the
		// new current position.
		this.processor.lineTo(point);
		this.currentRenderer().setOffsetValue(point);
	}

	private void drawBitmapBlit() throws Exception {
		// read header
		this.reader.readRect();
		int targetX = reader.readInt();
		int targetY = reader.readInt();
		int targetWidth = reader.readInt();
		int targetHeight = reader.readInt();
		this.reader.readByte();
		this.reader.readByte();
		byte alpha = this.reader.readByte();
		int useAlphaBlend = this.reader.readByte() & 0xff;
		int destX = this.reader.readInt();
		int destY = this.reader.readInt();
		Matrix transform = this.reader.readMatrix();
		this.reader.readColor();
		this.reader.readInt();
		this.reader.readInt();
		int infoSize = this.reader.readInt();
		this.reader.readInt();
		int bitsSize = this.reader.readInt();
		int sourceWidth = this.reader.readInt();
		int sourceHeight = this.reader.readInt();
		// target pairs the destination origin with the source bitmap size, while canvas holds the
		// first four integers after the skipped rectangle.
		Bounds target = new Bounds(destX, destY, sourceWidth, sourceHeight);
		Bounds canvas = new Bounds(targetX, targetY, targetWidth, targetHeight);
		// A flag byte of 1 selects readDibBits; every other value uses readPackedBits.
		byte[] data = useAlphaBlend == 1 ?
			ImageFormats.readDibBits(this.reader, infoSize, bitsSize) :
			ImageFormats.readPackedBits(this.reader, infoSize, bitsSize);
		// When no image data is decoded, the record draws nothing.
		if (data == null) {
			return;
		}
		// Only a constant alpha below 255 needs the extra decode and re-encode pass; at 255 the
		// data is drawn as read.
		if ((alpha & 0xff) != 0xff) {
			data = applyOpacity(data, alpha);
		}
		this.processor.drawImage(target, canvas, transform, data);
	}
	
	/**
	 * Decodes the image, scales its alpha channel by alpha/255 through entry (3, 3) of a color
	 * matrix, and re-encodes the result as PNG. For alpha 0x80 the factor is 128/255, about 0.502.
	 * The image and the output buffer are both released in finally blocks, even when a step
	 * throws.
	 */
	private static byte[] applyOpacity(byte[] data, byte alpha) throws Exception {
		ImageHolder image = new ImageHolder(data);
		byte[] result;
		try {
			ColorMatrix opacityMatrix = new ColorMatrix();
			opacityMatrix.setValue(3, 3, (float)(alpha & 0xff) / 255);
			ColorFilter colorFilter = new ColorFilter();
			colorFilter.concatColorMatrix(opacityMatrix);
			image.applyEffect(colorFilter);
			ByteBuffer2 output = new ByteBuffer2();
			try {
				image.savePng(output);
				result = output.toArray();
			}
			finally {
				if (output != null) {
					output.close();
				}
			}
		}
		finally {
			if (image != null) {
				image.dispose();
			}
		}
		return result;
	}
	
	private void drawBitmapStretch() throws Exception {
		this.reader.readRect();
		int destX = this.reader.readInt();
		int destY = this.reader.readInt();
		int srcX = this.reader.readInt();
		int srcY = this.reader.readInt();
		int srcWidth = this.reader.readInt();
		int srcHeight = this.reader.readInt();
		this.reader.readInt();
		int infoSize = this.reader.readInt();
		this.reader.readInt();
		int bitsSize = this.reader.readInt();
		this.reader.readInt();
		int rop = this.reader.readInt();
		int destWidth = this.reader.readInt();
		int destHeight = this.reader.readInt();
		// The stretch record carries no transform, so a newly constructed Matrix is passed in its
		// place.
		this.applyRasterOp(new Bounds(srcX, srcY, srcWidth, srcHeight),
				new Bounds(destX, destY, destWidth, destHeight),
				rop,
				new Matrix(),
				infoSize,
				bitsSize);
	}

	private void drawRasterPlain() throws Exception {
		drawRasterRecord(false);
	}

	private void drawRasterAlpha() throws Exception {
		drawRasterRecord(true);
	}

	/**
	 * Types 76 and 77 share this layout; only the extended form stores the source width and height
	 * after the bits size.
	 */
	private void drawRasterRecord(boolean extended) throws Exception {
		this.reader.readRect();
		int destX = this.reader.readInt();
		int destY = this.reader.readInt();
		int destWidth = this.reader.readInt();
		int destHeight = this.reader.readInt();
		int rop = this.reader.readInt();
		int srcX = this.reader.readInt();
		int srcY = this.reader.readInt();
		Matrix transform = this.reader.readMatrix();
		this.reader.readColor();
		this.reader.readInt();
		this.reader.readInt();
		int infoSize = this.reader.readInt();
		this.reader.readInt();
		int bitsSize = this.reader.readInt();
		// without explicit source extents the destination extents are used
		int srcWidth = destWidth;
		int srcHeight = destHeight;
		if (extended) {
			srcWidth = this.reader.readInt();
			srcHeight = this.reader.readInt();
		}
		applyRasterOp(new Bounds(srcX, srcY, srcWidth, srcHeight),
				new Bounds(destX, destY, destWidth, destHeight),
				rop,
				transform,
				infoSize,
				bitsSize);
	}

	/**
	 * target is the source rectangle and canvas the destination. Bitmap data is read only when
	 * bitsSize is positive, and only in the branches that draw an image; the fill and no-op
	 * branches leave it unread.
	 */
	private void applyRasterOp(Bounds target, Bounds canvas, int rop, Matrix transform, int infoSize, int bitsSize) throws Exception {
		boolean readPixels = (bitsSize > 0);
		switch (rop) {
		case 0x00440328:
		case 0x00660046:
		case 0x008800C6:
		case 0x00EE0086:
			if (readPixels) {
				// With flipped set, the raster operation code goes to the painter instead of the
				// transform, and no error is reported. Otherwise the image is drawn with the
				// transform and the operation is still reported.
				if (this.flipped) {
					processor.drawImage(target, canvas, ImageFormats.readPackedBits(this.reader, infoSize, bitsSize), rop);
				}
				else {
					processor.drawImage(target, canvas, transform, ImageFormats.readPackedBits(this.reader, infoSize, bitsSize));
					reportRasterOpError(rop);
				}
			}
			break;
		case 0x005A0049:
		case 0x00A000C9:
			// These two operations are approximated by filling the destination, and are still
			// reported.
			this.processor.fillRect(canvas);
			reportRasterOpError(rop);
			break;
		case 0x00AA0029:
			// This operation draws nothing and reports nothing.
			break;
		case 0x00CC0020:
			if (readPixels) {
				this.processor.drawImage(target, canvas, transform, ImageFormats.readPackedBits(this.reader, infoSize, bitsSize));
			}
			break;
		case 0x00F00021:
			this.processor.fillRect(canvas);
			break;
		default:
			// Every other operation draws nothing and is reported.
			reportRasterOpError(rop);
			break;
		}
	}
	
	private void reportRasterOpError(int rop) throws Exception {
		String name = GdiNames.rasterOpName(rop);
		this.listener.report(4, 3, "{0} raster operation is not supported.", name);
		// Every reported raster operation marks playback as unsupported, even when an
		// approximation was drawn.
		this.unsupported = true;
	}
	
	private void modifyWorldTransform() throws Exception {
		Matrix transform = this.reader.readMatrix();
		// The mode is read after the matrix and passed on unchanged; setWorldTransform always uses
		// mode 4 instead of reading one.
		int mode = this.reader.readInt();
		this.currentRenderer().getTransformState().applyTransform(transform, mode);
	}
	
	private void setWorldTransform() throws Exception {
		Matrix transform = this.reader.readMatrix();
		this.currentRenderer().getTransformState().applyTransform(transform, 4);
	}
	
	/**
	 * Cases 62, 63 and 64 read no payload. They map to the painter's fillOutline, fillAndStroke
	 * and fillOnly in turn.
	 */
	private void beginPath() throws Exception {
		this.processor.fillOutline();
	}
	
	private void endPathRecord() throws Exception {
		this.processor.fillOnly();
	}
	
	private void closeFigure() throws Exception {
		this.processor.fillAndStroke();
	}
	
	private void drawImageBitmap() throws Exception {
		// The rectangle and the next integer are skipped, and top is a brush index resolved
		// through the renderer. The region data follows these fields, so it is read last.
		this.reader.readRect();
		this.reader.readInt();
		int top = this.reader.readInt();
		RegionRecord region = readRegionRecord();
		this.processor.addLayer(region, null, this.currentRenderer().getBrush(top));
	}
	
	private void drawImageMasked() throws Exception {
		this.reader.readRect();
		this.reader.readInt();
		int top = this.reader.readInt();
		// The value after the brush index is passed with that brush to the Pen constructor; the
		// integer after it is skipped.
		int maskZoom = this.reader.readInt();
		this.reader.readInt();
		Pen mask = new Pen(this.currentRenderer().getBrush(top), maskZoom);
		RegionRecord region = readRegionRecord();
		this.processor.addLayer(region, mask, null);
	}
	
	private void drawImageBlank() throws Exception {
		this.reader.readRect();
		this.reader.readInt();
		RegionRecord region = readRegionRecord();
		// This variant draws with a black pen and no brush.
		this.processor.addLayer(region, new Pen(ArgbColor.BLACK), null);
	}
	
	private void drawImageRef() throws Exception {
		this.reader.readRect();
		this.reader.readInt();
		RegionRecord region = readRegionRecord();
		// Here the renderer's current pen object goes in the third layer argument, where
		// drawImageBitmap passes a brush.
		this.processor.addLayer(region, null, this.currentRenderer().getPenObject());
	}

	private RegionRecord readRegionRecord() throws Exception {
		RegionRecord region = new RegionRecord();
		region.readRegionRecord(reader);
		return region;
	}

	private void selectState() throws Exception {
		int indexTable = this.reader.readInt();
		int indexState = this.reader.readInt();
		// A first value of 0 never reads a path. If the second value is 5, the renderer's
		// selection is cleared; any other value does nothing.
		if (indexTable == 0) {
			if (indexState == 5) {
				this.currentState().getRenderer().clearSelection();
			}
			return;
		}
		// Otherwise a path follows in the stream and is drawn, with indexState passed along.
		ClipRegion destination = ObjectFactory.readPath(reader);
		this.currentState().getRenderer().drawShape(destination, indexState);
	}
	
	private void setDrawMode() throws Exception {
		int bgColor = this.reader.readInt();
		processor.emitLayer(bgColor);
	}

	private void setPolyFillMode() throws Exception {
		int fillMode = this.reader.readInt();
		this.currentRenderer().setPolyFillMode(fillMode);
	}

	private void setRop2Record() throws Exception {
		// Masking to 32 bits and casting back keeps the same bit pattern, so values above
		// Integer.MAX_VALUE arrive as negative ints.
		this.currentRenderer().setRop2((int)(this.reader.readUnsignedInt() & 0xffffffffL));
	}

	private void drawFontGlyphs() throws Exception {
		long dx = this.reader.readPackedPoint();
		int count = this.reader.readInt();
		// A count of zero ends the record before the options, object value, scales and rectangle
		// are read.
		if (count == 0) {
			return;
		}
		int optionsSrc = this.reader.readInt();
		int indexObjectKind = this.reader.readInt();
		float widthAbsolute = this.reader.readFloat();
		float widthCoord = this.reader.readFloat();
		Bounds area = new Bounds();
		// The rectangle is present only when bit 0x100 is clear; otherwise an empty Bounds is
		// used.
		if ((optionsSrc & 0x100) == 0) {
			area = this.reader.readRect();
		}
		String text = this.readGlyphString(count, optionsSrc);
		// No per-glyph offsets are read for this record, so the width table is null.
		this.drawText(text, optionsSrc, dx, area, indexObjectKind, widthAbsolute, widthCoord, null);
	}

	private String readGlyphString(int count, int optionsSrc) throws Exception {
		// Bit 0x10 is checked first, so it wins over 0x200 and the values are glyph indices mapped
		// through the current font. Otherwise 0x200 reads count single-byte characters, and the
		// default reads count UTF-16 units.
		if ((optionsSrc & 0x10) != 0) {
			int[] data = this.reader.readIndices(count);
			return this.decodeGlyphString(data);
		}
		if ((optionsSrc & 0x200) != 0) {
			return this.reader.readAnsiString(count);
		}
		else {
			return this.reader.readUnicodeString(count);
		}
	}
	
	/**
	 * Returns an empty string when there is no font object, font or glyph table to map through.
	 * Each glyph index is looked up, and its code is converted and appended through
	 * appendIfNotNull.
	 */
	private String decodeGlyphString(int[] data) {
		if (this.currentRenderer().getFontObject() == null ||
			this.currentRenderer().getFontObject().getFont() == null ||
			this.currentRenderer().getFontObject().getFont().getGlyphTable() == null) {
			return "";
		}
		GlyphMapper mapper = this.currentRenderer().getFontObject().getFont().getGlyphTable();
		StringBuilder sb = new StringBuilder(data.length);
		for (int i : data) {
			TextBuilders.appendIfNotNull(sb, CodePointUtil.fromCodePoint(mapper.glyphFor(i).getCode()));
		}
		return sb.toString();
	}

	private void drawTextRecord() throws Exception {
		drawTextSimple();		
	}

	/**
	 * Reads one text structure whose string and offset table sit elsewhere in the record, at
	 * offsets relative to recordStart. For recordStart 1000 and stringOffset 76, the text is read
	 * from position 1076.
	 */
	private void drawGlyphs(long recordStart, int indexObjectKind, float widthAbsolute, float widthCoord) throws Exception {
		long xy = this.reader.readPackedPoint();
		int count = this.reader.readInt();
		if (count == 0) {
			return;
		}
		int stringOffset = this.reader.readInt();
		int options = this.reader.readInt();
		Bounds area = this.reader.readRect();
		int offsetDx = this.reader.readInt();
		// The position after the fixed fields is saved and restored at the end, so drawTextBatch
		// reads the next structure right after this one instead of after the string data.
		long nextStructure = this.reader.getStream().position();
		// string and offsets are located relative to the record start
		this.reader.getStream().seek(recordStart + stringOffset);
		String text = this.readGlyphString(count, options);
		this.reader.getStream().seek(recordStart + offsetDx);
		PointList widthTable = this.buildGlyphPositions(text, options);
		this.reader.getStream().seek(nextStructure);
		drawText(text, options, xy, area, indexObjectKind, widthAbsolute, widthCoord, widthTable);
	}
	
	/**
	 * Reads one packed offset per code point, not per char. A supplementary code point consumes
	 * two offsets whose X and Y parts are summed. Text of one plain and one supplementary
	 * character therefore reads three offsets and yields two positions.
	 */
	private PointList buildGlyphPositions(String text, int optionsSrc) throws Exception {
		PointList positions = new PointList();
		Iterator iterator = new CodePointIterator(text).iterator();
		while (iterator.hasNext()) {
			int codePoint = (Integer) iterator.next();
			long glyphOffset = this.readGlyphOffset(optionsSrc);
			if (CodePointUtil.isSupplementary(codePoint)) {
				// read next
				long secondOffset = this.readGlyphOffset(optionsSrc);
				// aggregate offsets
				glyphOffset = PackedPointF.pack(PackedPointF.getX(glyphOffset) + PackedPointF.getX(secondOffset), PackedPointF.getY(glyphOffset) + PackedPointF.getY(secondOffset));
			}
			positions.add(glyphOffset);
		}
		return positions;
	}
	
	private long readGlyphOffset(int optionsSrc) throws Exception {
		int glyphOffsetX = this.reader.readInt();
		if ((optionsSrc & 0x80) != 0) {
			glyphOffsetX = 0 - glyphOffsetX;
		}
		// Bit 0x80 negates the X offset, so a stored 12 becomes -12. Y offsets are present only
		// when bit 0x2000 is set and are then negated too; otherwise Y is 0.
		int glyphOffsetY = ((optionsSrc & 0x2000) != 0) ? (0 - this.reader.readInt()) : 0;
		return PackedPointF.pack(glyphOffsetX, glyphOffsetY);
	}
	
	private void drawText(String text, int optionsSrc, long xy, Bounds area, int offset, float widthAbsolute, float widthCoord, PointList widthTable) throws Exception {
		if ((optionsSrc & 2) != 0) {
			// Bit 2 clips to the record's rectangle before drawing, and bit 4 passes that
			// rectangle to the painter as a bounds path. The offset parameter carries the caller's
			// object value through to the painter unchanged.
			this.processor.clipRect(area);
		}
		Path boundsPath = null;
		if ((optionsSrc & 4) != 0) {
			boundsPath = Path.fromBounds(area);
		}
		this.processor.drawText(xy, text, widthTable, offset, widthAbsolute, widthCoord, boundsPath);
	}

	private void drawTextSimple() throws Exception {
		// Assumes the 8-byte record header has just been consumed, so subtracting 8 gives the
		// record start that the string and offset fields are relative to. Types 83 and 84 both
		// arrive here.
		long recordStart = this.reader.getStream().position() - 8;
		this.reader.readRect();
		int offset = this.reader.readInt();
		float widthAbsolute = this.reader.readFloat();
		float widthCoord = this.reader.readFloat();
		this.drawGlyphs(recordStart, offset, widthAbsolute, widthCoord);
	}

	private void drawTextRecords() throws Exception {
		drawTextBatch();
	}

	private void drawTextBatch() throws Exception {
		long recordStart = this.reader.getStream().position() - 8;
		this.reader.readRect();
		int indexObjectKind = this.reader.readInt();
		float widthAbsolute = this.reader.readFloat();
		float widthCoord = this.reader.readFloat();
		// Types 96 and 97 both arrive here. The structure count follows the shared fields and each
		// structure is read in turn; a count of zero or less draws nothing.
		int num = this.reader.readInt();
		for (int i = 0; i < num; i++) {
			this.drawGlyphs(recordStart, indexObjectKind, widthAbsolute, widthCoord);
		}
	}
	
	private void setClipRegion() throws Exception {
		Bounds rcBounds = this.reader.readRect();
		long corner = this.reader.readPackedPoint();
		// Draws a rounded rectangle whose corner size is the packed point.
		this.processor.drawRoundRect(rcBounds, corner);
	}

	private void setTransformRecord() throws Exception {
		long offset = this.reader.readPackedPoint();
		ArgbColor color = this.reader.readColor();
		// Type 15 reads a point and a color and hands both to fillWithPaint.
		this.processor.fillWithPaint(offset, color);
	}

	/**
	 * Builds a copy one entry longer with the current position at index 0, so [p1, p2] becomes
	 * [current, p1, p2].
	 */
	private long[] withCurrentFirst(long[] points) {
		long[] result = new long[points.length + 1];
		result[0] = this.currentState().getRenderer().getOffsetValue();
		System.arraycopy(points, 0, result, 1, points.length);
		return result;
	}

	private void fillPolygon(int rop) throws Exception {
		this.reader.readRect();
		long[] points;
		if (isWide(rop)) {
			points = this.reader.readPoints32();
		}
		else {
			points = this.reader.readPoints16();
		}
		// An empty list draws nothing and leaves the current position unchanged.
		if (points.length < 1) {
			return;
		}
		if (hasCount(rop)) {
			// With the count flag the line starts at the current position, and afterwards the last
			// point becomes the new current position.
			points = this.withCurrentFirst(points);
			this.processor.drawPolyline(points);
			this.currentState().getRenderer().setOffsetValue(points[points.length - 1]);
		}
		else {
			this.processor.drawPolyline(points);
		}
	}

	private void strokePolyline(int rop) throws Exception {
		this.reader.readRect();
		long[] points;
		if (isWide(rop)) {
			points = this.reader.readPoints32();
		}
		else {
			points = this.reader.readPoints16();
		}
		if (points.length < 1) {
			return;
		}
		// Same handling as fillPolygon, except the points go to strokePolygon.
		if (hasCount(rop)) {
			points = this.withCurrentFirst(points);
			this.processor.strokePolygon(points);
			this.currentState().getRenderer().setOffsetValue(points[points.length - 1]);
		}
		else {
			this.processor.strokePolygon(points);
		}
	}

	private void strokePolyPolygon(int rop) throws Exception {
		this.reader.readRect();
		long[][] points;
		if (isWide(rop)) {
			points = this.reader.readPointSets32();
		}
		else {
			points = this.reader.readPointSets16();
		}
		// Point sets are passed on whole; the count flag is not consulted here.
		this.processor.strokePolygons(points);
	}

	private void fillPolyPolygon(int rop) throws Exception {
		this.reader.readRect();
		long[] points;
		if (isWide(rop)) {
			points = this.reader.readPoints32();
		}
		else {
			points = this.reader.readPoints16();
		}
		// Reads a single flat point list, not point sets, and passes it to fillPolygon.
		this.processor.fillPolygon(points);
	}

	private void drawBezierSet(int rop) throws Exception {
		this.reader.readRect();
		long[][] points;
		if (isWide(rop)) {
			points = this.reader.readPointSets32();
		}
		else {
			points = this.reader.readPointSets16();
		}
		// The point sets go to fillPolygons.
		this.processor.fillPolygons(points);
	}

	private void polyDraw(int rop) throws Exception {
		this.reader.readRect();
		int count = this.reader.readInt();
		long[] points = isWide(rop) ? this.reader.readPointArray32(count) : this.reader.readPointArray16(count);
		int[] types = this.reader.readPointTypes(count);
		if (count == 0) {
			return;
		}
		int index = 0;
		do {
			// The test for 6 comes first because 6 holds both the line bit 2 and the curve bit 4,
			// and such an entry only moves the current position. Bit 1 on a line, or on a curve's
			// last point, closes the figure. Entries with neither bit 2 nor bit 4 are skipped.
			if ((types[index] & 6) == 6) {
				this.currentState().getRenderer().setOffsetValue(points[index]);
			}
			else if ((types[index] & 2) == 2) {
				this.processor.lineTo(points[index]);
				this.currentState().getRenderer().setOffsetValue(points[index]);
				if ((types[index] & 1) == 1) {
					this.currentState().getRenderer().getPath().closeFigure();
				}
			}
			else if ((types[index] & 4) == 4) {
				// a curve takes the current position and the next three points
				long[] bezier = new long[4];
				bezier[0] = this.currentState().getRenderer().getOffsetValue();
				bezier[1] = points[index];
				// The index advances twice here and once more in the loop test, so a curve
				// consumes three entries. For example, types [2, 4, 4, 4] draw a line to p0, then
				// a curve from p0 through p1 and p2 to p3.
				index++;
				bezier[2] = points[index];
				index++;
				bezier[3] = points[index];
				this.processor.strokePolygon(bezier);
				this.currentState().getRenderer().setOffsetValue(points[index]);
				if ((types[index] & 1) == 1) {
					this.currentState().getRenderer().getPath().closeFigure();
				}
			}
		} while (++index < count);
	}

	private void setArcDirection() throws Exception {
		int direction = this.reader.readInt();
		this.processor.setArcDirection(direction);
	}

	private void drawRectFill(int rop) throws Exception {
		Bounds rcBounds = this.reader.readRect();
		long topLeft = this.reader.readPackedPoint();
		long bottomRight = this.reader.readPackedPoint();
		this.processor.drawArc(rcBounds, topLeft, bottomRight);
		// Bit 2 makes the end point the current position; type 45 passes 0 and type 55 passes 2.
		if ((rop & 2) == 2) {
			this.currentState().getRenderer().setOffsetValue(bottomRight);
		}
	}

	private void fillEllipse() throws Exception {
		Bounds rcBounds = this.reader.readRect();
		// The ellipse Bounds is rebuilt from the four edges of the record rectangle through
		// Bounds.of.
		Bounds ellipse = Bounds.of(rcBounds.getLeft(), rcBounds.getTop(), rcBounds.getRight(), rcBounds.getBottom());
		this.processor.drawEllipse(ellipse);
	}
	
	private void setRegion() throws Exception {
		Bounds rcBounds = this.reader.readRect();
		long topLeft = this.reader.readPackedPoint();
		long bottomRight = this.reader.readPackedPoint();
		// Types 46 and 47 read the same rectangle and two points; this one draws a chord and
		// selectClip draws a pie.
		this.processor.drawChord(rcBounds, topLeft, bottomRight);
	}

	private void selectClip() throws Exception {
		Bounds rcBounds = this.reader.readRect();
		long topLeft = this.reader.readPackedPoint();
		long bottomRight = this.reader.readPackedPoint();
		this.processor.drawPie(rcBounds, topLeft, bottomRight);
	}

	private void createBrush() throws Exception {
		IndexedFactory brush = RecordFactory.readStyleRecord(reader);
		// Created objects go into the table reached through the state stack; case 37 selects
		// entries and case 40 deletes them, by index.
		this.currentObjects().add(brush);
	}

	private void createDibBrush() throws Exception {
		IndexedFactory brush = RecordFactory.readPatternRecord(reader);
		this.currentObjects().add(brush);
	}
	
	private void createFontObject() throws Exception {
		IndexedFactory font = RecordFactory.readBitmapRecord(reader);
		this.currentObjects().add(font);
	}

	private void createFont() throws Exception {
		FontRecord font = new FontRecord();
		font.read(reader);
		this.currentObjects().add(font);
	}

	private void createPen() throws Exception {
		PenObject pen = new PenObject();
		pen.read(reader);
		this.currentObjects().add(pen);
	}

	private void createPenIndexed() throws Exception {
		PenObject pen = new PenObject();
		pen.readIndexed(reader);
		this.currentObjects().add(pen);
	}

	private void createPalette() throws Exception {
		ImageRecord palette = new ImageRecord();
		palette.read(reader);
		this.currentObjects().add(palette);
	}

	private static boolean isWide(int rop) {
		// isWide tests bit 1 and hasCount tests bit 2 of the helper argument; a value of 3 sets
		// both.
		return ((rop & 1) == 1);
	}

	private static boolean hasCount(int rop) {
		return ((rop & 2) == 2);
	}

	private void drawGradient() throws Exception {
		this.reader.readRect();
		int vertexCount = this.reader.readInt();
		int triangleCount = this.reader.readInt();
		int mode = this.reader.readInt();
		long remaining = this.reader.getStream().length() - this.reader.getStream().position();
		// Rejects negative counts, and counts above one vertex per eight remaining bytes, before
		// allocating. With 800 bytes left, at most 100 vertexes pass.
		if (vertexCount < 0 || vertexCount > remaining / 8) {
			throw new IllegalStateException("The gradient record is not valid.");
		}
		long[] vertexes = new long[vertexCount];
		ArgbColor[] colors = new ArgbColor[vertexCount];
		for (int i = 0; i < vertexCount; i++) {
			long xy = this.reader.readPackedPoint();
			int red = this.reader.readUnsignedShort() & 0xffff;
			int green = this.reader.readUnsignedShort() & 0xffff;
			int blue = this.reader.readUnsignedShort() & 0xffff;
			this.reader.readUnsignedShort();
			// Each 16-bit channel is reduced to 8 bits by dividing by 256, so 0xFFFF gives 255 and
			// 0x8000 gives 128. The fourth value is read and dropped.
			ArgbColor color = new ArgbColor(red / 256, green / 256, blue / 256);
			vertexes[i] = xy;
			colors[i] = color;
		}
		// The mode picks the factory that reads triangleCount entries and builds the shape from
		// the vertexes and their colors.
		PaletteFactory palette = PaletteFactory.create(mode);
		palette.read(this.reader, triangleCount);
		this.processor.fillPolygon(palette.build(vertexes, colors));
	}
	
	/**
	 * These three accessors go through the painter's state stack on every call instead of keeping
	 * references.
	 */
	private GraphicsStateStack currentState() {
		return this.processor.getStateStack();
	}
	
	private RenderContext2 currentRenderer() {
		return this.processor.getStateStack().getRenderer();
	}
	
	private ObjectTable currentObjects() {
		return this.processor.getStateStack().getOptions();
	}
}

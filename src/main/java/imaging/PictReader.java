/*
 * Decodes a PICT picture into drawing calls on one ShapeWriter and returns the resulting node and
 * bounds in a FontHolder. A byte array is wrapped into a buffer and then a CodeReader. parsePict
 * checks the header and version, and parseOpcodes then dispatches each opcode, reading its
 * operands through small static readers and forwarding the supported ones to the painter. Pixel
 * opcodes build PixMap, color table and PixelDecoder objects, and decompressPackBits unpacks
 * packed rows. Unsupported opcodes are reported through notifyListener, and their operand bytes
 * are still consumed so the stream stays in step with the next opcode.
 */
package imaging;

public class PictReader {

	/**
	 * One painter instance is shared by every call on this reader, and parsePict calls reset on it
	 * before each picture.
	 */
	private ShapeWriter painter = new ShapeWriter();
	
	/**
	 * The buffer is closed in the finally block, so it is closed whether decoding returns normally
	 * or throws.
	 */
	public FontHolder decodeBytes(byte[] buf) throws Exception {
		ByteBuffer2 s = new ByteBuffer2(buf);
		try {
			return decodeStream(s);
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}
	
	public FontHolder decodeStream(ByteSink source) throws Exception {
		return parsePict(new CodeReader(source));
	}
	
	public FontHolder parsePict(CodeReader codeReader) throws Exception {
		painter.reset();
		// The size field is read only to advance past it, and its value is discarded.
		codeReader.readIntLittleEndian(); // size
		painter.setBounds(readRect(codeReader));
		// Only the low 16 bits are kept. The value 0x0111 ends parsing with a level-0 message and
		// empty bounds. The value 0x0011 must be followed by 0x02FF. Any other value goes straight
		// to opcode parsing without reading more header.
		int version = codeReader.readIntLittleEndian() & 0xffff;
		if (version == 0x0111) {
			painter.notifyListener(0, "PICT V1.0 is not supported.");
			return new FontHolder(painter.currentNode(), Bounds.EMPTY);
		} else if (version == 0x0011) {
			version = codeReader.readIntLittleEndian() & 0xffff;
			if (version != 0x02FF) {
				painter.notifyListener(0, "Unexpected version of V2.0 pict image.");
				return new FontHolder(painter.currentNode(), Bounds.EMPTY);
			}
		}
		parseOpcodes(codeReader);
		// unwindToBase runs before currentNode is read, so the returned node is taken once the
		// painter is back at its base level.
		painter.unwindToBase();
		return new FontHolder(painter.currentNode(), painter.getBounds());
	}
	
	private void parseOpcodes(CodeReader codeReader) throws Exception {
		// Opcodes are read until 0x00FF. Each case consumes exactly its own operands. An opcode
		// with no case consumes nothing after its opcode word, so its operands would be read as
		// the next opcode. The drawing mode arguments 0 to 4 follow the frame, paint, erase,
		// invert and fill order of the case comments. Level 2 marks opcodes that are skipped or
		// only approximated.
		int opcode = codeReader.readIntLittleEndian() & 0xffff;
		while (opcode != 0x00FF) {
			switch (opcode) {
				case 0x01:		// Clip Region
					painter.notifyListener(2, "Regions are not sully supported. Rectangular area will be clipped.");
					// A clip region is reduced to its bounding rectangle, and readSizedRect skips
					// any region data that follows it.
					painter.addRect(readSizedRect(codeReader));
					break;
				case 0x02:		// BkPat
					painter.notifyListener(2, "BkPat opcode is not supported.");
					readPatternData(codeReader);
					break;
				case 0x03:		// Font Number
					painter.selectFont(codeReader.readIntLittleEndian() & 0xffff);
					break;
				case 0x04:		// Font Transfer Mode
					painter.setRotation(readTransferMode(codeReader));
					break;
				case 0x05:		// TxMode
					painter.notifyListener(2, "TxMode opcode is not supported.");
					codeReader.readIntLittleEndian();
					break;
				case 0x06:		// SpExtra
					painter.notifyListener(2, "SpExtra opcode is not supported.");
					codeReader.readInt();
					break;
				case 0x07:		// Pen size
					painter.notifyListener(2, "PnSize opcode is not fully supported. Only horizontal pen size is used.");
					// Only the X half of the packed pair is passed on, and the Y half is dropped.
					long size = readFixed(codeReader);		// Linewidth
					painter.setScale(PackedPointF.getX(size));
					break;
				case 0x08:		// PnMode
					painter.notifyListener(2, "PnMode opcode is not supported.");
					codeReader.readIntLittleEndian();
					break;
				case 0x09:		// PnPat
					painter.setMaskData(readPatternData(codeReader));
					break;
				case 0x0A:		// Fill Pattern
					painter.setImageData(readPatternData(codeReader));
					break;
				case 0x0B:		// Oval size
					painter.setLineWidth(readFixed(codeReader));
					break;
				case 0x0C:		// Origin
					// dx is read before dy here, the opposite order of readFixed, which reads the
					// vertical value first.
					short dx = codeReader.readShortLittleEndian(), dy = codeReader.readShortLittleEndian();
					painter.translateOrigin(PackedPointF.pack(dx, dy));
					break;
				case 0x0D:		// Text Size
					painter.setFontSize(codeReader.readIntLittleEndian());
					break;
				case 0x0E:		// Foreground Color
					painter.notifyListener(2, "FgColor opcode is not supported.");
					codeReader.readLong();
					break;
				case 0x0F:		// Background Color
					painter.notifyListener(2, "BkColor opcode is not supported.");
					codeReader.readLong();
					break;
				case 0x10:		// Text Ratio
					long n = readFixed(codeReader);
					long d = readFixed(codeReader);
					// Each axis of the numerator is divided by the same axis of the denominator,
					// and the two quotients are packed back into one value.
					painter.setScaleFactor(PackedPointF.pack(
						PackedPointF.getX(n) / PackedPointF.getX(d),
						PackedPointF.getY(n) / PackedPointF.getY(d)
					));
					break;
				case 0x11:		// Version
					codeReader.readShort();
					break;
				case 0x12:		// BkPixPat
					painter.notifyListener(2, "BkPixPat opcode is not supported.");
					readPattern(codeReader);
					break;
				case 0x13:		// PnPixPat
					painter.notifyListener(2, "PnPixPat opcode is not supported.");
					readPattern(codeReader);
					break;
				case 0x14:		// FillPixPat
					painter.notifyListener(2, "FillPixPat opcode is not supported.");
					readPattern(codeReader);
					break;
				case 0x15:		// PnLocHFrac
					painter.notifyListener(2, "PnLocHFrac opcode is not supported.");
					codeReader.readIntLittleEndian();
					break;
				case 0x16:		// ChExtra
					painter.notifyListener(2, "ChExtra opcode is not supported.");
					codeReader.readIntLittleEndian();
					break;
				case 0x1A:		// RGB Foreground Color
					painter.setColorEnd(readRgbColor(codeReader));
					break;
				case 0x1B:		// RGB Background Color
					painter.setColorStart(readRgbColor(codeReader));
					break;
				case 0x1C:		// HiliteMode
					painter.notifyListener(2, "HiliteMode opcode is not supported.");
					break;
				case 0x1D:		// HiliteColor
					painter.notifyListener(2, "HiliteColor opcode is not supported.");
					readRgbColor(codeReader);
					break;
				case 0x1E:		// DefHilite
					painter.notifyListener(2, "DefHilite opcode is not supported.");
					break;
				case 0x1F:		// OpColor
					painter.notifyListener(2, "OpColor opcode is not supported.");
					readRgbColor(codeReader);
					break;
				case 0x20:		// Line
					long pt1 = readFixed(codeReader);
					painter.setPosition(pt1, readFixed(codeReader));
					break;
				case 0x21:		// lineFrom
					painter.moveTo(readFixed(codeReader));
					break;
				case 0x22:		// ShortLine
					long pt2 = readFixed(codeReader);
					painter.moveFrom(pt2,codeReader.readByteAsShort(), codeReader.readByteAsShort());
					break;
				case 0x23:		// ShortLineFrom
					painter.moveBy(codeReader.readByteAsShort(), codeReader.readByteAsShort());
					break;
				case 0x24:		// reserved, sized data
				case 0x25:
				case 0x26:
				case 0x27:
					skipSized(codeReader);
					break;
				case 0x28:		// Long Text
				{
					long pos;
					pos = readFixed(codeReader);
					String txt = readText(codeReader);
					painter.drawText(pos, txt);
					break;
				}
				case 0x29:		// DH Text
				{
					long pos;
					// The horizontal offset is added to the X of the last drawn position, and Y is
					// kept. DV Text and DHDV Text below use the same scheme, and DHDV reads the
					// horizontal offset before the vertical one.
					pos = PackedPointF.pack(PackedPointF.getX(painter.getLastPosition()) + codeReader.readShort(), PackedPointF.getY(painter.getLastPosition()));
					String txt = readText(codeReader);
					painter.drawText(pos, txt);
					break;
				}
				case 0x2A:				// DV Text
				{
					long pos;
					pos = PackedPointF.pack(PackedPointF.getX(painter.getLastPosition()), PackedPointF.getY(painter.getLastPosition()) + codeReader.readShort());
					String txt = readText(codeReader);
					painter.drawText(pos, txt);
					break;
				}
				case 0x2B:				// DHDV Text
				{
					long pos;
					pos = PackedPointF.pack(PackedPointF.getX(painter.getLastPosition()) + codeReader.readShort(), PackedPointF.getY(painter.getLastPosition()) + codeReader.readShort());
					String txt = readText(codeReader);
					painter.drawText(pos, txt);
					break;
				}
				case 0x2C:		// Font name
					// readTextOp reads the font number and name and skips any trailing bytes
					// declared by its length field.
					readTextOp(codeReader, painter);
					break;
				case 0x2D:		// lineJustify
					painter.notifyListener(2, "lineJustify opcode is not supported.");
					codeReader.readBytes(10);
					break;
				case 0x2E:		// glyphState
					painter.notifyListener(2, "glyphState opcode is not supported.");
					skipSized(codeReader);
					break;
				case 0x2F:		// reserved, sized data
					skipSized(codeReader);
					break;
				case 0x30:		// frameRect
					painter.drawRect(readRect(codeReader), 0);
					break;
				case 0x31:		// paintRect
					painter.drawRect(readRect(codeReader), 1);
					break;
				case 0x32:		// eraseRect
					painter.drawRect(readRect(codeReader), 2);
					break;
				case 0x33:		// invertRect
					painter.drawRect(readRect(codeReader), 3);
					break;
				case 0x34:		// fillRect
					painter.drawRect(readRect(codeReader), 4);
					break;
				case 0x35:
				case 0x36:
				case 0x37:		// Skip 8 bytes
					codeReader.readBytes(8);
					break;
				case 0x38:		// frameSameRect
					// The "same" variants pass Bounds.EMPTY in place of a rectangle and read no
					// operands. What gets drawn is left to ShapeWriter.
					painter.drawRect(Bounds.EMPTY, 0);
					break;
				case 0x39:		// paintSameRect
					painter.drawRect(Bounds.EMPTY, 1);
					break;
				case 0x3A:		// eraseSameRect
					painter.drawRect(Bounds.EMPTY, 2);
					break;
				case 0x3B:		// invertSameRect
					painter.drawRect(Bounds.EMPTY, 3);
					break;
				case 0x3C:		// fillSameRect
					painter.drawRect(Bounds.EMPTY, 4);
					break;
				case 0x40:		// frameRRect
					painter.drawRoundedRect(readRect(codeReader), 0);
					break;
				case 0x41:		// paintRRect
					painter.drawRoundedRect(readRect(codeReader), 1);
					break;
				case 0x42:		// eraseRRect
					painter.drawRoundedRect(readRect(codeReader), 2);
					break;
				case 0x43:		// invertRRect
					painter.drawRoundedRect(readRect(codeReader), 3);
					break;
				case 0x44:		// fillRRect
					painter.drawRoundedRect(readRect(codeReader), 4);
					break;
				case 0x45:
				case 0x46:
				case 0x47:		// Skip 8 bytes
					codeReader.readBytes(8);
					break;
				case 0x48:		// frameSameRRect
					painter.drawRoundedRect(Bounds.EMPTY, 0);
					break;
				case 0x49:		// paintSameRRect
					painter.drawRoundedRect(Bounds.EMPTY, 1);
					break;
				case 0x4A:		// eraseSameRRect
					painter.drawRoundedRect(Bounds.EMPTY, 2);
					break;
				case 0x4B:		// invertSameRRect
					painter.drawRoundedRect(Bounds.EMPTY, 3);
					break;
				case 0x4C:		// fillSameRRect
					painter.drawRoundedRect(Bounds.EMPTY, 4);
					break;
				case 0x50:		// frameOval
					painter.drawPath(readRect(codeReader), 0);
					break;
				case 0x51:		// paintOval
					painter.drawPath(readRect(codeReader), 1);
					break;
				case 0x52:		// eraseOval
					painter.drawPath(readRect(codeReader), 2);
					break;
				case 0x53:		// invertOval
					painter.drawPath(readRect(codeReader), 3);
					break;
				case 0x54:		// fillOval
					painter.drawPath(readRect(codeReader), 4);
					break;
				case 0x55:
				case 0x56:
				case 0x57:		// Skip 8 bytes
					codeReader.readBytes(8);
					break;
				case 0x58:		// frameSameOval
					painter.drawPath(Bounds.EMPTY, 0);
					break;
				case 0x59:		// paintSameOval
					painter.drawPath(Bounds.EMPTY, 1);
					break;
				case 0x5A:		// eraseSameOval
					painter.drawPath(Bounds.EMPTY, 2);
					break;
				case 0x5B:		// invertSameOval
					painter.drawPath(Bounds.EMPTY, 3);
					break;
				case 0x5C:		// fillSameOval
					painter.drawPath(Bounds.EMPTY, 4);
					break;
				case 0x60:		// frameArc
					painter.drawArc(
						readRect(codeReader),
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						0
					);
					break;
				case 0x61:		// paintArc
					painter.drawArc(
						readRect(codeReader),
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						1
					);
					break;
				case 0x62:		// eraseArc
					painter.drawArc(
						readRect(codeReader),
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						2
					);
					break;
				case 0x63:		// invertArc
					painter.drawArc(
						readRect(codeReader),
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						3
					);
					break;
				case 0x64:		// fillArc
					painter.drawArc(
						readRect(codeReader),
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						4
					);
					break;
				case 0x65:
				case 0x66:
				case 0x67:		// Skip 12 bytes
					codeReader.readBytes(12);
					break;
				case 0x68:		// frameSameArc
					// Unlike the other "same" shapes, the "same" arc variants still read their two
					// angle operands.
					painter.drawArc(
						Bounds.EMPTY,
						codeReader.readShortLittleEndian(),
						codeReader.readShortLittleEndian(),
						0
					);
					break;
				case 0x69:		// paintSameArc
					painter.drawArc(
							Bounds.EMPTY,
							codeReader.readShortLittleEndian(),
							codeReader.readShortLittleEndian(),
							1
					);
					break;
				case 0x6A:		// eraseSameArc
					painter.drawArc(
							Bounds.EMPTY,
							codeReader.readShortLittleEndian(),
							codeReader.readShortLittleEndian(),
							2
					);
					break;
				case 0x6B:		// invertSameArc
					painter.drawArc(
							Bounds.EMPTY,
							codeReader.readShortLittleEndian(),
							codeReader.readShortLittleEndian(),
							3
					);
					break;
				case 0x6C:		// fillSameArc
					painter.drawArc(
							Bounds.EMPTY,
							codeReader.readShortLittleEndian(),
							codeReader.readShortLittleEndian(),
							4
					);
					break;
				case 0x6D:
				case 0x6E:
				case 0x6F:		// Skip 4 bytes
					codeReader.readBytes(4);
					break;
				case 0x70:		// framePoly
					painter.drawPolyline(readPolyData(codeReader), 0);
					break;
				case 0x71:		// paintPoly
					painter.drawPolyline(readPolyData(codeReader), 1);
					break;
				case 0x72:		// erasePoly
					painter.drawPolyline(readPolyData(codeReader), 2);
					break;
				case 0x73:		// invertPoly
					painter.drawPolyline(readPolyData(codeReader), 3);
					break;
				case 0x74:		// fillPoly
					painter.drawPolyline(readPolyData(codeReader), 4);
					break;
				case 0x75:
				case 0x76:
				case 0x77:		// Skip polygon data
					// Opcodes 0x75 to 0x77 read the polygon data only to advance past it.
					readPolyData(codeReader);
					break;
				case 0x78:		// frameSamePoly
					// The "same" polygon and region opcodes read no operands. They only report
					// that they are unsupported.
					painter.notifyListener(2, "frameSamePoly opcode is not supported.");
					break;
				case 0x79:		// paintSamePoly
					painter.notifyListener(2, "paintSamePoly opcode is not supported.");
					break;
				case 0x7A:		// eraseSamePoly
					painter.notifyListener(2, "eraseSamePoly opcode is not supported.");
					break;
				case 0x7B:		// invertSamePoly
					painter.notifyListener(2, "invertSamePoly opcode is not supported.");
					break;
				case 0x7C:		// fillSamePoly
					painter.notifyListener(2, "fillSamePoly opcode is not supported.");
					break;
				case 0x80:		// frameRgn
					painter.notifyListener(2, "Regions are not sully supported.");
					// Region drawing is approximated by drawing the region's bounding rectangle
					// with the matching mode.
					painter.drawRect(readSizedRect(codeReader), 0);
					break;
				case 0x81:		// paintRgn
					painter.notifyListener(2, "Regions are not sully supported.");
					painter.drawRect(readSizedRect(codeReader), 1);
					break;
				case 0x82:		// eraseRgn
					painter.notifyListener(2, "Regions are not sully supported.");
					painter.drawRect(readSizedRect(codeReader), 2);
					break;
				case 0x83:		// invertRgn
					painter.notifyListener(2, "Regions are not sully supported.");
					painter.drawRect(readSizedRect(codeReader), 3);
					break;
				case 0x84:		// fillRgn
					painter.notifyListener(2, "Regions are not sully supported.");
					painter.drawRect(readSizedRect(codeReader), 4);
					break;
				case 0x85:		// reserved, region data
				case 0x86:
				case 0x87:
					skipRegion(codeReader);
					break;
				case 0x88:
					painter.notifyListener(2, "frameSameRgn opcode is not supported.");
					break;
				case 0x89:
					painter.notifyListener(2, "paintSameRgn opcode is not supported.");
					break;
				case 0x8A:
					painter.notifyListener(2, "eraseSameRgn opcode is not supported.");
					break;
				case 0x8B:
					painter.notifyListener(2, "invertSameRgn opcode is not supported.");
					break;
				case 0x8C:
					painter.notifyListener(2, "fillSameRgn opcode is not supported.");
					break;
				case 0x90:		// Bits Rect
					// Bits Rect and Pack Bits Rect share readColorStyle, because readPixData
					// decides from rowBytes and packType whether the rows are packed.
					painter.drawImage(readColorStyle(codeReader));
					break;
				case 0x91:		// Bits Rgn
					painter.notifyListener(2, "Regions are not fully supported, mask region will be ignored.");
					// readStrokePaint also reads the mask region's rectangle after the mode,
					// before the pixel data.
					painter.drawImage(readStrokePaint(codeReader));
					break;
				case 0x92:		// reserved, sized data
				case 0x93:
				case 0x94:
				case 0x95:
				case 0x96:
				case 0x97:
					skipSized(codeReader);
					break;
				case 0x98:		// Pack Bits Rect
					painter.drawImage(readColorStyle(codeReader));
					break;
				case 0x99:		// Pack Bits Rgn
					painter.notifyListener(2, "Regions are not fully supported, mask region will be ignored.");
					painter.drawImage(readStrokePaint(codeReader));
					break;
				case 0x9A:		// Direct Bits Rect
				{
					// The direct variant carries no color table, so readPaintState decodes pixels
					// with a null table.
					painter.drawImage(readPaintState(codeReader));
					break;
				}
				case 0x9B:		// Direct Bits Rgn
					painter.notifyListener(2, "Regions are not fully supported, mask region will be ignored.");
					painter.drawImage(readFillPaint(codeReader));
					break;
				case 0x9C:		// reserved, sized data
				case 0x9D:
				case 0x9E:
				case 0x9F:
					skipSized(codeReader);
					break;
				case 0xA0:		// Short Comment
					painter.notifyListener(2, "ShortComment opcode is not supported.");
					codeReader.readIntLittleEndian();
					break;
				case 0xA1:		// Long Comment
					painter.notifyListener(2, "LongComment opcode is not supported.");
					codeReader.readIntLittleEndian();
					// The word after the comment kind gives the number of data bytes to skip.
					int dataLength = codeReader.readIntLittleEndian() & 0xffff;
					codeReader.readBytes(dataLength);
					break;
				case 0xA2:		// reserved, sized data
				case 0xAF:
					skipSized(codeReader);
					break;
				case 0xD0:		// reserved, 32-bit sized data
				case 0xFE:
					skipLongData(codeReader);
					break;
				case 0x100:
				case 0x1FF:
					codeReader.readIntLittleEndian();
					break;
				case 0x200:
					codeReader.readLong();
					break;
				case 0x2FF:		// HeaderOp (Version 2.0)
					codeReader.readIntLittleEndian();
					break;
				case 0xBFF:
					codeReader.readBytes(22);
					break;
				case 0xC00:
					codeReader.readBytes(24);
					break;
				case 0xC01:
					codeReader.readBytes(24);
					break;
				case 0x7F00:
				case 0x7FFF:	// reserved
					// These reserved opcodes are skipped as a fixed 254-byte block.
					codeReader.readBytes(254);		// for future versions
					break;
				case 0x8100:	// reserved
					skipLongData(codeReader);
					break;
				case 0x8200:	// CompressedQuickTime
					painter.notifyListener(2, "CompressedQuickTime opcode is not supported.");
					skipLongData(codeReader);
					break;
				case 0x8201:	// UncompressedQuickTime
					painter.notifyListener(2, "UncompressedQuickTime opcode is not supported.");
					skipLongData(codeReader);
					break;
				case 0xFFFF:	// reserved
					skipLongData(codeReader);
					break;
			}
			// Opcodes are kept on even offsets: when an opcode's operands end at an odd position,
			// a short is consumed as padding before the next opcode is read.
			if (0 != (codeReader.getInput().position() % 2)) {
				codeReader.readShort();
			}
			opcode = codeReader.readIntLittleEndian() & 0xffff;
		}
	}
	
	/**
	 * The first short is taken as Y and the second as X. For example, shorts 10 then 20 give
	 * pack(20, 10).
	 */
	private static long readFixed(CodeReader codeReader) throws Exception {
		short y = codeReader.readShortLittleEndian();
		return PackedPointF.pack(codeReader.readShortLittleEndian(), y);
	}
	
	private static void skipRect(CodeReader codeReader) throws Exception {
		codeReader.readShortLittleEndian();
		codeReader.readShortLittleEndian();
		codeReader.readShortLittleEndian();
		codeReader.readShortLittleEndian();
	}
	
	/**
	 * Fields are stored as top, left, bottom, right and passed to Bounds.of as left, top, right,
	 * bottom. For example, shorts 0, 0, 100, 200 give left 0, top 0, right 200, bottom 100.
	 */
	private static Bounds readRect(CodeReader codeReader) throws Exception {
		float top = codeReader.readShortLittleEndian();
		float left = codeReader.readShortLittleEndian();
		float bottom = codeReader.readShortLittleEndian();
		return Bounds.of(left, top, codeReader.readShortLittleEndian(), bottom);
	}
	
	private static void skipRegion(CodeReader codeReader) throws Exception {
		// Reads the region size and bounding rectangle, then skips size minus 10 further bytes, or
		// none when the size is 10 or less.
		int size = codeReader.readIntLittleEndian() & 0xffff;
		skipRect(codeReader);
		codeReader.readBytes(Math.max(0, size - 10));
	}
	
	private static Bounds readSizedRect(CodeReader codeReader) throws Exception {
		// The rectangle is always read. For example, a size of 30 skips 20 trailing bytes, and a
		// size of 10 or less skips none.
		int size = codeReader.readIntLittleEndian() & 0xffff;
		Bounds r = readRect(codeReader);
		codeReader.readBytes(Math.max(0, size - 10));		// ignore potential region data
		return r;
	}
	
	private static long[] readPolyData(CodeReader codeReader) throws Exception {
		// The bounding rectangle is discarded, and the point count is (size - 10) / 4, clamped at
		// zero. For example, a size of 22 gives 3 points, each read by readFixed.
		int size = (codeReader.readIntLittleEndian() & 0xffff);
		skipRect(codeReader);
		long[] points = new long[Math.max(0, (size - 10) / 4)];
		for (int i = 0; i < points.length; ++i) {
			points[i] = readFixed(codeReader);
		}
		return points;
	}
	
	private static byte[] readPatternData(CodeReader codeReader) throws Exception {
		return codeReader.readBytes(8);
	}
	
	private static ArgbColor readRgbColor(CodeReader codeReader) throws Exception {
		// Each 16-bit channel is scaled to 0..255 and truncated. 0xFFFF gives 255, and 0x8000
		// gives 127. The value 255 narrows to byte -1, and the & 0xff when building the color
		// turns it back into 255.
		byte r = (byte)(255 * (((double)(codeReader.readIntLittleEndian() & 0xffff)) / 0xffff));
		byte g = (byte)(255 * (((double)(codeReader.readIntLittleEndian() & 0xffff)) / 0xffff));
		byte b = (byte)(255 * (((double)(codeReader.readIntLittleEndian() & 0xffff)) / 0xffff));
		return new ArgbColor(r & 0xff, g & 0xff, b & 0xff);
	}
	
	private static String readText(CodeReader codeReader) throws Exception {
		// The length comes from readShort, and exactly that many chars are read into the string.
		short byteCount = codeReader.readShort();
		return new String(codeReader.readChars(byteCount));
	}

	private static void readTextOp(CodeReader codeReader, ShapeWriter painter) throws Exception {
		// The layout is data length, font number, name length, then the name. After the name,
		// extraBytes minus the name length minus 3 bytes are skipped. For example, 20 and 9 skip 8
		// bytes.
		int extraBytes = codeReader.readIntLittleEndian() & 0xffff;
		int fontNum = codeReader.readIntLittleEndian() & 0xffff;
		short byteCount = codeReader.readShort();
		String text = new String(codeReader.readChars(byteCount));
		codeReader.readBytes(extraBytes - byteCount - 3);
		painter.setProperty(fontNum, text);
	}

	private static int readTransferMode(CodeReader codeReader) throws Exception {
		// Modes 0 to 3 are passed through unchanged, and any other value becomes 0.
		short mode = codeReader.readShort();
		switch (mode) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
		}
		return 0;
	}
	
	private static PixMap readPixMap(CodeReader codeReader, boolean ignoreBaseAddr) throws Exception {
		// When the flag is true, a leading baseAddr field is consumed first. readPattern,
		// readPaintState and readFillPaint pass true, and the Bits opcodes pass false. The
		// remaining fields are read in the fixed order below, and the final int is discarded.
		if (ignoreBaseAddr) {
			codeReader.readInt();		// baseAddr
		}
		PixMap pixMap = new PixMap();
		pixMap.setRowBytes(codeReader.readIntLittleEndian());
		pixMap.setBounds(readRect(codeReader));
		pixMap.setPmVersion(codeReader.readIntLittleEndian());
		pixMap.setPackType(codeReader.readIntLittleEndian());
		pixMap.setPackSize(codeReader.readInt());
		pixMap.setHRes(Units.fixedToDouble(codeReader.readInt()));
		pixMap.setVRes(Units.fixedToDouble(codeReader.readInt()));
		pixMap.setPixelType(codeReader.readIntLittleEndian());
		pixMap.setPixelSize(codeReader.readIntLittleEndian());
		pixMap.setCmpCount(codeReader.readIntLittleEndian());
		pixMap.setCmpSize(codeReader.readIntLittleEndian());
		pixMap.setPlaneBytes(codeReader.readInt());
		pixMap.setTableId(codeReader.readInt());
		codeReader.readInt();
		return pixMap;
	}
	
	private static ColorMap readColorTable(CodeReader codeReader) throws Exception {
		// The table holds maxIndex + 1 entries because the loop bound is inclusive. For example,
		// maxIndex 255 reads 256 id and color pairs, each put under its id.
		ColorMap colorTable = new ColorMap(codeReader.readInt(), codeReader.readIntLittleEndian() & 0xffff);
		int maxIndex = codeReader.readIntLittleEndian() & 0xffff;
		for (int i = 0; i <= maxIndex; ++i) {
			int id = codeReader.readIntLittleEndian() & 0xffff;
			ArgbColor color = readRgbColor(codeReader);
			colorTable.getObjects().put(id, color);
		}
		return colorTable;
	}
	
	private static PixelDecoder readPixData(CodeReader codeReader, PixMap pixMap, ColorMap colorTable) throws Exception {
		// The low 14 bits of rowBytes give the bytes per row. With bit 0x8000 set, format 5 is
		// used. Otherwise packType is used, where 0 means 3 for 16-bit pixels and 4 for other
		// pixel sizes. Any row narrower than 8 bytes forces format 1, which is unpacked. For
		// example, rowBytes 0x8050 gives 80 bytes per row in format 5.
		PixelDecoder pixelDecoder = new PixelDecoder(pixMap, colorTable);

		int rowBytes = pixMap.getRowBytes() & 0x3fff;
		int packFormat;
		if ((pixMap.getRowBytes() & 0x8000) > 0) {
			packFormat = 5;
		} else {
			packFormat = pixMap.getPackType();
			if (packFormat == 0) {
				packFormat = (pixMap.getPixelSize() == 16) ? 3 :  4;
			}

			if (rowBytes < 8) {
				packFormat = 1;
			}
		}

		long startPos = codeReader.getInput().position();
		int height = (int) pixMap.getBounds().getHeight();
		switch (packFormat) {
			case 1:
				// Unpacked data is read as one block of rowBytes times height bytes.
				pixelDecoder.setData(codeReader.readBytes(rowBytes * height));
				break;
			case 2:
				pixelDecoder.setData(codeReader.readBytes((rowBytes * height * 3) / 4));
				break;
			// Packed data
			case 3:
			case 4:
			case 5:
				int elemSize = 1;
				int elemCount = 1;
				// 16-bit pixels unpack as 2-byte elements in formats 3 and 5. Format 4 unpacks
				// single bytes and passes cmpCount, so three or more planes are interleaved.
				if (packFormat == 5) {
					elemSize = (pixMap.getPixelSize() == 16) ? 2 : 1;
				} else {
					if (packFormat == 3) {
						elemSize = 2;
					} else {
						elemCount = pixMap.getCmpCount();
					}
				}

				byte[] result = null;
				for (int r = 0; r < height; ++r) {
					// Each packed row is prefixed by its byte count. The count is a 16-bit word
					// when rowBytes exceeds 250, and comes from readShort otherwise.
					int n = (rowBytes > 250) ? (codeReader.readIntLittleEndian() & 0xffff) : codeReader.readShort();
					byte[] packed = codeReader.readBytes(n);
					byte[] unpacked = decompressPackBits(packed, elemCount, elemSize);
					// Rows are appended to one growing array, and setData is called after every
					// row with everything unpacked so far.
					if (result == null) {
						result = unpacked;
					} else {
						byte[] newResult = new byte[result.length + unpacked.length];
						System.arraycopy(result, 0, newResult, 0, result.length);
						System.arraycopy(unpacked, 0, newResult, result.length, unpacked.length);
						result = newResult;
					}
					pixelDecoder.setData(result);
				}
				break;
			default:
				// For any other packing format, the rows are read by their counts and discarded,
				// so the decoder gets no data.
				for (int r = 0; r < height; ++r) {
					int n = (rowBytes > 250) ? (codeReader.readIntLittleEndian() & 0xffff) : codeReader.readShort();
					codeReader.readBytes(n);
				}
				break;
		}
		// The padding check uses the length of the pixel data read since startPos, not the
		// absolute stream position.
		if (((codeReader.getInput().position() - startPos) % 2) > 0) {
			codeReader.readShort();
		}
		return pixelDecoder;
	}
	
	private static PixPattern readPattern(CodeReader codeReader) throws Exception {
		// Type 2 carries a single RGB color, and any other type carries a full pixmap, color table
		// and pixel data. The branch has to match, because the PixPattern setters throw on the
		// wrong kind.
		PixPattern pattern = new PixPattern(codeReader.readIntLittleEndian() & 0xffff);
		pattern.setBitmap(readPatternData(codeReader));
		if (!pattern.isDesired()) {
			pattern.setPixMap(readPixMap(codeReader, true));
			pattern.setColorTable(readColorTable(codeReader));
			pattern.setPixData(readPixData(codeReader, pattern.getPixMap(), pattern.getColorTable()));
		} else {
			pattern.setColor(readRgbColor(codeReader));
		}
		return pattern;
	}
	
	private static ColorStyleState readColorStyle(CodeReader codeReader) throws Exception {
		// Reads an indexed image as a pixmap without baseAddr, then the color table, the source
		// and destination rectangles, the mode and finally the pixel data. The pixel data needs
		// the pixmap and table read before it.
		ColorStyleState colorStyleState = new ColorStyleState();
		
		colorStyleState.setPixMap(readPixMap(codeReader, false));
		colorStyleState.setColorTable(readColorTable(codeReader));
		colorStyleState.setSrcRect(readRect(codeReader));
		colorStyleState.setDstRect(readRect(codeReader));
		colorStyleState.setMode(codeReader.readIntLittleEndian());
		colorStyleState.setPixData(readPixData(codeReader, colorStyleState.getPixMap(), colorStyleState.getColorTable()));
		
		return colorStyleState;
	}
	
	private static StrokePaintState readStrokePaint(CodeReader codeReader) throws Exception {
		// Reads the same layout as readColorStyle, plus a mask region's rectangle between the mode
		// and the pixel data.
		StrokePaintState strokePaintState = new StrokePaintState();
		
		strokePaintState.setPixMap(readPixMap(codeReader, false));
		strokePaintState.setColorTable(readColorTable(codeReader));
		strokePaintState.setSrcRect(readRect(codeReader));
		strokePaintState.setDstRect(readRect(codeReader));
		strokePaintState.setMode(codeReader.readIntLittleEndian());
		strokePaintState.setPaint(readSizedRect(codeReader));
		strokePaintState.setPixData(readPixData(codeReader, strokePaintState.getPixMap(), strokePaintState.getColorTable()));
		
		return strokePaintState;
	}
	
	private static PaintState readPaintState(CodeReader codeReader) throws Exception {
		// Reads a direct-color image as a pixmap with baseAddr, then the rectangles and mode, and
		// decodes the pixels with no color table. readFillPaint adds a region before the pixels.
		PaintState paintState = new PaintState();
		
		paintState.setPixMap(readPixMap(codeReader, true));
		paintState.setSrcRect(readRect(codeReader));
		paintState.setDstRect(readRect(codeReader));
		paintState.setMode(codeReader.readIntLittleEndian());
		paintState.setPixData(readPixData(codeReader, paintState.getPixMap(), null));

		return paintState;
	}
	
	private static FillPaintState readFillPaint(CodeReader codeReader) throws Exception {
		FillPaintState fillPaintState = new FillPaintState();
		
		fillPaintState.setPixMap(readPixMap(codeReader, true));
		fillPaintState.setSrcRect(readRect(codeReader));
		fillPaintState.setDstRect(readRect(codeReader));
		fillPaintState.setMode(codeReader.readIntLittleEndian());
		fillPaintState.setState(readSizedRect(codeReader));
		fillPaintState.setPixData(readPixData(codeReader, fillPaintState.getPixMap(), null));
		
		return fillPaintState;
	}
	
	private static void skipSized(CodeReader codeReader) throws Exception {
		// Reads a 16-bit byte count and skips that many bytes. A count of zero skips nothing.
		int b = codeReader.readIntLittleEndian() & 0xffff;
		codeReader.readBytes(b);
	}
	
	private static void skipLongData(CodeReader codeReader) throws Exception {
		// The count is read as a long, and its cast to int is the number of bytes skipped.
		int count = (int) (codeReader.readLong() & 0xffffffff);
		codeReader.readBytes(count);
	}

	/**
	 * Unpacks PackBits data. A header byte below 0x80 starts a literal run of header + 1 elements,
	 * and any other header repeats the following element 257 - header times. For example, 0x02
	 * copies 3 elements and 0xFE repeats one element 3 times. An element is elementSize bytes,
	 * either 1 or 2.
	 */
	private static byte[] decompressPackBits(byte[] src, int componentCount, int elementSize) {
		int n, i, j, d = 0;
		int s = 0;

		// The buffer starts at 4 bytes per input byte plus 300 bytes of headroom, and an empty
		// input returns an empty array.
		int m = 4 * src.length + 300;
		byte[] buf = new byte[m];

		if (src.length == 0) {
			return new byte[0];
		}

		do {
			if ((src[s] & 0xff) < 0x80) {
				n = (((src[s] & 0xff) + 1) * elementSize);
				int available = src.length - s - 1;
				// A literal run longer than the bytes left is cut to the remaining whole elements.
				if (n > available) {
					n = available - (available % elementSize);
				}
				for (i = 0; i < n; i += elementSize) {
					buf[d++] =  src[s + i + 1];
					if (elementSize == 2) {
						buf[d++] =  src[s + i + 2];
					}
				}
				s += n + 1;
			} else {
				// A repeat header without its full element after it ends decoding.
				if (s + elementSize >= src.length) {
					break;
				}
				n = 257 - (src[s] & 0xff);
				for (i = 0; i < n; ++i) {
					buf[d++] =  src[s + 1];
					if (elementSize == 2) {
						buf[d++] =  src[s + 2];
					}
				}
				s += 1 + elementSize;
			}
			// One step writes at most 129 elements of 2 bytes, which is 258 bytes. Keeping more
			// than 300 free bytes before each step means the next run cannot overrun the buffer.
			if (d + 300 > m) {
				m += 1024;
				buf = copyBytes(buf, m);
			}
		} while (s < src.length - 1);
		// The output is trimmed to the d bytes actually written.
		if (m != d) {
			buf = copyBytes(buf, d);
		}
		
		// Planar components are interleaved into 4-byte pixels with a zero first byte
		byte[] result = buf;
		// The planes are taken as equal thirds or quarters of the output. For example, with 3
		// components and 6 bytes R0 R1 G0 G1 B0 B1, the result is 0 R0 G0 B0 0 R1 G1 B1. With 4
		// components, only the first three planes are copied.
		if (componentCount >= 3) {
			n = d;
			m = 4 * n / componentCount;
			result = new byte[m];

			j = 0;
			for (i = 0; i < (n / componentCount); ++i) {
				result[j + i * 4] = (byte)0;
				result[j + i * 4 + 1] = buf[i];
				result[j + i * 4 + 2] = buf[i + n / componentCount];
				result[j + i * 4 + 3] = buf[i + 2 * n / componentCount];
			}
		}
		
		return result;
	}
	
    /**
     * The copy is truncated or zero-padded to the given length.
     */
    private static byte[] copyBytes(byte[] data, int length) {
        byte[] dst = new byte[length];
        System.arraycopy(data, 0, dst, 0, Math.min(length, data.length));
        return dst;
    }

}

/*
 * Turns internal units into short markup strings and back, and packs or unpacks embedded binary
 * data. Measures become points, inches or millimetres, fixed-point numbers become fractions or
 * suffixed raw values, and booleans become t or f. wrapCompoundFile puts a 512-byte block in front
 * of the data and deflates the result behind the 10-byte HEADER; stripHeader undoes both.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.Checks;
import java.util.zip.CRC32;
import imaging.ByteCodec;
import imaging.DeflateUtil;
import imaging.DictStore;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.MathUtil;
import imaging.PackedPoint;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.Units;

//
// Formats and parses values as Office markup strings.
//
class OfficeValueFormat
{  
  static int decodeOffset(int offset, boolean vertical)
  {
    return offset - (vertical? -251658240 : 251658240);
  }

  static int encodeOffset(int offset, boolean vertical)
  {
    // Scales by 1024 and adds a bias that is negative for vertical offsets and positive otherwise;
    // e.g. 2 horizontal gives 2048 + 251658240.
    return offset * 1024 +
             (vertical? -251658240 : 251658240);
  }
  
  static String formatColor(int value)
  {
	  return formatPoints(Units.emuToPoints(value));
  }

  static String formatColorIndex(int value)
  {
	  // Divides by 36000 to get millimetres, e.g. 72000 gives 2.
	  return formatMillimeters(value / 36000.0);
  }  
  
  static String formatTypeface(StyleDeclaration fontFmt)
  {
    return fontFmt.toCss(false).replace("; ", ";");
  }

  static String formatShapeId(Container shape)
  {
	  // Inline shapes get "i" and others "s", e.g. a non-inline shape 1026 gives _x0000_s1026.
	  return StringUtils2.format("_x0000_{0}{1}",
      shape.isInline()? "i" : "s", NumberFormat2.formatIntPlain(shape.getShapeId()));
  }

  static String formatShapeName(Container shape)
  {
	  return Checks.hasText(shape.getName())?
      shape.getName() : formatShapeId(shape);
  }  
  
  static String formatBorderSides(DictStore p)
  {
	  StringBuilder s = new StringBuilder();
	  Object v = null;

	  // Keys 129 to 132 are read in order; a missing side leaves an empty slot between commas so
	  // positions stay fixed, and trailing commas go to trimRightChar.
	  for (int side = 129; side <= 132; side++)
	  {
   	  // Formats side measure.
		  {
				v = p.get(side);
				if (v != null)
 		      TextBuilders.appendIfNotNull(s, formatPoints(Units.emuToPoints(((Integer)v).intValue())));
   		}

		  s.append(',');
	  }

	  return StringUtils2.trimRightChar(s.toString(), ',');
  }

  static String formatIntObject(Object value)
  {
    if (value == null) return null;

	  return formatFixedPoint(((Integer)value).intValue());
  }  
  
  static String formatFixedPoint(final int value)
  {
	  // Multiples of 16384 print as a fraction of 65536, e.g. 32768 gives 0.5; other values print
	  // raw with an f suffix, e.g. 1000f.
	  if (value == 0) return "0";

	  // Writes multiples of 16384 as fractions of 65536.
	  if (value % 16384 == 0)
	    return NumberFormat2.formatDoubleTwoDigits(value / 65536.0);

	  return Integer.toString(value) + "f";
  }  
  
  static String formatBooleanIfChanged(Object value, boolean defaultValue)
  {
    // value must be a non-null Boolean; null is returned when it equals the default.
    boolean v = ((Boolean)value).booleanValue();
	  if (v != defaultValue)
      return formatBool(v);
    else
      return null;
  }
  
  static String formatBooleanObject(Object value)
  {
    if (value == null) return null;

	  return formatBool(((Boolean)value).booleanValue());
  }  
  
  static String formatBool(boolean value)
  {
	  return value? "t" : "f";
  }  
  
  //
  // Writes whole-degree 16.16 angles as integers, others as raw values with "fd".
  //
  static String formatFloatValue(int value)
  {
	  double d = Units.fromFixed(value);

	  // Whole-degree results print as degrees, otherwise the raw integer is written with an "fd"
	  // suffix.
	  if (d == Math.floor(d))
      return NumberFormat2.formatInt((int)d);

	  return NumberFormat2.formatInt(value) + "fd";
  }  
  
  static String formatGridColumns(LabeledValue[] pCr)
  {
    StringBuilder s = new StringBuilder();

	  for (int i = 0; i < pCr.length; i++)
	  {
      // Each entry's count is its position: 0 writes 0, a count equal to the last array index
      // writes 1, others go through formatFixedPoint; the final ';' is dropped, and an empty array
      // gives "".
      int position = pCr[i].count;
      ArgbColor color = pCr[i].styleRef;

      if (position == 0)
    	  TextBuilders.appendIfNotNull(s, StringUtils2.format("{0} {1};", 0, PathFormat.formatColor(color)));
      else if (position == (pCr.length - 1))
    	  TextBuilders.appendIfNotNull(s, StringUtils2.format("{0} {1};", 1, PathFormat.formatColor(color)));
      else
    	  TextBuilders.appendIfNotNull(s, StringUtils2.format("{0} {1};", formatFixedPoint(position), PathFormat.formatColor(color)));
	  }

	  if (s.length() > 0)
		  return s.substring(0, 0+(s.length() - 1));

    return "";
  }
  
  static String formatPair(long value)
  {
    return StringUtils2.format("{0},{1}",
                    NumberFormat2.formatLong(PackedPoint.getX(value)),
                    NumberFormat2.formatLong(PackedPoint.getY(value)));
  }
  
  static String formatDoublePair(double x, double y, boolean ba)
  {
    return StringUtils2.format("{0},{1}",
        formatMeasure(x, ba), formatMeasure(y, ba));
  }
  
  static String formatDoubleObject(Object value, boolean ba)
  {
    if (value == null) return null;

	  return formatMeasure(((Double)value).doubleValue(), ba);
  }  
  
  static String formatMeasure(double coord, boolean ba)
  {
	  if (ba)
      return formatPoints(coord);
    else
      return NumberFormat2.formatInt(MathUtil.roundToInt(coord));
  }  
  
  static String formatPoints(double points)
  {
	  // Zero prints bare; 144 points give 2 with an in suffix, while 36 points keep a pt suffix.
	  if (points == 0) return "0";

	  // Checks if value is multiple of inches.
    if (points % 72.0 == 0)
      return NumberFormat2.formatDoubleTwoDigits(points / 72.0) + "in";
    
	  return NumberFormat2.formatDoubleTwoDigits(points) + "pt";
  }  
  
  static String formatMillimeters(double millimeters)
  {
	  if (millimeters == 0) return "0";

	  return NumberFormat2.formatDoubleNineDigits(millimeters) + "mm";
  }

  static String formatPercent(int percent)
  {
    if (percent == 0) return "0";

    return NumberFormat2.formatInt(percent) + "%";
  }

  static String formatFieldValue(LineFormat2 fmt) throws Exception
  {
	  if (fmt == null || !fmt.isEnabled()) return "";

    return PathFormat.formatColor(fmt.getFill());
  }  
  
  static String formatRatio(int ratio)
  {
    // Divides by 2^24, so 8388608 formats as 0.5; parseFixedPoint is the inverse, rounding to the
    // nearest integer.
    return NumberFormat2.formatDoubleLocal(ratio / 16777216.0);
  }

  static int parseFixedPoint(String v)
  {
	  return MathUtil.roundToInt(NumberFormat2.parseDoubleOrZero(v) * 16777216.0);
  }

  /**
   * The number of a VML shape named "_s" and its id, such as 1026 for "_s1026".
   */
  static int parseShapeId(String name)
  {
    // Names shorter than two characters or with non-digits after them throw from substring or
    // Integer.parseInt.
    return Integer.parseInt(name.substring(2));
  }

  static int encodeStringBytes(String v)
  {
	  // Strips '#' from the value before hashing.
	  v = v.replace("#", "");
	  byte[] b =  ByteCodec.getUnicode().encode(v);
    CRC32 crc = new CRC32();
    crc.update(b);
    // The CRC32 value is unsigned 32-bit; the int cast keeps the bits, so checksums at or above
    // 2^31 come out negative.
    return (int) crc.getValue();
  }  
  
  static byte[] wrapCompoundFile(byte[] compound) throws Exception
  {
    ByteBuffer2 stream = new ByteBuffer2();
    BinaryWriter bw = new BinaryWriter(stream);

    // Writes "MSOFFICE9.0" header.
	  String signature = "MSOFFICE9.0";
	  // The block holds 11 signature bytes, a 4-byte length, six 4-byte bounds, a zero int and a
	  // 2-byte marker, 45 bytes that the padding below brings to 512.
	  for (int i = 0; i < signature.length(); i++)
      bw.writeByte((byte)signature.charAt(i));

	  // Writes size of embedded file.
	  bw.writeInt((long)compound.length);

    // Reads bounding box and writes it into header.
    ImageFrame image = ImageFormats.readInfoWithFormat(compound, 8);
	  bw.writeInt(image.getX());
	  bw.writeInt(image.getY());
	  bw.writeInt(image.getMaxX());
	  bw.writeInt(image.getMaxY());
	  bw.writeInt(image.getRoundedWidth());
	  bw.writeInt(image.getRoundedHeight());

	  bw.writeInt(0L);

	  bw.writeShort(0xFE00);

	  // Pads the header to 512 bytes.
	  for (int i = 0; i < (512 - 45); i++)
      bw.writeByte((byte)0);

	  bw.write(compound);

	  return addHeader(stream.toArray());
  }  
  
  static byte[] stripHeader(byte[] b2) throws Exception
  {
    // After inflating when needed, the 512-byte block from wrapCompoundFile is dropped; fewer than
    // 512 bytes gives a negative array size.
    b2 = inflateIfCompressed(b2);

    byte[] b = new byte[b2.length - 512];
    System.arraycopy(b2, 512, b, 0, b.length);

	  return b;
  }  
  
  static byte[] addHeader(byte[] b) throws Exception
  {
    b = DeflateUtil.deflate(b, 0);

    byte[] b2 = new byte[b.length + HEADER.length];
    System.arraycopy(b, 0, b2, HEADER.length, b.length);

    for (int i = 0; i < HEADER.length; i++)
    {
      b2[i] = HEADER[i];
    }

    return b2;
  }

  static byte[] inflateIfCompressed(byte[] b2) throws Exception
  {
	  // Inflates data that starts with the header.
    if (hasHeader(b2))
      b2 = DeflateUtil.inflate(
        new ByteBuffer2(b2, 10, b2.length - 10), 0, 0);

    return b2;
  }

  static private boolean hasHeader(byte[] b2)
  {
    // Only four bytes are compared, though inflateIfCompressed skips all ten; arrays shorter than
    // four bytes throw.
    for (int i = 0; i < 4; i++)
    {
      if (b2[i] != HEADER[i])
        return false;
    }

    return true;
  }

  private static byte[] HEADER =
          {31, -117, 8, 0, 0, 0, 0, 0, 2, 11};

  static String formatPairs(Point2[] points, char separator, char terminator)
  {
    StringBuilder buffer = new StringBuilder();
    // Each point becomes horizontal, separator, vertical, terminator, and the last terminator is
    // then deleted, giving "h,v h,v" for two points with ',' and ' '.
    for (int i = 0; i < points.length; i++)
    {
      // Adds single point pair.
      Point2 pair = points[i];
      TextBuilders.appendIfNotNull(buffer, formatSignedValue(pair.getHorizontal()));
      buffer.append(separator);
      TextBuilders.appendIfNotNull(buffer, formatSignedValue(pair.getVertical()));
      buffer.append(terminator);
    }

    // Strips the trailing terminator.
    buffer.delete(buffer.length()-1,buffer.length()-1 + 1);

    return buffer.toString();
  }

  static String formatSignedValue(Coordinate item)
  {
    if (item.isRelative())
      return "@" + NumberFormat2.formatDouble(item.getValue());
    else
      return NumberFormat2.formatDouble(item.getValue());
  }
}

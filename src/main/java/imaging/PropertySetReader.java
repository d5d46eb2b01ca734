package imaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * An OLE property set stream (such as "\u0005SummaryInformation"): reads its sections with their
 * typed values, or writes sections built in memory.
 */
public class PropertySetReader
{
  private static final int VT_I2 = 2, VT_I4 = 3, VT_R8 = 5, VT_BOOL = 11, VT_VARIANT = 12, VT_I8 = 20, VT_UI4 = 19,
      VT_LPSTR = 30, VT_LPWSTR = 31, VT_FILETIME = 64, VT_BLOB = 65, VT_VECTOR = 0x1000;
  /** .NET ticks of 1601-01-01, the origin of a FILETIME. */
  private static final long FILETIME_EPOCH_TICKS = 504911232000000000L;
  
  private ArrayList<PropertySection> sections = new ArrayList<PropertySection>();
  
  public PropertySetReader()
  {
  }
  
  /** Reads at most maxSections sections of the stream. */
  public PropertySetReader(ByteBuffer2 stream, int maxSections)
  {
    ByteBuffer data = ByteBuffer.wrap(stream.toArray()).order(ByteOrder.LITTLE_ENDIAN);
    if (data.limit() < 48 || (data.getShort(0) & 0xFFFF) != 0xFFFE) return;
    int count = Math.min(data.getInt(24), maxSections);
    for (int i = 0; i < count; i++)
    {
      String formatId = readGuid(data, 28 + i * 20);
      sections.add(readSection(data, formatId, data.getInt(28 + i * 20 + 16)));
    }
  }
  
  public ArrayList<PropertySection> getSections()
  {
    return sections;
  }
  
  private static PropertySection readSection(ByteBuffer data, String formatId, int start)
  {
    int count = data.getInt(start + 4);
    int codePage = 1252;
    for (int i = 0; i < count; i++)
      if (data.getInt(start + 8 + i * 8) == 1) codePage = data.getShort(start + data.getInt(start + 12 + i * 8) + 4) & 0xFFFF;
    Map<Integer, String> names = new TreeMap<Integer, String>();
    for (int i = 0; i < count; i++)
      if (data.getInt(start + 8 + i * 8) == 0) readDictionary(data, start + data.getInt(start + 12 + i * 8), codePage, names);
    PropertySection section = new PropertySection(formatId, codePage);
    for (int i = 0; i < count; i++)
    {
      int id = data.getInt(start + 8 + i * 8);
      if (id == 0) continue;
      data.position(start + data.getInt(start + 12 + i * 8));
      section.getProperties().add(new PropertyItem(id, names.get(id), readValue(data, codePage)));
    }
    return section;
  }
  
  private static void readDictionary(ByteBuffer data, int offset, int codePage, Map<Integer, String> names)
  {
    data.position(offset);
    int count = data.getInt();
    for (int i = 0; i < count; i++)
    {
      int id = data.getInt();
      int length = data.getInt();
      if (codePage == 1200)
      {
        names.put(id, trimNull(readString(data, length * 2, codePage)));
        data.position((data.position() + 3) & ~3);
      }
      else
        names.put(id, trimNull(readString(data, length, codePage)));
    }
  }
  
  private static Object readValue(ByteBuffer data, int codePage)
  {
    int type = data.getShort() & 0xFFFF;
    data.getShort();
    if ((type & VT_VECTOR) != 0)
    {
      int count = data.getInt();
      int elementType = type & ~VT_VECTOR;
      Object[] items = elementType == VT_LPSTR || elementType == VT_LPWSTR ? new String[count] : new Object[count];
      for (int i = 0; i < count; i++)
        items[i] = elementType == VT_VARIANT ? readValue(data, codePage) : readScalar(data, elementType, codePage);
      return items;
    }
    return readScalar(data, type, codePage);
  }
  
  private static Object readScalar(ByteBuffer data, int type, int codePage)
  {
    switch (type)
    {
    case VT_I2: { int value = data.getShort(); data.getShort(); return value; }
    case VT_I4: case VT_UI4: return data.getInt();
    case VT_I8: return data.getLong();
    case VT_R8: return data.getDouble();
    case VT_BOOL: { boolean value = data.getShort() != 0; data.getShort(); return value; }
    case VT_LPSTR: { String value = trimNull(readString(data, data.getInt(), codePage)); align(data); return value; }
    case VT_LPWSTR: { String value = trimNull(readString(data, data.getInt() * 2, 1200)); align(data); return value; }
    case VT_FILETIME: { long fileTime = data.getLong(); return fileTime == 0 ? DateTimeValue.MIN_VALUE : new DateTimeValue(fileTime + FILETIME_EPOCH_TICKS, 1L); }
    case VT_BLOB: { byte[] value = new byte[data.getInt()]; data.get(value); align(data); return value; }
    default: return null;
    }
  }
  
  private static String readString(ByteBuffer data, int byteCount, int codePage)
  {
    byte[] bytes = new byte[byteCount];
    data.get(bytes);
    return ByteCodec.fromCodePage(codePage).decode(bytes);
  }
  
  private static String trimNull(String value)
  {
    int end = value.indexOf('\0');
    return end < 0 ? value : value.substring(0, end);
  }
  
  private static void align(ByteBuffer data)
  {
    data.position((data.position() + 3) & ~3);
  }
  
  /** The GUID at the offset in its text form; the first three fields are little-endian. */
  private static String readGuid(ByteBuffer data, int offset)
  {
    StringBuilder text = new StringBuilder(String.format("%08X-%04X-%04X-", data.getInt(offset), data.getShort(offset + 4), data.getShort(offset + 6)));
    for (int i = 8; i < 16; i++)
    {
      if (i == 10) text.append('-');
      text.append(String.format("%02X", data.get(offset + i)));
    }
    return text.toString();
  }
  
  private static void writeGuid(ByteBuffer data, String guid)
  {
    String hex = guid.replace("-", "");
    data.putInt((int)Long.parseLong(hex.substring(0, 8), 16));
    data.putShort((short)Integer.parseInt(hex.substring(8, 12), 16));
    data.putShort((short)Integer.parseInt(hex.substring(12, 16), 16));
    for (int i = 16; i < 32; i += 2) data.put((byte)Integer.parseInt(hex.substring(i, i + 2), 16));
  }
  
  /** Writes the header, then each section with its code page and, for named properties, its dictionary. */
  public void writeTo(ByteBuffer2 stream)
  {
    ArrayList<byte[]> bodies = new ArrayList<byte[]>();
    for (PropertySection section : sections) bodies.add(writeSection(section));
    int size = 28 + 20 * sections.size();
    for (byte[] body : bodies) size += body.length;
    ByteBuffer data = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    data.putShort((short)0xFFFE).putShort((short)0).putInt(0x00020006);
    data.put(new byte[16]).putInt(sections.size());
    int offset = 28 + 20 * sections.size();
    for (int i = 0; i < sections.size(); i++)
    {
      writeGuid(data, sections.get(i).getFormatId());
      data.putInt(offset);
      offset += bodies.get(i).length;
    }
    for (byte[] body : bodies) data.put(body);
    stream.write(data.array(), 0, size);
  }
  
  private static byte[] writeSection(PropertySection section)
  {
    int codePage = section.getCodePage();
    Map<Integer, byte[]> values = new TreeMap<Integer, byte[]>();
    Map<Integer, String> names = new TreeMap<Integer, String>();
    values.put(1, encode(VT_I2, (int)(short)codePage, codePage));
    for (PropertyItem item : section.getProperties())
    {
      byte[] value = writeValue(item.value, codePage);
      if (value == null) continue;
      values.put(item.id, value);
      if (item.name != null) names.put(item.id, item.name);
    }
    if (!names.isEmpty()) values.put(0, writeDictionary(names, codePage));
    Output body = new Output();
    body.putInt(0);
    body.putInt(values.size());
    int offset = 8 + 8 * values.size();
    for (Map.Entry<Integer, byte[]> entry : values.entrySet())
    {
      body.putInt(entry.getKey());
      body.putInt(offset);
      offset += entry.getValue().length;
    }
    for (byte[] value : values.values()) body.write(value, 0, value.length);
    byte[] bytes = body.toByteArray();
    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(0, bytes.length);
    return bytes;
  }
  
  private static byte[] writeDictionary(Map<Integer, String> names, int codePage)
  {
    Output out = new Output();
    out.putInt(names.size());
    for (Map.Entry<Integer, String> entry : names.entrySet())
    {
      byte[] name = ByteCodec.fromCodePage(codePage).encode(entry.getValue() + "\0");
      out.putInt(entry.getKey());
      out.putInt(codePage == 1200 ? name.length / 2 : name.length);
      out.write(name, 0, name.length);
      if (codePage == 1200) out.align();
    }
    out.align();
    return out.toByteArray();
  }
  
  /** The typed value, or null for a value that has no property type. */
  private static byte[] writeValue(Object value, int codePage)
  {
    if (value instanceof String) return encode(VT_LPSTR, value, codePage);
    if (value instanceof Boolean) return encode(VT_BOOL, value, codePage);
    if (value instanceof Integer) return encode(VT_I4, value, codePage);
    if (value instanceof Long) return encode(VT_I8, value, codePage);
    if (value instanceof Double) return encode(VT_R8, value, codePage);
    if (value instanceof DateTimeValue) return encode(VT_FILETIME, value, codePage);
    if (value instanceof byte[]) return encode(VT_BLOB, value, codePage);
    if (value instanceof Object[])
    {
      Object[] items = (Object[])value;
      Output out = new Output();
      boolean strings = value instanceof String[];
      out.putInt(VT_VECTOR | (strings ? VT_LPSTR : VT_VARIANT));
      out.putInt(items.length);
      for (Object item : items)
      {
        byte[] element = strings ? encode(VT_LPSTR, item, codePage) : writeValue(item, codePage);
        if (element == null) return null;
        // A string element of a string vector has no type header of its own.
        out.write(element, strings ? 4 : 0, strings ? element.length - 4 : element.length);
      }
      return out.toByteArray();
    }
    return null;
  }
  
  private static byte[] encode(int type, Object value, int codePage)
  {
    Output out = new Output();
    out.putInt(type);
    switch (type)
    {
    case VT_I2: out.putInt((Integer)value & 0xFFFF); break;
    case VT_BOOL: out.putInt((Boolean)value ? 0xFFFF : 0); break;
    case VT_I4: out.putInt((Integer)value); break;
    case VT_I8: out.putLong((Long)value); break;
    case VT_R8: out.putLong(Double.doubleToLongBits((Double)value)); break;
    case VT_FILETIME:
    {
      DateTimeValue date = (DateTimeValue)value;
      out.putLong(DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE) ? 0 : date.getTicks() - FILETIME_EPOCH_TICKS);
      break;
    }
    case VT_BLOB: { byte[] bytes = (byte[])value; out.putInt(bytes.length); out.write(bytes, 0, bytes.length); out.align(); break; }
    default: // VT_LPSTR, in the section's code page
    {
      byte[] bytes = ByteCodec.fromCodePage(codePage).encode(value + "\0");
      out.putInt(bytes.length);
      out.write(bytes, 0, bytes.length);
      out.align();
    }
    }
    return out.toByteArray();
  }
  
  private static class Output extends ByteArrayOutputStream
  {
    void putInt(int value)
    {
      for (int i = 0; i < 32; i += 8) write(value >>> i);
    }
    
    void putLong(long value)
    {
      putInt((int)value);
      putInt((int)(value >>> 32));
    }
    
    void align()
    {
      while (size() % 4 != 0) write(0);
    }
  }
}

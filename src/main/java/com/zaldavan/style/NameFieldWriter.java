package com.zaldavan.style;

class NameFieldWriter
{
  private static byte[] MARKER = new byte[]{
    -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11
  };

  /**
   * Must match the cases handled in writeField, which read a name for each of these types.
   */
  static boolean isNamedField(int type)
  {
    switch (type)
    {
      case 3:
      case 37:
      case 72:
      case 88:
        return true;
    }
    return false;
  }

  static void writeField(imaging.BinaryWriter writer, FieldBase field)
    throws Exception
  {
    String local = null;
    String name = null;
    String prefix = null;
    switch (field.getFieldType())
    {
      case 3:
        name = ((HyperlinkField)field).getText();
        break;
      case 37:
        name = ((ReferenceField)field).getText();
        break;
      case 72:
        name = ((SequenceField)field).getSequenceName();
        break;
      case 88:
        BookmarkField b = (BookmarkField)field;
        local = b.getName();
        name = b.getText();
        prefix = b.getPrefix();
        break;
      // Other types write empty names rather than nulls.
      default:
        local = "";
        name = "";
        prefix = "";
        break;
    }
    // Writes a fixed type byte and the 16-byte marker ahead of the qualified name.
    writer.writeByte((byte)8);
    writer.write(MARKER);
    new QualifiedName(local, name, prefix).write(writer);
  }
}

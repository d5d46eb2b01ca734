/*
 * Writes the name-bearing parts of a field as a binary record. isNamedField names the four field
 * types that carry names. writeField takes up to three strings from the field, then writes a type
 * byte, a fixed 16-byte marker and a QualifiedName built from those strings.
 */
package com.zaldavan.style;

class NameFieldWriter
{
  private static byte[] MARKER = new byte[]{
    -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11
  };

  static boolean isNamedField(int type)
  {
    switch (type)
    {
      case FieldType.FIELD_REF:
      case FieldType.FIELD_PAGE_REF:
      case FieldType.FIELD_NOTE_REF:
      case FieldType.FIELD_HYPERLINK:
        return true;
    }
    return false;
  }

  static void writeField(imaging.BinaryWriter writer, FieldBase field)
    throws Exception
  {
    // Only the hyperlink case sets all three strings. The other named cases leave local and prefix
    // null, while unknown types get empty strings.
    String local = null;
    String name = null;
    String prefix = null;
    switch (field.getFieldType())
    {
      case FieldType.FIELD_REF:
        name = ((ReferenceField)field).getBookmarkText();
        break;
      case FieldType.FIELD_PAGE_REF:
        name = ((BookmarkRefField)field).getName();
        break;
      case FieldType.FIELD_NOTE_REF:
        name = ((KeepFlagsField)field).getDescription();
        break;
      case FieldType.FIELD_HYPERLINK:
        NameFieldAction b = (NameFieldAction)field;
        local = b.getFirstName();
        name = b.getLastName();
        prefix = b.getTitle();
        break;
      default:
        local = "";
        name = "";
        prefix = "";
        break;
    }
    // The byte and the marker come before the QualifiedName, so readers expect this exact order.
    writer.writeByte((byte)8);
    writer.write(MARKER);
    new QualifiedName(local, name, prefix).write(writer);
  }
}

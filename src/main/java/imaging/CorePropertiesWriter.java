package imaging;

/**
 * Writes the core properties part (cp:coreProperties): the texts that are set, and the dates
 * that are not MIN_VALUE, in UTC.
 */
public class CorePropertiesWriter
{
  public static void write(XmlTextWriter writer, String title, String subject, String creator, String keywords, String description,
    String lastModifiedBy, String revision, String category, String contentStatus, DateTimeValue created, DateTimeValue modified,
    DateTimeValue lastPrinted)
  {
    writer.writeStandalone(true);
    writer.writeStartElement("cp:coreProperties");
    writer.writeAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
    writer.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
    writer.writeAttribute("xmlns:dcterms", "http://purl.org/dc/terms/");
    writer.writeAttribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/");
    writer.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    writeText(writer, "dc:title", title);
    writeText(writer, "dc:subject", subject);
    writeText(writer, "dc:creator", creator);
    writeText(writer, "cp:keywords", keywords);
    writeText(writer, "dc:description", description);
    writeText(writer, "cp:lastModifiedBy", lastModifiedBy);
    writeText(writer, "cp:revision", revision);
    // The elements are written in the order fixed here, with lastPrinted before created and
    // modified.
    writeDate(writer, "cp:lastPrinted", lastPrinted, false);
    writeDate(writer, "dcterms:created", created, true);
    writeDate(writer, "dcterms:modified", modified, true);
    writeText(writer, "cp:category", category);
    writeText(writer, "cp:contentStatus", contentStatus);
    writer.writeEndDocument();
    writer.flush();
  }

  private static void writeText(XmlTextWriter writer, String name, String value)
  {
    // A value that fails Checks.hasText writes no element.
    if (!Checks.hasText(value)) return;
    writer.writeStartElement(name);
    writer.writeCharacters(value);
    writer.writeEndElement();
  }

  /**
   * The dcterms dates carry their W3CDTF type; cp:lastPrinted is a plain xsd:dateTime.
   */
  private static void writeDate(XmlTextWriter writer, String name, DateTimeValue value, boolean typed)
  {
    // Null and MIN_VALUE both mean no date, and no element is written.
    if (value == null || DateTimeValue.areEqual(value, DateTimeValue.MIN_VALUE)) return;
    // Converted to UTC so that the trailing Z holds.
    DateTimeValue utc = value.toUniversal();
    writer.writeStartElement(name);
    if (typed) writer.writeAttribute("xsi:type", "dcterms:W3CDTF");
    // Precision is whole seconds: hour 14, minute 5 and second 9 give T14:05:09Z, and any fraction
    // is dropped.
    writer.writeCharacters(String.format("%04d-%02d-%02dT%02d:%02d:%02dZ", utc.getYear(), utc.getMonth(), utc.getDay(), utc.getHour(),
      utc.getMinute(), utc.getSecond()));
    writer.writeEndElement();
  }
}

package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * The simpleContent of a complex type: one restriction (SimpleRestriction) or extension
 * (SimpleExtension) of a type with simple content.
 */
public class SimpleContentRestriction extends ContentModel {

  private SchemaItem content;

  /** Reads an optional annotation, then one restriction or extension. */
  public static SimpleContentRestriction parse(XMLStreamReader reader) {
    SimpleContentRestriction simpleContent = new SimpleContentRestriction();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(name)) {
          simpleContent.setId(value);
        } else {
          simpleContent.addUnhandledAttribute(name, value);
        }
      }
      // Stage 1 allows an annotation, stage 2 one restriction or extension, and stage 3 nothing
      // more. A second restriction, or an annotation after the content, ends parsing.
      int stage = 1;
      while (reader.hasNext()) {
        reader.next();
        // The child parsers shown return at their own end element, so an end element seen here
        // closes this simpleContent.
        if (reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          return simpleContent;
        }
        if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String tag = reader.getLocalName();
        if (stage <= 1 && "annotation".equals(tag)) {
          stage = 2;
          simpleContent.setAnnotation(XmlSchemaAnnotation.parse(reader));
        } else if (stage <= 2 && "restriction".equals(tag)) {
          stage = 3;
          simpleContent.content = SimpleRestriction.parse(reader);
        } else if (stage <= 2 && "extension".equals(tag)) {
          stage = 3;
          simpleContent.content = SimpleExtension.parse(reader);
        } else {
          // Any other or out-of-order child stops parsing and returns what has been read so far.
          return simpleContent;
        }
      }
    } catch (Exception e) {
      // Parse errors are printed, and the partly filled object is returned. No exception reaches
      // the caller.
      e.printStackTrace();
    }
    return simpleContent;
  }

  @Override
  public SchemaItem getContent() {
    return content;
  }

  @Override
  public void setParent(Component parent) {
    super.setParent(parent);
    // The content is parented to this node, not to the given parent.
    if (content != null) {
      content.setParent(this);
    }
  }

  @Override
  public int validate(XmlSchema2 schema) {
    // Once stamped for this validation, later calls return 0, so errors reached through several
    // paths are counted only once.
    if (getValidationStamp() == schema.getValidationStamp()) {
      return 0;
    }
    if (content == null) {
      reportError("Content must be present in a simpleContent");
    } else {
      errorCount += content.validate(schema);
    }
    // The id is registered after the content has been checked, including when the content is
    // missing.
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setValidationStamp(schema.getValidationStamp());
    return errorCount;
  }

  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiles once per compile stamp. Later calls return the count from the first compile.
    if (isStamped(schema.compileStamp)) {
      return errorCount;
    }
    if (content != null) {
      errorCount += content.compile(schema);
    }
    compileStamp = schema.compileStamp;
    return errorCount;
  }
}

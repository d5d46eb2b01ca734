package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A reference to a named model group (xs:group ref="...") standing as a particle; the group is
 * looked up when the reference is compiled.
 */
public class GroupRef extends XmlSchemaParticle {

  /**
   * EMPTY rather than null, so a missing ref shows as an empty local part in validate.
   */
  private QualifiedName refName = QualifiedName.EMPTY;
  private XmlSchemaGroup referencedGroup;

  /**
   * Reads the attributes and an optional leading annotation; stops at the first other start tag
   * or at the end tag.
   */
  public static GroupRef parse(XMLStreamReader reader) {
    GroupRef groupRef = new GroupRef();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(name)) {
          groupRef.setId(value);
        } else if ("ref".equals(name)) {
          // The prefix is resolved against the namespaces in scope at this element, so this must
          // happen before the reader moves on.
          groupRef.refName = SchemaUtil.resolveQName(reader, value);
        } else if ("maxOccurs".equals(name)) {
          groupRef.setMaxOccursString(value);
        } else if ("minOccurs".equals(name)) {
          groupRef.setMinOccursString(value);
        } else {
          groupRef.addUnhandledAttribute(name, value);
        }
      }
      // Only a first annotation is read; a second one counts as another start tag and ends the
      // parse.
      boolean annotationRead = false;
      while (reader.hasNext()) {
        reader.next();
        if (reader.getEventType() == XMLStreamConstants.START_ELEMENT && !annotationRead
            && "annotation".equals(reader.getLocalName())) {
          annotationRead = true;
          XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(reader);
          if (annotation != null) {
            groupRef.setAnnotation(annotation);
          }
        } else if (reader.getEventType() == XMLStreamConstants.START_ELEMENT
            || reader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          // The reader is left on the event that stopped the parse, whether a start tag or an end
          // tag.
          return groupRef;
        }
      }
    } catch (Exception e) {
      // On an error the reference is returned as far as it was filled.
      e.printStackTrace();
    }
    return groupRef;
  }

  public QualifiedName getRefName() {
    return refName;
  }

  public XmlSchemaGroup getReferencedGroup() {
    return referencedGroup;
  }

  /** Checks the reference as written: ref must be a QName; the occurrence range is settled. */
  @Override
  public int validate(XmlSchema2 schema) {
    // Already validated in this pass: 0 is returned and no error is reported twice.
    if (getValidationStamp() == schema.getValidationStamp()) {
      return 0;
    }
    // A missing ref leaves the local part empty, which is reported here.
    if (refName == null || refName.getLocalPart().length() == 0) {
      reportError("ref must be present");
    } else if (!SchemaUtil.isValidQName(refName)) {
      reportError("RefName must be a valid XmlQualifiedName");
    }
    compileOccurrence(schema);
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    setValidationStamp(schema.getValidationStamp());
    // The count includes errors reported before this pass.
    return errorCount;
  }

  /** Looks the group up by its name and compiles it. */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // Compiled already in this pass: the same count, with no new lookup.
    if (isStamped(schema.compileStamp)) {
      return errorCount;
    }
    referencedGroup = schema.findGroup(refName);
    if (referencedGroup == null) {
      // A group that is missing is not reported when its namespace could not be resolved.
      if (!schema.isNotResolved(refName.getNamespace())) {
        reportError("Referenced group " + refName + " was not found in the corresponding schema.");
      }
    } else {
      // The group's own errors are added to this reference's count.
      errorCount += referencedGroup.compile(schema);
    }
    // The stamp is set even when the group was not found, so the lookup is not retried in this
    // pass.
    compileStamp = schema.compileStamp;
    return errorCount;
  }

  /**
   * The optimized particle of the referenced group; a range other than 1..1 wraps it in a
   * sequence of this range.
   */
  @Override
  public XmlSchemaParticle copy(boolean excluding) throws Exception {
    // The result is cached; later calls return it whatever excluding they pass.
    if (optimizedParticle != null) {
      return optimizedParticle;
    }
    // A maximum of 0 means the group can never occur, so it becomes the empty particle.
    if (referencedGroup == null || referencedGroup.getParticle() == null || validatedMaxOccurs.intValue() == 0) {
      optimizedParticle = XmlSchemaParticle.empty;
      return optimizedParticle;
    }
    XmlSchemaParticle particle = referencedGroup.getParticle().copy(excluding);
    // An empty particle stays empty whatever the range, and a 1..1 range uses the group's particle
    // unwrapped.
    if (particle == XmlSchemaParticle.empty || (validatedMinOccurs.intValue() == 1 && validatedMaxOccurs.intValue() == 1)) {
      optimizedParticle = particle;
    } else {
      SequenceGroup sequence = new SequenceGroup();
      // The sequence takes this reference's details, among them its occurrence range.
      copyInfo(sequence);
      // The particle goes into both lists of the sequence.
      sequence.getParticles().add(particle);
      sequence.getAllParticles().add(particle);
      optimizedParticle = sequence;
    }
    return optimizedParticle;
  }

  @Override
  public void populateTree(AttributeUseMap map, XmlSchema2 schema) throws Exception {
    // Nothing is added when the group was not found or has no particle.
    if (referencedGroup != null && referencedGroup.getParticle() != null) {
      referencedGroup.getParticle().populateTree(map, schema);
    }
  }
}

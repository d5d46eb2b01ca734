package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * A named model group definition: a top-level group element holding one all, choice or sequence.
 */
public class XmlSchemaGroup extends Component {

  private String name;
  private XmlSchemaParticle particle;
  private XmlSchemaAnnotation annotation;
  private QualifiedName qualifiedName = QualifiedName.EMPTY;

  /**
   * Reads id and name, then a leading annotation and one all, choice or sequence; it stops at any
   * other start element or at the end element.
   */
  public static XmlSchemaGroup parse(XMLStreamReader reader) {
    XmlSchemaGroup group = new XmlSchemaGroup();
    try {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
        String key = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(key)) {
          group.setId(value);
        } else if ("name".equals(key)) {
          group.name = value;
        } else {
          group.addUnhandledAttribute(key, value);
        }
      }
      // 1: annotation allowed; 2: the model group may come; 3: done.
      int stage = 1;
      while (reader.hasNext()) {
        switch (reader.next()) {
          case XMLStreamConstants.START_ELEMENT:
            String local = reader.getLocalName();
            // The annotation is accepted only before anything else. A second annotation, or one
            // after the model group, ends the parse.
            if (stage <= 1 && "annotation".equals(local)) {
              stage = 2;
              group.annotation = XmlSchemaAnnotation.parse(reader);
            } else if (stage <= 2 && "all".equals(local)) {
              stage = 3;
              group.particle = XmlSchemaAll.parse(reader);
            } else if (stage <= 2 && "choice".equals(local)) {
              stage = 3;
              group.particle = ChoiceGroup.parse(reader);
            } else if (stage <= 2 && "sequence".equals(local)) {
              stage = 3;
              group.particle = SequenceGroup.parse(reader);
            } else {
              // The parse stops on any other element, or on a second model group, leaving the
              // reader on that start element.
              return group;
            }
            break;
          case XMLStreamConstants.END_ELEMENT:
            return group;
        }
      }
    } catch (Exception e) {
      // Parse never throws. On a read error the group is returned with whatever was read so far.
      e.printStackTrace();
    }
    return group;
  }

  public String getName() {
    return name;
  }

  public XmlSchemaParticle getParticle() {
    return particle;
  }

  public XmlSchemaAnnotation getAnnotation() {
    return annotation;
  }

  public QualifiedName getQualifiedName() {
    return qualifiedName;
  }

  /**
   * The name is required and must be an NCName; it is qualified by the schema's target namespace.
   * The model group is required and is compiled as the content of a group definition.
   */
  @Override
  public int compile(XmlSchema2 schema) throws Exception {
    // The group is compiled once per compilation id. A repeat call in the same compile returns 0,
    // not the earlier error count.
    if (getCompilationId() == schema.getCompilationId()) {
      return 0;
    }
    errorCount = 0;
    if (name == null || !SchemaUtil.isNcName(name)) {
      reportError("Required attribute name must be an NCName");
    } else {
      // With a missing or invalid name, qualifiedName keeps its previous value,
      // QualifiedName.EMPTY on a first compile.
      qualifiedName = new QualifiedName(schema.getTargetNamespace(), name);
    }
    if (particle == null) {
      reportError("Particle is required");
    } else {
      // The particle is marked and parented before validate runs on it.
      particle.parentIsModelGroup = true;
      particle.setParent(this);
      errorCount += particle.validate(schema);
    }
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    // The id is set only after every check, so a compile that throws part way runs again on the
    // next call.
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  @Override
  public int resolveParticle(XmlSchema2 schema) throws Exception {
    // Without a particle, only the errors from compile are counted.
    return particle == null ? errorCount : errorCount + particle.resolveParticle(schema);
  }
}

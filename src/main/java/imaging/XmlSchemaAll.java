/*
 * Models an all group of element particles. parse reads the attributes, an optional annotation and
 * element children. compile checks the occurrence bounds and compiles each child in the first
 * pass; a later call with the same compilation id goes to resolveParticle, which rechecks the
 * children and rebuilds getAllParticles. copy builds and caches the optimized particle: the empty
 * particle, a one-item SequenceGroup, or a new XmlSchemaAll.
 */
package imaging;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmlSchemaAll extends ModelGroup {

  final String ALL_TOKEN = "all";

  /**
   * True when no particle has a validated minOccurs above 0; set by computeEmptiable.
   */
  private boolean emptiable;
  /**
   * Saved by compile so that copy can compile the SequenceGroup it builds.
   */
  private XmlSchema2 schema;

  /**
   * Setting the parent also re-parents each particle to this group.
   */
  @Override
  public void setParent(Component aItem) {
    super.setParent(aItem);
    for (Component component : getParticles()) {
        component.setParent(this);
    }

  }

  public static XmlSchemaAll parse(XMLStreamReader aSchemaElement) {
    XmlSchemaAll schemaAll = new XmlSchemaAll();
    try {
      for (int i = 0; i < aSchemaElement.getAttributeCount(); i++) {
          String key = aSchemaElement.getAttributeLocalName(i);
          String value = aSchemaElement.getAttributeValue(i);
          if ("id".equals(key)) {
              schemaAll.setId(value);
          } else if ("maxOccurs".equals(key)) {
              schemaAll.setMaxOccursString(value);
          } else if ("minOccurs".equals(key)) {
              schemaAll.setMinOccursString(value);
          } else {
              schemaAll.addUnhandledAttribute(key, value);
          }
      }
      // 1 until an annotation or element has been read, then 2, so an annotation is accepted only
      // as the first child.
      int i = 1;

      // An optional annotation followed by elements
      while (aSchemaElement.hasNext()) {
        aSchemaElement.next();
        switch(aSchemaElement.getEventType())
        {
        case XMLStreamConstants.START_ELEMENT:
          {
          if(i <= 1 && "annotation".equals(aSchemaElement.getLocalName())) {
              i = 2;
              XmlSchemaAnnotation xmlschemaannotation = XmlSchemaAnnotation.parse(aSchemaElement);

              if(xmlschemaannotation != null) {
                schemaAll.setAnnotation(xmlschemaannotation);
              }
              break;
          }
          

          else if(i <= 2 && "element".equals(aSchemaElement.getLocalName())) {
              i = 2;
              XmlSchemaElement xmlSchemaElement = XmlSchemaElement.parse(aSchemaElement);
              if(xmlSchemaElement != null) {
                schemaAll.getParticles().add(xmlSchemaElement);
              }
              break;
          
          }
          }
        
        case XMLStreamConstants.END_ELEMENT:
            return schemaAll;
        }
    
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return schemaAll;
  }

  @Override
  public int compile(XmlSchema2 aXmlSchema) throws Exception {
    if (getCompilationId()==aXmlSchema.getCompilationId())
        return inSecondPass(aXmlSchema) ? resolveParticle(aXmlSchema) : 0;
    schema = aXmlSchema;
    // maxOccurs must be exactly 1 and minOccurs 0 or 1; violations are reported, but compilation
    // continues.
    if (getMaxOccurs().intValue()!= 1) {
        reportError(new String[] {
            "maxOccurs must be 1",
        });
    }
    if (getMinOccurs().intValue() != 1 && getMinOccurs().intValue() != 0) {
        reportError(new String[] {
            "minOccurs must be 0 or 1",
        });
    }
    SchemaUtil.compileId(getId(),this,aXmlSchema.getNamedComponents());
    compileOccurrence(aXmlSchema);
    for (Component item : getParticles()) {
        XmlSchemaElement particle = (item instanceof XmlSchemaElement) ? (XmlSchemaElement) item : null;
        if (particle != null) {
            // Each element child must have a validated maxOccurs of 0 or 1, and any child that is
            // not an element is reported.
            if ((particle.validatedMaxOccurs.intValue() != 1)
                && particle.validatedMaxOccurs.intValue() != 0) {
                reportError(new String[] { "The {max occurs} of all the elements of 'all' must be 0 or 1. ",
                });
            }
            errorCount += particle.compile(aXmlSchema);
        } else {
            reportError(new String[] {
                "XmlSchemaAll can only contain Items of type Element",
            });
        }
    }
    // Stamping the id last makes the next compile call with this id take the second-pass branch.
    setCompilationId(aXmlSchema.getCompilationId());
    return errorCount;
  }

  @Override
  public XmlSchemaParticle copy(boolean excluding) throws Exception {
    // The result is cached in optimizedParticle, so later calls return the same object.
    if(optimizedParticle != null)
        return optimizedParticle;
    // Without items or with a maxOccurs of 0 the particle is empty
    if (getParticles().size() == 0 || validatedMaxOccurs.intValue() == 0) {
      optimizedParticle = XmlSchemaParticle.empty;
        return optimizedParticle;
    }
    // A single child with bounds 1..1 is wrapped in a SequenceGroup; if that child copies to
    // empty, empty is cached instead. Example: an all holding one element with minOccurs and
    // maxOccurs of 1 yields a sequence holding that element's copy.
    if(getParticles().size() == 1 && validatedMinOccurs.intValue() == 1 && validatedMaxOccurs.intValue() == 1) {
      SequenceGroup xmlSchemaGroupBase = new SequenceGroup();
        copyInfo(xmlSchemaGroupBase);
        XmlSchemaParticle aItem = ((XmlSchemaParticle)getParticles().get(0)).copy(false);
        if (aItem == XmlSchemaParticle.empty) {
            optimizedParticle = aItem;
        }
        else {
            xmlSchemaGroupBase.getParticles().add(aItem);
            xmlSchemaGroupBase.getAllParticles().add(aItem);
            // Uses the schema saved by compile, so compile must have run before copy.
            xmlSchemaGroupBase.compile(schema);
            optimizedParticle = xmlSchemaGroupBase;
        }
        return optimizedParticle;
    }
    // Otherwise a fresh XmlSchemaAll gets the copied info and optimized items, and its emptiable
    // flag is computed from those items.
    XmlSchemaAll xmlSchemaAll = new XmlSchemaAll();
    copyInfo(xmlSchemaAll);
    copyOptimizedItems(xmlSchemaAll);
    optimizedParticle = xmlSchemaAll;
    xmlSchemaAll.computeEmptiable();
    return optimizedParticle;
  }

  /**
   * Example: particles with validated minOccurs 0 and 1 give false; if all are 0 it gives true.
   */
  private void computeEmptiable() {
    emptiable = true;
    for (int i = 0; i < this.getParticles().size(); i++) {
        XmlSchemaParticle particle = (XmlSchemaParticle)this.getParticles().get(i);
        if (particle.validatedMinOccurs.intValue() > 0) {
            // The particle's min greater than zero, i.e. not emptiable
          emptiable = false;
            break;
        }
    }
  }

  /**
   * Each compiled element adds the names it may start with.
   */
  @Override
  public void populateTree(AttributeUseMap map, XmlSchema2 schema) throws Exception {
    for (Component item : getAllParticles()) {
      ((XmlSchemaParticle) item).populateTree(map, schema);
    }
  }

  @Override
  public int resolveParticle(XmlSchema2 aXmlSchema) throws Exception {

    // Returns the stored count when this particle is already validated for the current
    // compilation.
    if (isValidated(aXmlSchema.getCompilationId()))
        return errorCount;
    // Outside a model group, a validated maxOccurs other than 1 is reported.
    if (!parentIsModelGroup && validatedMaxOccurs.intValue() != 1) {
      reportError(new String[] {"-all- group is limited to be content of a model group, or that of a complex type with maxOccurs to be 1.",
      });
    }
    // Rebuilt from scratch on each pass, so repeated resolves add no duplicate entries.
    getAllParticles().clear();
    for (Component item: getParticles()) {
      errorCount += item.resolveParticle(aXmlSchema);
      if (((XmlSchemaParticle)item).validatedMaxOccurs.intValue() != 0 && ((XmlSchemaParticle)item).validatedMaxOccurs.intValue() != 1) {
        reportError(new String[] {"MaxOccurs of a particle inside -all- compositor must be either 0 or 1.",
        });
      }
      getAllParticles().add(item);
    }
    computeEmptiable();
    // Records the schema's validationId, which lets the isValidated check above end later calls
    // early.
    validationId = aXmlSchema.validationId;
    return errorCount;
  }


}

/*
 * Holds one parsed XML Schema document and the lookup tables built from it. parse walks a StAX
 * reader to the schema root, reads its attributes, then sorts its top-level children into includes
 * and items. resolve, run with a shared XmlSchemaGraph, clears the tables and tries to load each
 * include, import or redefine through an XMLResolver. It merges the loaded items, compiles every
 * item and files the error-free ones into the table for their kind. validateItems then resolves
 * every tabled component, and the find methods search the tables of all schemas in the graph, so
 * they need resolve to have set the context first.
 */
package imaging;

import java.util.ArrayList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlSchema2 extends Component {

  private boolean complete;
  private int elementFormDefault;
  private int attributeFormDefault;
  private int blockDefault;
  private int finalDefault;
  private String targetNamespace;
  private String version;
  /**
   * The include, import and redefine children, kept apart from items; resolveIncludes casts each
   * one to SchemaAnnotated.
   */
  private ArrayList<Component> includes;
  private ArrayList<Component> items;
  /**
   * Tables keyed by qualified name; resolveIncludes fills them only with components whose compile
   * returned 0, and the find methods read them.
   */
  private PdfDict elements;
  private PdfDict attributes;
  private PdfDict attributeGroups;
  private PdfDict groups;
  /**
   * Also receives the XsdConstants items parsed from complexType children, so findType covers both
   * kinds of type.
   */
  private PdfDict simpleTypes;
  private PdfDict notations;
  private PdfDict extras;
  private Map<String, Component> namedComponents;
  private boolean valid;
  /** Reports what parse finds before there is a schema object to count it. */
  private static final Logger LOG = Logger.getLogger(XmlSchema2.class.getName());
  /**
   * The graph set by resolveIncludes, or by an including schema; the find methods and
   * isNotResolved dereference it, so they need it set.
   */
  private XmlSchemaGraph context;
  private PdfDict pending;
  private Map<String, String> namespaces;

  /**
   * Passed as the base URI when a schema location is resolved.
   */
  private String baseUri;
  /**
   * Raised when a schema location gives no stream; resolve does not clear it.
   */
  private boolean hasUnresolved;
  /**
   * Work list for resolve: this schema's own items first, then redefine items and the items of
   * loaded schemas, compiled in that order.
   */
  private ArrayList<Component> resolvedItems;

  /**
   * Starts with empty tables, both form defaults at 0, blockDefault and finalDefault at 256, and
   * valid false; parse fills in the rest from the schema element.
   */
  public XmlSchema2() {
    elements = new PdfDict();
    attributes = new PdfDict();
    simpleTypes = new PdfDict();
    attributeGroups = new PdfDict();
    groups = new PdfDict();
    namedComponents = new HashMap<String, Component>();
    extras = new PdfDict();
    notations = new PdfDict();
    elementFormDefault = 0;
    attributeFormDefault = 0;
    blockDefault = 256;
    finalDefault = 256;
    includes = new ArrayList<Component>();
    items = new ArrayList<Component>();
    valid = false;
    attributeGroups = new PdfDict();
    attributes = new PdfDict();
    elements = new PdfDict();
    groups = new PdfDict();
    notations = new PdfDict();
    simpleTypes = new PdfDict();
    pending = new PdfDict();
    namespaces = new HashMap<String, String>();
    resolvedItems = new ArrayList<Component>();
  }

  /**
   * Advances the reader event by event until it reaches a start element with local name schema,
   * whatever its namespace, and reads that element into a new XmlSchema2; other start elements are
   * only logged. The loop also stops once end elements outnumber the counted start elements or the
   * document ends, and then throws.
   */
  public static XmlSchema2 parse(XMLStreamReader aSchemaElement) throws SchemaException, XMLStreamException {
    int startElementCnt = 0, endElementCnt = 0;
    boolean isStart = false;
    do {
        switch(aSchemaElement.getEventType()) {
            case XMLStreamConstants.START_ELEMENT: {
                // A start element counts only while the most recent text event was whitespace;
                // every end element counts.
                startElementCnt += (isStart ? 1 : 0);

                if ("schema".equals(aSchemaElement.getLocalName())) {
                    XmlSchema2 xmlSchema = new XmlSchema2();
                    readSchemaAttributes(xmlSchema, aSchemaElement);
                    readSchemaContent(xmlSchema, aSchemaElement);
                    return xmlSchema;
                } else {
                    LOG.warning("The root element must be schema");
                }

                break;
            }
            case XMLStreamConstants.CHARACTERS: {
                // Whitespace-only text makes later start elements count; text with content stops
                // them from counting.
                isStart = StringUtils2.isEmpty(aSchemaElement.getText().trim());
                break;
            }
            case XMLStreamConstants.END_ELEMENT: {
                endElementCnt++;
                break;
            }
            default: {
                // Any other event kind, such as a comment or the document start, is logged and
                // passed over.
                LOG.warning("This should never happen. XmlSchema.Read 1 ") ;
            }
        }
        // next is only called while more events remain, so at the end the loop condition sees
        // END_DOCUMENT instead of an exception.
        if(aSchemaElement.hasNext()){
            aSchemaElement.next();
        }
    } while (startElementCnt >= endElementCnt && aSchemaElement.getEventType() != XMLStreamConstants.END_DOCUMENT);
    // Reached when no schema start element was found before the document or the counts ended.
    throw new SchemaException("The top level schema must have namespace " + "http://www.w3.org/2001/XMLSchema");
}

  /**
   * Reads the root's children in order, handing each known child to its own parser and adding the
   * result to includes or items. An unrecognised child, an include-kind child after a definition,
   * or an end tag ends the method with the reader on that event.
   */
  private static void readSchemaContent(XmlSchema2 xmlSchema, XMLStreamReader aSchemaElement)
          throws XMLStreamException {
    if (!"schema".equals(aSchemaElement.getLocalName()) && !"http://www.w3.org/2001/XMLSchema".equals(aSchemaElement.getNamespaceURI()) && aSchemaElement.getEventType() != XMLStreamConstants.START_ELEMENT) {
        xmlSchema.reportError(new String[] {"UNREACHABLE CODE REACHED: Method: Schema.ReadContent, "+aSchemaElement.getLocalName()+", "+aSchemaElement.getNamespaceURI() });
    }
    // The loop below moves past the schema start event before reading the first child.
    // 1: include, import, redefine and annotation are still allowed; 2: only definitions follow
    int section = 1;
    while (aSchemaElement.hasNext()) {
        switch (aSchemaElement.next()) {
            case XMLStreamConstants.START_ELEMENT: {
                if (section <= 1) {
                    if ("include".equals(aSchemaElement.getLocalName())) {
                        ImportDeclaration importDecl = ImportDeclaration.parse(aSchemaElement);
                        if (importDecl != null) {
                            xmlSchema.getIncludes().add(importDecl);
                        }
                        continue;
                    }
                    if ("import".equals(aSchemaElement.getLocalName())) {
                        // import children become XmlSchema objects, and resolveInclude later
                        // treats an include as an import by that type.
                        XmlSchema xml = XmlSchema.parse(aSchemaElement);
                        if (xml != null) {
                            xmlSchema.getIncludes().add(xml);
                        }
                        continue;
                    }
                    if ("redefine".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaRedefine redfn = XmlSchemaRedefine.parse(aSchemaElement);
                        if (redfn != null) {
                            xmlSchema.getIncludes().add(redfn);
                        }
                        continue;
                    }
                    if ("annotation".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(aSchemaElement);
                        if (annotation != null) {
                            xmlSchema.getItems().add(annotation);
                        }
                        continue;
                    }
                }
                // section moves to 2 on the first child that is not an include kind, even when the
                // name below is not recognised either.
                if (section <= 2) {
                    section = 2;
                    if ("simpleType".equals(aSchemaElement.getLocalName())) {
                        SimpleType simpleType = SimpleType.parse(aSchemaElement);
                        if (simpleType != null) {
                            xmlSchema.getItems().add(simpleType);
                        }
                        continue;
                    }
                    if ("complexType".equals(aSchemaElement.getLocalName())) {
                        XsdConstants complexType = XsdConstants.parse(aSchemaElement);
                        if (complexType != null) {
                            xmlSchema.getItems().add(complexType);
                        }
                        continue;
                    }
                    if ("group".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaGroup group = XmlSchemaGroup.parse(aSchemaElement);
                        if (group != null) {
                            xmlSchema.getItems().add(group);
                        }
                        continue;
                    }
                    if ("attributeGroup".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaAttributeGroup attrGroup = XmlSchemaAttributeGroup.parse(aSchemaElement);
                        if (attrGroup != null) {
                            xmlSchema.getItems().add(attrGroup);
                        }
                        continue;
                    }
                    if ("element".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaElement elem = XmlSchemaElement.parse(aSchemaElement);
                        if (elem != null) {
                            xmlSchema.getItems().add(elem);
                        }
                        continue;
                    }
                    if ("attribute".equals(aSchemaElement.getLocalName())) {
                        AttributeDecl attribute = AttributeDecl.parse(aSchemaElement);
                        if (attribute != null) {
                            xmlSchema.getItems().add(attribute);
                        }
                        continue;
                    }
                    if ("notation".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaNotation notation = XmlSchemaNotation.parse(aSchemaElement);
                        if (notation != null) {
                            xmlSchema.getItems().add(notation);
                        }
                        continue;
                    }
                    if ("annotation".equals(aSchemaElement.getLocalName())) {
                        XmlSchemaAnnotation annotation = XmlSchemaAnnotation.parse(aSchemaElement);
                        if (annotation != null) {
                            xmlSchema.getItems().add(annotation);
                        }
                        continue;
                    }
                }
                // Unrecognised child element: reading stops here, so its later siblings are not
                // read.
                return;
            }
            case XMLStreamConstants.END_ELEMENT: {
                return;
            }
        }
    }
}

  /**
   * Copies each root attribute into the schema, matching by local name only; form and derivation
   * values are converted by SchemaUtil, and any other name goes to
   * SchemaUtil.readUnhandledAttribute.
   */
  private static void readSchemaAttributes(XmlSchema2 aXmlSchema, XMLStreamReader aSchemaElement) {
    int cnt = 0;
    while (cnt < aSchemaElement.getAttributeCount()) {
        String attributeName = aSchemaElement.getAttributeName(cnt).getLocalPart();
        String attributeValue = aSchemaElement.getAttributeValue(cnt);

        if ("attributeFormDefault".equals(attributeName)) {
            aXmlSchema.setAttributeFormDefault(SchemaUtil.parseForm(attributeValue));
        } else if ("blockDefault".equals(attributeName)) {
            aXmlSchema.setBlockDefault(SchemaUtil.parseDerivationFlags(attributeValue, "blockDefault"));
        } else if ("elementFormDefault".equals(attributeName)) {
            aXmlSchema.setElementFormDefault(SchemaUtil.parseForm(attributeValue));
        } else if ("finalDefault".equals(attributeName)) {
            aXmlSchema.setFinalDefault(SchemaUtil.parseDerivationFlags(attributeValue, "finalDefault"));
        } else if ("id".equals(attributeName)) {
            aXmlSchema.setId(attributeValue);
        } else if ("targetNamespace".equals(attributeName)) {
            aXmlSchema.setTargetNamespace(attributeValue);
        } else if ("version".equals(attributeName)) {
            aXmlSchema.setVersion(attributeValue);
        } else {
            SchemaUtil.readUnhandledAttribute(aSchemaElement, aXmlSchema);
        }
        cnt++;
    }
}

  /**
   * Builds a fresh XmlSchemaGraph holding only this schema and compiles it; a SchemaException is
   * printed, and the method returns 0 in every case.
   */
  @Override
  public int compile(XmlSchema2 aXmlSchema) {
    XmlSchemaGraph xmlSchemaGraph = new XmlSchemaGraph();
    xmlSchemaGraph.add(this);
    try {
      xmlSchemaGraph.compile();
    } catch (SchemaException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * aUrls collects the schema locations already loaded and is shared with nested includes, so each
   * location is read once per list. Any exception is printed and recorded through reportError, so
   * callers see failures only as reported errors.
   */
  public void resolve(XmlSchemaGraph aXmlSchemaGraph, XMLResolver aUriResolver, List<Token> aUrls) {
      try {
          resolveIncludes(aUrls, aXmlSchemaGraph, aUriResolver);
      } catch (SchemaException ex) {
          ex.printStackTrace();
          reportError(new String[] { ex.toString() });
      }
      catch (Exception ex){
          ex.printStackTrace();
          reportError(new String[] { ex.toString() });
      }
  }
  // Resolve includes and imports step by step.
  private void resolveIncludes(List<Token> aUrls, XmlSchemaGraph aXmlSchemaGraph, XMLResolver aUriResolver) throws Exception {
    // Makes this schema the parent of every item and include before anything compiles.
    linkChildren();
    // Takes the graph's compilation id; items compare their own id with it in compile to skip
    // repeated work.
    setCompilationId(aXmlSchemaGraph.getCompilationId());
    // Model groups and content models stamp their first pass with this, their second with compileStamp.
    setValidationStamp(getCompilationId());
    // Registers this schema in the graph once, so the find methods, which walk every schema in the
    // graph, include it.
    context = aXmlSchemaGraph;
    if (!context.contains(this)) {
      context.add(this);
    }
    // Tables and work list are emptied so that a repeated resolve starts over instead of adding
    // duplicates.
    attributeGroups.clear();
    attributes.clear();
    elements.clear();
    groups.clear();
    notations.clear();
    simpleTypes.clear();
    pending.clear();
    namespaces.clear();
    resolvedItems.clear();
    // Unless blockDefault is exactly 255, a set 8 bit or 16 bit reports the list or union error
    // below.
    if (getBlockDefault() != 255) {
        if ((getBlockDefault() & 8) != 0) {
          reportError(new String[] { "list is not allowed in blockDefault attribute" });
        }
        if ((getBlockDefault() & 16) != 0) {
          reportError(new String[] { "union is not allowed in blockDefault attribute" });
        }
    }
    // Own items go first; resolveInclude appends redefined and included items after them.
    for (int i = 0; i< getItems().size(); i++) {
      resolvedItems.add(getItems().get(i));
    }

    // Every include is cast to SchemaAnnotated; resolveInclude reports a null entry and skips it.
    for (int i = 0; i< getIncludes().size(); i++) {
      resolveInclude(aUrls, aUriResolver, (SchemaAnnotated) this.getIncludes().get(i),
              aXmlSchemaGraph);
    }
    // Each item is dispatched by type, and its compile result adds to errorCount; only a result of
    // 0 files it under its qualified name. For example, an element whose compile returns 2 raises
    // errorCount by 2 and cannot be found through findElement.
    for (int i = 0; i<resolvedItems.size(); i++) {
      Component item = resolvedItems.get(i);
      // Annotations are compiled but never put in a table.
      XmlSchemaAnnotation annotation = item instanceof XmlSchemaAnnotation ? (XmlSchemaAnnotation) item : null;
      if(annotation != null){
        int res = annotation.compile(this);
        errorCount += res;
      }else {
        AttributeDecl xmlSchemaAttribute = item instanceof AttributeDecl ? (AttributeDecl) item : null;
        if(xmlSchemaAttribute != null){
          int res = xmlSchemaAttribute.compile(this);
          errorCount += res;
          if (res == 0) {
            SchemaUtil.addToTable(getAttributes(), xmlSchemaAttribute, xmlSchemaAttribute.getQualifiedName());
          }
        }else {
          XmlSchemaAttributeGroup xmlSchemaAttributeGroup = item instanceof XmlSchemaAttributeGroup ? (XmlSchemaAttributeGroup)item : null;
          if(xmlSchemaAttributeGroup != null){
            int res = xmlSchemaAttributeGroup.compile(this);
            errorCount += res;
            if(res == 0){
              SchemaUtil.addToTable(getAttributeGroups(), xmlSchemaAttributeGroup, xmlSchemaAttributeGroup.getQualifiedName());
            }
          }else {
            // complexType items go through resolveSchema instead of compile and are filed in the
            // simpleTypes table.
            XsdConstants xmlSchemaType = item instanceof XsdConstants ? (XsdConstants) item : null;
            if(xmlSchemaType != null){
              int res = xmlSchemaType.resolveSchema(this);
              errorCount += res;
              if(res == 0){
                SchemaUtil.addToTable(getSimpleTypes(), xmlSchemaType, xmlSchemaType.getQualifiedName());
              }
            }else {
              SimpleType dST = item instanceof SimpleType ? (SimpleType)item : null;
              if(dST != null){
                // Top-level simple types are marked non-local before they compile.
                dST.setLocal(false);
                int res = dST.compile(this);
                errorCount += res;
                if(res == 0){
                  SchemaUtil.addToTable(getSimpleTypes(), dST, dST.getQualifiedName());
                }
              }else {
                XmlSchemaElement xmlSchemaElement = item instanceof XmlSchemaElement ? (XmlSchemaElement)item : null;
                if(xmlSchemaElement != null){
                  // Elements listed here are marked top-level before they compile.
                  xmlSchemaElement.setTopLevel(true);
                  int res = xmlSchemaElement.compile(this);
                  errorCount += res;
                  if(res == 0){
                    SchemaUtil.addToTable(getElements(), xmlSchemaElement, xmlSchemaElement.getQualifiedName());
                  }
                }else {
                  XmlSchemaGroup xmlSchemaGroup = item instanceof XmlSchemaGroup ? (XmlSchemaGroup)item : null;
                  if(xmlSchemaGroup != null){
                    int res = xmlSchemaGroup.compile(this);
                    errorCount += res;
                    if(res == 0){
                      SchemaUtil.addToTable(getGroups(), xmlSchemaGroup, xmlSchemaGroup.getQualifiedName());
                    }
                  }else {
                    XmlSchemaNotation xmlSchemaNotation = item instanceof XmlSchemaNotation ? (XmlSchemaNotation)item : null;
                    // An item of a type not matched by any branch is passed over without effect.
                    if(xmlSchemaNotation != null){
                      int res = xmlSchemaNotation.compile(this);
                      errorCount += res;
                      if(res == 0){
                        SchemaUtil.addToTable(getNotations(), xmlSchemaNotation, xmlSchemaNotation.getQualifiedName());
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  // Loads the schema behind an include, import or redefine and merges its items into this schema.
  private void resolveInclude( List<Token> aUrls, XMLResolver aUriResolver, SchemaAnnotated aInclude, XmlSchemaGraph xmlschemagraph
  ) throws XMLStreamException, SchemaException {

    if (aInclude == null) {
        reportError(new String[] { "Object is not valid in Includes Property of XmlSchema" });
        return;
    }

    XmlSchema xmlSchemaImport = aInclude instanceof XmlSchema ? (XmlSchema)aInclude : null;

    // An include or redefine without schemaLocation has nothing to load; an import without one may
    // still match a schema already in the graph below.
    if (aInclude.getSchemaLocation() == null && xmlSchemaImport == null) {
        return;
    }

    XmlSchema2 schema = null;
    if (aInclude.getSchemaLocation() != null) {
        InputStream strm = null;
        // Without a resolver no stream is opened, so strm stays null and the include is flagged
        // unresolved after any redefine items are gathered.
        if (aUriResolver != null) {
            String loc = aInclude.getSchemaLocation();
            // A location that was already visited is not loaded again
            for (Token t: aUrls) {
                if (t.getText().equals(loc)) {
                    return;
                }
            }
            // The location is recorded before it is resolved, so one that fails to resolve is not
            // retried with the same list either.
            aUrls.add(new Token(loc));

            try {
                // resolveEntity receives no public id, the location as system id, this schema's
                // baseUri and its targetNamespace; the result is cast to InputStream.
                strm = (InputStream)aUriResolver.resolveEntity(null, loc, baseUri, targetNamespace);
            } catch (Exception e) {
                // A resolver failure is reported and then handled like a missing stream.
                reportError(new String[] { "Could not resolve schema location URI: " + loc });
                strm = null;
            }
        }
        XmlSchemaRedefine redfn = aInclude instanceof XmlSchemaRedefine ? (XmlSchemaRedefine) aInclude : null;
        // Redefine children are flagged and appended to the work list before the stream check, so
        // they compile even when the redefined schema cannot be loaded. Children of kinds other
        // than type, group and attribute group are reported instead.
        if (redfn != null) {
            for (int i = 0; i < redfn.getItems().size(); i++) {
                Component ob = redfn.getItems().get(i);
                ob.redefinedComponent = true;
                ob.redefineChild = true;
                TypeBase dST = ob instanceof TypeBase ?
                         (TypeBase)ob : null;
                XmlSchemaGroup xmlSchemaGroup = ob instanceof XmlSchemaGroup ?
                                    (XmlSchemaGroup)ob :
                                    null;
                XmlSchemaAttributeGroup xmlSchemaAttrGrp = null;
                xmlSchemaAttrGrp =
                        ob instanceof XmlSchemaAttributeGroup ?
                        (XmlSchemaAttributeGroup)ob : null;
                if (dST != null || xmlSchemaGroup != null || xmlSchemaAttrGrp != null) {
                    resolvedItems.add(ob);
                } else {
                    reportError(new String[] { "Redefinition is only allowed to simpleType, complexType, group and attributeGroup." });
                }
            }
        }
        // A missing stream sets hasUnresolved and returns here, before any namespace checks.
        if (strm == null) {
            hasUnresolved = true;
            return;
        }
        XMLStreamReader xtr = null;
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // External entities are turned off on the factory before the reader is created.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            xtr = factory.createXMLStreamReader(strm);
            // Steps past the reader's first event so that parse starts on the next one.
            if (xtr.hasNext()) xtr.next();
            // parse throws when it finds no schema element, so schema is non-null after this line;
            // the finally closes the reader in either case.
            schema = parse(xtr);
        } finally {
            if (xtr != null) xtr.close();
        }
        // The loaded schema shares this schema's graph, and its items and includes get it as their
        // parent.
        schema.context = context;
        schema.linkChildren();
        aInclude.setSchema(schema);
    }
    if (xmlSchemaImport != null) {
        // An import with neither a location nor a loaded schema takes the first schema in the
        // graph whose targetNamespace equals the import's namespace; schemas without a namespace
        // are skipped, and with no match nothing is merged.
        if (aInclude.getSchema() == null && aInclude.getSchemaLocation() == null) {
            Iterator<XmlSchema2> iterator =  xmlschemagraph.getSchemas().iterator() ;
            while (iterator.hasNext()) {
                XmlSchema2 xmlSchema2 = iterator.next();
                if (xmlSchema2.getTargetNamespace() == null || !xmlSchema2.getTargetNamespace().equals(xmlSchemaImport.getNamespace()))
                    continue;
                schema = xmlSchema2;
                schema.context = context;
                schema.linkChildren();
                aInclude.setSchema(schema);
                break;
            }
            if (schema == null) {
                return;
            }
        } else if (schema != null) {
            if (Objects.equals(getTargetNamespace(), schema.getTargetNamespace())) {
                    reportError(new String[] { "Target namespace must be different from that of included schema." });
                return;
            }
            if (!Objects.equals(schema.getTargetNamespace(), xmlSchemaImport.getNamespace())) {
                reportError(new String[] { "Attribute namespace and its importing schema's target namespace must be the same." });
                  return;
            }
        }
    } else if (schema != null) {
        if (getTargetNamespace() == null && schema.getTargetNamespace() != null) {
          reportError(new String[] { StringUtils2.format("On {0} element, targetNamespace is required to include a schema which has its own target namespace",new Object[]{ aInclude.getClass() }) });
            return;
        }

        if (getTargetNamespace() != null && schema.getTargetNamespace() == null)
            schema.setTargetNamespace(getTargetNamespace());
    }
    // Merging also walks the loaded schema's own includes.
    if (schema != null) {
        collectIncludedItems(schema, resolvedItems, aUrls, aUriResolver, xmlschemagraph);
    }
  }

  // Resolves the includes of an included schema and adds its items to this schema.
  private void collectIncludedItems(XmlSchema2 aSchema, ArrayList<Component> aSchemaList,
                   List<Token> aUrls, XMLResolver aUriResolver, XmlSchemaGraph xmlschemagraph
  ) throws SchemaException, XMLStreamException {
    // Nested includes are resolved on the included schema itself with the shared aUrls, so a
    // location seen anywhere in the chain is not loaded twice.
    for (Component item: aSchema.getIncludes()) {
        SchemaAnnotated include = (SchemaAnnotated)item;
        aSchema.resolveInclude(aUrls, aUriResolver,include, xmlschemagraph);
    }
    // Items that the nested resolves gathered in aSchema's work list come first.
    for (Component item: aSchema.resolvedItems) {
        aSchemaList.add(item);
    }
    // Then come aSchema's own items, skipping any already listed; each new one is also appended to
    // this schema's items, so a later resolve finds it directly.
    for (Component item: aSchema.getItems()) {
        if (aSchemaList.contains(item)) continue;
        aSchemaList.add(item);
        this.getItems().add(item);
    }
  }

  /**
   * Second pass over the tabled components. It sets validationId and compileStamp to the
   * compilation id, calls resolveParticle on every table entry in a fixed order (attributes,
   * attribute groups, types, elements, groups, notations) and marks the schema valid only if the
   * results sum to 0. errorCount is reset to 0 afterwards, so the count is not kept between calls.
   */
  public void validateItems() throws Exception {
    validationId = getCompilationId();
    compileStamp = validationId;
    for (Component item : (Iterable<Component>) this.getAttributes().values()) {
        errorCount += ((Component)((AttributeDecl)item)).resolveParticle(this);
    }
    for (Component item : (Iterable<Component>) this.getAttributeGroups().values()) {
      errorCount += ((Component)((XmlSchemaAttributeGroup)item)).resolveParticle(this);
    }
    for (Component item : (Iterable<Component>) getSimpleTypes().values()) {
      errorCount += ((Component)((TypeBase)item)).resolveParticle(this);
    }
    for (Component item : (Iterable<Component>) getElements().values()) {
      errorCount += ((Component)((XmlSchemaElement)item)).resolveParticle(this);
    }
    for (Component item : (Iterable<Component>) getGroups().values()) {
      errorCount += ((Component)((XmlSchemaGroup)item)).resolveParticle(this);
    }
    for (Object item : getNotations().values()) {
      errorCount += ((Component)((XmlSchemaNotation)item)).resolveParticle(this);
    }
    if (errorCount == 0) {
      valid = true;
    }
    errorCount = 0;
  }

  /**
   * Makes this schema the parent of each item and include; resolveInclude also calls it on every
   * schema it brings in.
   */
  private void linkChildren() {
    for (int i = 0; i < getItems().size(); i++) {
      getItems().get(i).setParent(this);
    }
    for (int i = 0; i < getIncludes().size(); i++) {
      getIncludes().get(i).setParent(this);
    }
  }

  /**
   * Searches the element tables of all schemas in the graph's order and returns the first hit or
   * null; only components filed by a resolve appear here.
   */
  public XmlSchemaElement findElement(QualifiedName aQName) {
      for (XmlSchema2 ss : this.context.getSchemas()) {
          XmlSchemaElement se = (XmlSchemaElement) ss.getElements().get(aQName);
          if (se == null) continue;
          return se;
      }
      return null;
  }

  /**
   * Same search over the type tables, which hold both simple and complex types.
   */
  public TypeBase findType(QualifiedName aQName) {
    for (XmlSchema2 ss : this.context.getSchemas()) {
        TypeBase stype = (TypeBase) ss.getSimpleTypes().get(aQName);
        if (stype == null) continue;
        return stype;
    }
    return null;
}
  /**
   * Same search over the attribute tables.
   */
  public AttributeDecl findAttribute(QualifiedName aQName) {
    for (XmlSchema2 ss : this.context.getSchemas()) {
        AttributeDecl atype = (AttributeDecl) ss.getAttributes().get(aQName);
        if (atype == null) continue;
        return atype;
    }
    return null;
}

  public XmlSchemaGroup findGroup(QualifiedName aQName) {
    for (XmlSchema2 ss : this.context.getSchemas()) {
        XmlSchemaGroup group = (XmlSchemaGroup) ss.getGroups().get(aQName);
        if (group != null) return group;
    }
    return null;
  }

  /**
   * An entry that is not an XmlSchemaAttributeGroup is treated like a miss, and the search goes
   * on.
   */
  public XmlSchemaAttributeGroup findAttributeGroup(QualifiedName aQName) {
    for (XmlSchema2 ss : this.context.getSchemas()) {
        Component pp = (Component)ss.getAttributeGroups().get(aQName);
        XmlSchemaAttributeGroup paobt = pp instanceof XmlSchemaAttributeGroup ? (XmlSchemaAttributeGroup)pp : null;
        if (paobt == null) continue;
        return paobt;
    }
    return null;
}

  public boolean isComplete() {
      return complete;
  }

  public PdfDict getElements() {
      return elements;
  }

  public PdfDict getAttributes() {
      return attributes;
  }

  public PdfDict getSimpleTypes() {
      return simpleTypes;
  }

  public PdfDict getAttributeGroups() {
      return attributeGroups;
  }

  public PdfDict getGroups() {
      return groups;
  }

  public Map<String, Component> getNamedComponents() {
      return namedComponents;
  }

  public PdfDict getExtras() {
      return extras;
  }

  /**
   * Asks the graph, so context must already be set.
   */
  public boolean isNotResolved (String aSlocename) {
    return !context.isResolved(aSlocename);
  }

  public String getTargetNamespace() {
      return targetNamespace;
  }

  public int getBlockDefault() {
      return blockDefault;
  }

  public int getFinalDefault() {
      return finalDefault;
  }

  public PdfDict getNotations() {
      return notations;
  }

  /**
   * The top-level items in document order.
   */
  public ArrayList<Component> getItems() {
      return items;
  }

  public ArrayList<Component> getIncludes() {
      return includes;
  }

  public void setAttributeFormDefault(int aAttributeFormDefault) {
      this.attributeFormDefault = aAttributeFormDefault;
  }

  public int getElementFormDefault() {
    return elementFormDefault;
  }

  public int getAttributeFormDefault() {
      return attributeFormDefault;
  }

  public void setVersion(String aVersion) {
      this.version = aVersion;
  }

  public void setTargetNamespace(String aTargetNamespace) {
      this.targetNamespace = aTargetNamespace;
  }

  public void setFinalDefault(int aFinalDefault) {
      this.finalDefault = aFinalDefault;
  }

  public void setElementFormDefault(int aElementFormDefault) {
      this.elementFormDefault = aElementFormDefault;
  }

  public void setBlockDefault(int aBlockDefault) {
      this.blockDefault = aBlockDefault;
  }

  /**
   * True once any schema location gave no stream during resolve.
   */
  public boolean hasUnresolvedIncludes() {
      return this.hasUnresolved;
  }

  public void setBaseUri(String aUri) {
      this.baseUri = aUri;
  }
}

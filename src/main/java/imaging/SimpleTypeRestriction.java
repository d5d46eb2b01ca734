/*
 * Models a schema simple-type restriction: parse reads it from a StAX reader, validate checks its
 * structure once per schema compilation, and deriveFacets computes the effective facet limits.
 * deriveFacets first resolves the base type into actualBaseType, copies the limits of a parent
 * restriction when the base's content is one, then applies this restriction's own facets on top,
 * collecting enumerations and patterns and compiling each pattern. The apply helpers, getValidator
 * and isFacetApplicable all read actualBaseType and the shared limit fields, so they depend on
 * resolveBase having run inside deriveFacets.
 */
package imaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import imaging.XdmTypes.ItemType;
import imaging.XdmTypes.OrderingResult;

public class SimpleTypeRestriction extends TypeDefinition {
  /**
   * Inline base type from a nested simpleType element; validate reports an error if it and a
   * non-empty baseType are both set.
   */
  private SimpleType simpleType;
  /**
   * Base type name from the base attribute, looked up in the schema only when simpleType is null.
   */
  private QualifiedName baseType;
  /**
   * Facet components in document order; deriveFacets applies them in this order, so of two facets
   * of the same kind the later one is reported as a duplicate.
   */
  private List<Component> facets = new ArrayList<Component>();
  /**
   * deriveFacets resets the five integer limits to -1, meaning absent, then overwrites them with a
   * parent restriction's values before this restriction's own facets apply.
   */
  private Integer length;
  private Integer maxLength;
  private Integer minLength;
  private Integer fractionDigits;
  private Integer totalDigits;
  /**
   * Bound values as converted by getValidator, null when absent; inherited from a parent
   * restriction like the integer limits.
   */
  private Object maxInclusive;
  private Object maxExclusive;
  private Object minInclusive;
  private Object minExclusive;
  /**
   * Bitmask of facetKind values marked fixed here or in the parent restriction; the bound and
   * min/max length helpers compare new values against inherited ones for these kinds.
   */
  private int fixedFacets;
  /** The base type resolved by the last deriveFacets: a SimpleType or a built-in type. */
  private Object actualBaseType;
  /**
   * Null unless at least one applicable enumeration facet exists; never inherited.
   */
  private String[] enumerations;
  private String[] patterns;
  /**
   * Parallel to patterns; a slot stays null when its pattern failed to compile.
   */
  private RegexPattern[] patternMatchers;

  /**
   * Reads id and base from the current element's attributes, keeping any others as unhandled, then
   * consumes child events until the element ends or an unexpected child appears. Exceptions are
   * printed and the partly filled object is returned, so the caller always gets a non-null result.
   */
  public static SimpleTypeRestriction parse(XMLStreamReader reader) {
    SimpleTypeRestriction parsed = new SimpleTypeRestriction();
    try {
      int count = reader.getAttributeCount();
      for (int i = 0; i < count; i++) {
        String name = reader.getAttributeLocalName(i);
        String value = reader.getAttributeValue(i);
        if ("id".equals(name)) {
          parsed.setId(value);
        } else if ("base".equals(name)) {
          parsed.setBaseType(SchemaUtil.resolveQName(reader, value));
        } else {
          parsed.addUnhandledAttribute(name, value);
        }
      }
      // state enforces child order: annotation is accepted only before anything else, simpleType
      // only before any facet, and every facet moves state to 3. An unknown or out-of-order
      // element ends the parse early; for example annotation after simpleType finds state 3,
      // matches no branch and returns.
      int state = 1;
      while (reader.hasNext()) {
        reader.next();
        int eventType = reader.getEventType();
        switch (eventType) {
        case 1:
          // In event 1 the child's local name picks which parser runs.
          if (state <= 1 && "annotation".equals(reader.getLocalName())) {
            state = 2;
            XmlSchemaAnnotation item = XmlSchemaAnnotation.parse(reader);
            if (item != null) {
              parsed.setAnnotation(item);
            }
          } else if (state <= 2 && "simpleType".equals(reader.getLocalName())) {
            state = 3;
            SimpleType item = SimpleType.parse(reader);
            if (item != null) {
              parsed.setSimpleType(item);
            }
          } else if (state <= 3 && "minExclusive".equals(reader.getLocalName())) {
            state = 3;
            MinExclusiveFacet item = MinExclusiveFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "minInclusive".equals(reader.getLocalName())) {
            state = 3;
            MinInclusiveFacet item = MinInclusiveFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "maxExclusive".equals(reader.getLocalName())) {
            state = 3;
            MaxExclusiveFacet item = MaxExclusiveFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "maxInclusive".equals(reader.getLocalName())) {
            state = 3;
            MaxInclusiveFacet item = MaxInclusiveFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "totalDigits".equals(reader.getLocalName())) {
            state = 3;
            TotalDigitsFacet item = TotalDigitsFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "fractionDigits".equals(reader.getLocalName())) {
            state = 3;
            Facet item = Facet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "length".equals(reader.getLocalName())) {
            state = 3;
            LengthFacet item = LengthFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "minLength".equals(reader.getLocalName())) {
            state = 3;
            MinLengthFacet item = MinLengthFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "maxLength".equals(reader.getLocalName())) {
            state = 3;
            MaxLengthFacet item = MaxLengthFacet.parse(reader);
            if (item != null) {
              parsed.getFacets().add(item);
            }
          } else if (state <= 3 && "enumeration".equals(reader.getLocalName())) {
            state = 3;
            EnumerationFacet item = EnumerationFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else if (state <= 3 && "whiteSpace".equals(reader.getLocalName())) {
            state = 3;
            WhiteSpaceFacet item = WhiteSpaceFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          } else {
            if (state > 3 || !"pattern".equals(reader.getLocalName())) {
              return parsed;
            }
            state = 3;
            PatternFacet item = PatternFacet.parse(reader);
            if (item != null) {
              parsed.facets.add(item);
            }
          }
          break;
        // Event 2 ends the parse; the loop passes over other event types.
        case 2:
          return parsed;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parsed;
  }

  public void setBaseType(QualifiedName value) {
    baseType = value;
  }

  /**
   * Returns the live list, so facets added through it are seen by validate, setParent and
   * deriveFacets.
   */
  public List<Component> getFacets() {
    return facets;
  }

  /**
   * Runs at most once per schema compilation id: a repeat call with the same id returns 0 rather
   * than the earlier error count.
   */
  @Override
  public int validate(final XmlSchema2 schema) {
    if (getCompilationId() == schema.getCompilationId()) {
      return 0;
    }
    // Errors found in this run are counted in errorCount and returned.
    errorCount = 0;
    // A base name counts as given only when it is non-null and non-empty.
    if (simpleType != null && baseType != null && !baseType.isEmpty()) {
      reportError(new String[] { "both base and simpletype can't be set" });
    }
    if (simpleType == null && baseType.isEmpty()) {
      reportError(new String[] { "one of basetype or simpletype must be present" });
    }
    if (simpleType != null) {
      // Errors of the inline type add to this count.
      errorCount += simpleType.validate(schema);
    }
    if (baseType != null && !SchemaUtil.isValidQName(baseType)) {
      reportError(new String[] { "BaseTypeName must be a XmlQualifiedName" });
    }
    // Registers this component's id in the schema's named components.
    SchemaUtil.compileId(getId(), this, schema.getNamedComponents());
    for (int i = 0; i < facets.size(); i++) {
      if (!(facets.get(i) instanceof Annotated)) {
        reportError(new String[] { "Only XmlSchemaFacet objects are allowed for Facets property" });
      }
    }
    // Stamped only after all checks, so an exception above leaves it unmarked and the next call
    // checks again.
    setCompilationId(schema.getCompilationId());
    return errorCount;
  }

  /**
   * Sets this as parent of the inline type and of each facet present at call time.
   */
  @Override
  public void setParent(Component parent) {
    super.setParent(parent);
    if (simpleType != null) {
      simpleType.setParent(this);
    }
    for (Component item : facets) {
      item.setParent(this);
    }
  }

  /**
   * Resolves the base in order of precedence: inline simpleType, a SimpleType found by name, the
   * any-type constant, then a built-in type from the two XML Schema namespaces. Returns null when
   * none apply; writeError controls both error reporting and resolution of the found type's own
   * base types.
   */
  public Object resolveBaseType(final XmlSchema2 schema, boolean writeError) throws Exception {
    Object obj = null;
    SimpleType baseSimple = simpleType;
    if (baseSimple == null) {
      TypeBase tmpAux0 = schema.findType(baseType);
      // A named type that is not a SimpleType is treated as not found.
      baseSimple = tmpAux0 instanceof SimpleType ? (SimpleType) tmpAux0 : null;
    }
    if (baseSimple != null) {
      if (writeError) {
        errorCount += baseSimple.resolveBaseTypes(schema);
      }
      obj = baseSimple;
    } else if (baseType == XsdConstants.anyTypeName) {
      obj = SimpleType.anySimpleType();
    } else if (baseType.getNamespace().equals("http://www.w3.org/2001/XMLSchema")
        || baseType.getNamespace().equals("http://www.w3.org/2003/11/xpath-datatypes")) {
      obj = BuiltInTypes.fromQualifiedName(baseType);
      // An unknown local name in a built-in namespace yields null and, with writeError, an error.
      if (obj == null && writeError) {
        reportError(new String[] { "Invalid schema type name was specified: " + baseType });
      }
    } else if (!schema.isNotResolved(baseType.getNamespace()) && writeError) {
      reportError(new String[] { "Referenced base schema type " + baseType + " was not found in the corresponding schema." });
    }
    return obj;
  }

  /**
   * Recomputes the effective limits once per validation id; a repeat call returns the stored
   * errorCount.
   */
  @Override
  public int deriveFacets(final XmlSchema2 schema) throws Exception {
    if (isValidated(schema.validationId)) {
      return errorCount;
    }
    resolveBase(schema);
    // Reset before inheriting so values from an earlier call never survive.
    length = maxLength = minLength = fractionDigits = totalDigits = -1;
    SimpleTypeRestriction parentRestriction = null;
    // A parent restriction exists only when the resolved base is a SimpleType whose content is
    // itself a restriction; any other base leaves the limits reset and fixedFacets at 0.
    if (actualBaseType instanceof SimpleType) {
      TypeDefinition tmpAux0;
      tmpAux0 = ((SimpleType) actualBaseType).getBaseType() instanceof TypeDefinition ? ((SimpleType) actualBaseType)
          .getBaseType() : null;
      parentRestriction = tmpAux0 instanceof SimpleTypeRestriction ? (SimpleTypeRestriction) tmpAux0 : null;
    }
    // Example: a parent maxLength of 10 is copied here; an own maxLength of 12 is then reported
    // and the limit stays 10, while 8 replaces it.
    if (parentRestriction != null) {
      fixedFacets = parentRestriction.fixedFacets;
      length = parentRestriction.length;
      maxLength = parentRestriction.maxLength;
      minLength = parentRestriction.minLength;
      fractionDigits = parentRestriction.fractionDigits;
      totalDigits = parentRestriction.totalDigits;
      maxInclusive = parentRestriction.maxInclusive;
      maxExclusive = parentRestriction.maxExclusive;
      minInclusive = parentRestriction.minInclusive;
      minExclusive = parentRestriction.minExclusive;
    } else {
      fixedFacets = 0;
      maxInclusive = maxExclusive = minInclusive = minExclusive = null;
    }
    // Enumerations and patterns are never inherited; they are rebuilt from this restriction's
    // facets only.
    patterns = null;
    enumerations = null;
    patternMatchers = null;
    // Bitmask of facet kinds already applied here, used to report duplicates; enumerations and
    // patterns are gathered before this check and may repeat.
    int currentValue = 0;
    List enumCollection = null;
    List patternCollection = null;
    for (int i = 0; i < facets.size(); i++) {
      Annotated facet = facets.get(i) instanceof Annotated ? (Annotated) facets.get(i) : null;
      if (facet != null) {
        // An inapplicable facet is reported and skipped, so it neither sets a kind bit nor changes
        // any limit.
        if (!isFacetApplicable(facet)) {
          facet.reportError(new String[] { facet.facetKind() + " is not a valid facet for this type" });
        } else {
          EnumerationFacet enumFacet = facets.get(i) instanceof EnumerationFacet ? (EnumerationFacet) facets.get(i) : null;
          if (enumFacet != null) {
            if (enumCollection == null) {
              enumCollection = new ArrayList();
            }
            enumCollection.add(enumFacet.getValue());
          } else {
            PatternFacet patternFacet = facets.get(i) instanceof PatternFacet ? (PatternFacet) facets.get(i) : null;
            if (patternFacet != null) {
              if (patternCollection == null) {
                patternCollection = new ArrayList();
              }
              patternCollection.add(patternFacet.getValue());
            } else if ((currentValue & facet.facetKind()) != 0) {
              facet.reportError(new String[] { "This is a duplicate '" + facet.facetKind() + "' facet." });
            } else {
              // The bit is set before applying, so applyLength and applyMaxLength receive a mask
              // holding this facet's kind and every earlier one.
              currentValue = currentValue | facet.facetKind();
              if (facet instanceof LengthFacet) {
                applyLength((LengthFacet) facet, currentValue);
              } else if (facet instanceof MaxLengthFacet) {
                applyMaxLength((MaxLengthFacet) facet, currentValue);
              } else if (facet instanceof MinLengthFacet) {
                applyMinLength((MinLengthFacet) facet, currentValue);
              } else if (facet instanceof MinInclusiveFacet) {
                minInclusive = applyBoundFacet((MinInclusiveFacet) facet, minInclusive);
              } else if (facet instanceof MaxInclusiveFacet) {
                maxInclusive = applyBoundFacet((MaxInclusiveFacet) facet, maxInclusive);
              } else if (facet instanceof MinExclusiveFacet) {
                minExclusive = applyBoundFacet((MinExclusiveFacet) facet, minExclusive);
              } else if (facet instanceof MaxExclusiveFacet) {
                maxExclusive = applyBoundFacet((MaxExclusiveFacet) facet, maxExclusive);
              } else if (facet instanceof Facet) {
                applyFractionDigits((Facet) facet);
              } else if (facet instanceof TotalDigitsFacet) {
                applyTotalDigits((TotalDigitsFacet) facet);
              }
              // Recorded after applying, so a facet's own fixed mark constrains only restrictions
              // that later inherit fixedFacets.
              if (facet.isFixed()) {
                fixedFacets = fixedFacets | facet.facetKind();
              }
            }
          }
        }
      }
    }
    if (enumCollection != null) {
      enumerations = (String[]) enumCollection.toArray(new String[enumCollection.size()]);
    }
    if (patternCollection != null) {
      patterns = (String[]) patternCollection.toArray(new String[patternCollection.size()]);
      // Sized like patterns so indexes line up even when a pattern fails to compile.
      patternMatchers = new RegexPattern[patternCollection.size()];
      for (int i = 0; i < patterns.length; i++) {
        try {
          String correctPattern = patterns[i];
          StringBuilder sb = null;
          // segmentStart marks the first character not yet copied; sb is created only on the first
          // replacement, so a pattern without these escapes is used unchanged.
          int segmentStart = 0;
          // Replace the schema escapes \C, \I, \c and \i with equivalent character classes
          for (int j = 0; j < correctPattern.length(); j++) {
            // A lone backslash as the last character is left as is.
            if (correctPattern.charAt(j) == '\\' && correctPattern.length() > j + 1) {
              String wildcardRepl = null;
              switch (correctPattern.charAt(j + 1)) {
              case 67:
                wildcardRepl = "[^\\p{L}\\p{N}_\\.\\-:]";
                break;
              case 73:
                wildcardRepl = "[^\\p{L}_]";
                break;
              case 99:
                wildcardRepl = "[\\p{L}\\p{N}_\\.\\-:]";
                break;
              case 105:
                wildcardRepl = "[\\p{L}_]";
                break;
              }
              // Example: for a\cb, the escape at index 1 copies "a", appends its character class
              // and sets segmentStart to 3, and the tail then adds "b".
              if (wildcardRepl != null) {
                if (sb == null) {
                  sb = new StringBuilder();
                }
                sb.append(correctPattern, segmentStart, j);
                sb.append(wildcardRepl);
                segmentStart = j + 2;
              }
              // The escaped character is consumed, so "\\i" stays a literal backslash and 'i'.
              j++;
            }
          }
          if (sb != null) {
            sb.append(correctPattern, segmentStart, correctPattern.length());
            correctPattern = sb.toString();
          }
          // Anchored at both ends before compiling; a compile failure is reported and the
          // remaining patterns are still tried.
          RegexPattern regex = new RegexPattern("^" + correctPattern + "$");
          patternMatchers[i] = regex;
        } catch (Exception e) {
          reportError(new String[] { "Invalid regular expression pattern was specified." + e.getMessage() });
        }
      }
    }
    // Set only after every facet is processed, so the early return at the top sees a finished
    // result.
    validationId = schema.validationId;
    return errorCount;
  }

  /**
   * Accepts the trimmed value as an int. A non-positive value, or one above a positive inherited
   * limit, is reported but still stored; for example inherited 5 and own 7 reports an error and
   * leaves 7. Unparsable text is reported and leaves the limit unchanged.
   */
  private void applyTotalDigits(TotalDigitsFacet item) {
    if (item != null) {
      try {
        Integer number = Integer.parseInt(item.getValue().trim());
        if (number <= 0) {
          item.reportError(new String[] { StringUtils2.format("The value '{0}' is an invalid totalDigits value", new Object[] { number }) });
        }
        if (totalDigits > 0 && number > totalDigits) {
          item.reportError(new String[] { StringUtils2.format("The value '{0}' is not a valid restriction of the base totalDigits facet '{1}'",
              new Object[] { number, totalDigits }) });
        }
        totalDigits = number;
      } catch (NumberFormatException e) {
        item.reportError(new String[] { StringUtils2.format("The value '{0}' is an invalid totalDigits facet specification",
            new Object[] { item.getValue().trim() }) });
      }
    }
  }

  /**
   * Same scheme as applyTotalDigits except that 0 is allowed and an inherited 0 also restricts:
   * inherited 0 and own 2 reports an error and stores 2.
   */
  private void applyFractionDigits(Facet item) {
    if (item != null) {
      try {
        Integer number = Integer.parseInt(item.getValue().trim());
        if (number < 0) {
          item.reportError(new String[] { StringUtils2.format("The value '{0}' is an invalid fractionDigits value", new Object[] { number }) });
        }
        if (fractionDigits >= 0 && number > fractionDigits) {
          item.reportError(new String[] { StringUtils2.format("The value '{0}' is not a valid restriction of the base fractionDigits facet '{1}'",
              new Object[] { number, fractionDigits }) });
        }
        fractionDigits = number;
      } catch (NumberFormatException e) {
        item.reportError(new String[] { StringUtils2.format("The value '{0}' is an invalid fractionDigits facet specification",
            new Object[] { item.getValue().trim() }) });
      }
    }
  }

  /**
   * Converts the facet value with parseValue. A value that fails conversion is reported and null
   * is returned, and the caller stores that null in place of the inherited bound. When the kind is
   * fixed and an inherited value exists, a value the validator does not rate equal is reported but
   * still returned.
   */
  private Object applyBoundFacet(Annotated item, Object baseValue) {
    Object num = parseValue(item.getValue());
    if (num != null) {
      if ((fixedFacets & item.facetKind()) != 0 && baseValue != null && getValidator().compare(num, baseValue) != OrderingResult.EQUAL) {
        item.reportError(new String[] {
            StringUtils2.format("{0} is not the same as fixed parent {1} facet.", new Object[] { item.getValue(), item.facetKind() }) });
      }
      return num;
    }
    item.reportError(new String[] { StringUtils2.format("The value '{0}' is not valid against the base type.", new Object[] { item.getValue() }) });
    return null;
  }

  /**
   * Returns null when there is no validator, when conversion throws, or when the parent
   * restriction's isValidValue rejects the string; otherwise the converted value.
   */
  private Object parseValue(String stringValue) {
    ItemType validator = getValidator();
    Object value = null;
    if (validator != null) {
      try {
        value = validator.convert(stringValue, null, null);
        // A base that is not a SimpleType, such as a built-in type, returns the converted value
        // directly.
        if (!(actualBaseType instanceof SimpleType)) {
          return value;
        }
        TypeDefinition tmpAux0;
        tmpAux0 = ((SimpleType) actualBaseType).getBaseType() instanceof TypeDefinition ? ((SimpleType) actualBaseType)
            .getBaseType() : null;
        SimpleTypeRestriction resType = tmpAux0 instanceof SimpleTypeRestriction ? (SimpleTypeRestriction) tmpAux0 : null;
        // Likewise when the base's content is not a restriction.
        if (resType == null) {
          return value;
        }
        if (!resType.isValidValue(stringValue, null, null)) {
          return null;
        }
      } catch (Exception e) {
        value = null;
      }
    }
    return value;
  }

  private boolean isValidValue(String stringValue, final Object writer, final Object ctx) {
    SimpleType sl = actualBaseType instanceof SimpleType ? (SimpleType) actualBaseType : null;
    ListType listType = sl != null && sl.getBaseType() instanceof ListType ? (ListType) sl.getBaseType() : null;
    if (listType != null) {
      return isValidAtomic(stringValue, writer, ctx);
    } else {
      return isValidSimple(stringValue, writer, ctx);
    }
  }

  private boolean isValidSimple(final String stringValue, final Object writer, final Object ctx) {
    return true;
  }

  private boolean isValidAtomic(final String stringValue, final Object writer, final Object ctx) {
    return true;
  }

  /**
   * Finds the ItemType that converts and compares values: the base itself if it is one, otherwise
   * the nearest ItemType up the chain of parent restrictions. A base whose content is a list, a
   * union or anything else yields null; a non-ItemType base is treated as a SimpleType.
   */
  private ItemType getValidator() {
    ItemType tmpAux = actualBaseType instanceof ItemType ? (ItemType) actualBaseType : null;
    ItemType vtype = tmpAux;
    if (vtype != null) {
      return vtype;
    }
    TypeDefinition tmpAux0;
    tmpAux0 = ((SimpleType) actualBaseType).getBaseType() instanceof TypeDefinition ? ((SimpleType) actualBaseType).getBaseType()
        : null;
    SimpleTypeRestriction resType = tmpAux0 instanceof SimpleTypeRestriction ? (SimpleTypeRestriction) tmpAux0 : null;
    if (resType != null) {
      return resType.getValidator();
    }
    if (!(tmpAux0 instanceof ListType) && !(tmpAux0 instanceof UnionType)) {
      return null;
    }
    return null;
  }

  /**
   * Rejects the facet when a length limit is set, here or inherited. Otherwise the value must
   * equal a fixed inherited minLength and may not fall below the inherited one: inherited 3 and
   * own 2 is reported and keeps 3, own 5 stores 5. The stored value is then checked against 0 and
   * against maxLength.
   */
  private void applyMinLength(MinLengthFacet item, int currentValue) {
    if (item != null) {
      try {
        if (length >= 0) {
          item.reportError(new String[] { "It is an error for both length and minLength or maxLength to be present." });
        } else {
          Integer number = Integer.parseInt(item.getValue().trim());
          if ((fixedFacets & 2) != 0 && !number.equals(minLength)) {
            item.reportError(new String[] {
                StringUtils2.format("The value '{0}' is not the same as the fixed value '{1}' on the base type", new Object[] { item.getValue().trim(), minLength }) });
          }
          if (number < minLength) {
            item.reportError(new String[] {
                StringUtils2.format("The value '{0}' is not a valid restriction of the value '{1}' on the base minLength facet", new Object[] {
                    item.getValue().trim(), minLength }) });
          } else {
            minLength = number;
          }
          if (minLength < 0) {
            item.reportError(new String[] { "The value '" + minLength + "' is an invalid minLength" });
          }
          if (maxLength >= 0 && minLength > maxLength) {
            item.reportError(new String[] { "minLength is greater than maxLength." });
          }
        }
      } catch (NumberFormatException e) {
        item.reportError(new String[] { "The value '" + item.getValue() + "' is an invalid minLength facet specification" });
      }
    }
  }

  /**
   * Conflict with length is read from bit 1 of the mask of kinds applied here. A value larger than
   * a positive inherited maxLength is reported and not stored, while an inherited 0 does not
   * restrict. The result is checked against 0 and against minLength.
   */
  private void applyMaxLength(MaxLengthFacet item, int currentValue) {
    if (item != null) {
      try {
        if ((currentValue & 1) != 0) {
          item.reportError(new String[] { "It is an error for both length and minLength or maxLength to be present." });
        } else {
          Integer number = Integer.parseInt(item.getValue().trim());
          if ((fixedFacets & 4) != 0 && !number.equals(maxLength)) {
            item.reportError(new String[] {
                StringUtils2.format("The value '{0}' is not the same as the fixed value '{1}' on the base type", new Object[] { item.getValue().trim(), maxLength }) });
          }
          if (maxLength > 0 && number > maxLength) {
            item.reportError(new String[] {
                StringUtils2.format("The value '{0}' is not a valid restriction of the value '{1}' on the base maxLength facet", new Object[] {
                    item.getValue().trim(), maxLength }) });
          } else {
            maxLength = number;
          }
          if (maxLength < 0) {
            item.reportError(new String[] { "The value '" + maxLength + "' is an invalid maxLength" });
          }
          if (minLength >= 0 && minLength > maxLength) {
            item.reportError(new String[] { "minLength is greater than maxLength." });
          }
        }
      } catch (NumberFormatException e) {
        item.reportError(new String[] { "The value '" + item.getValue() + "' is an invalid maxLength facet specification" });
      }
    }
  }

  /**
   * Rejects the facet when currentValue has any bit of 6 set; otherwise stores the parsed value,
   * reporting a negative one but keeping it.
   */
  private void applyLength(LengthFacet item, int currentValue) {
    if (item != null) {
      try {
        if ((currentValue & 6) != 0) {
          item.reportError(new String[] { "It is an error for both length and minLength or maxLength to be present." });
        } else {
          length = Integer.parseInt(item.getValue().trim());
          if (length < 0) {
            item.reportError(new String[] { "The value '" + length + "' is an invalid length" });
          }
        }
      } catch (NumberFormatException e) {
        item.reportError(new String[] { "The value '" + item.getValue() + "' is an invalid length facet specification, " + e.getMessage() });
      }
    }
  }

  /**
   * Decides by the resolved base: an ItemType answers through matchesFlags. A SimpleType base
   * defers recursively to a parent restriction, allows a list base only facets whose kind shares a
   * bit with 63, and allows a union base only pattern and enumeration. A null base or any other
   * content gives false.
   */
  private boolean isFacetApplicable(Annotated item) {
    ItemType vtype = actualBaseType instanceof ItemType ? (ItemType) actualBaseType : null;
    if (vtype != null) {
      return vtype.matchesFlags(item);
    } else if (actualBaseType != null) {
      TypeDefinition tmpAux;
      tmpAux = ((SimpleType) actualBaseType).getBaseType() instanceof TypeDefinition ? ((SimpleType) actualBaseType).getBaseType() : null;
      TypeDefinition parentValidator = tmpAux;
      if (parentValidator != null) {
        SimpleTypeRestriction resType = parentValidator instanceof SimpleTypeRestriction ? (SimpleTypeRestriction) parentValidator : null;
        // The resType == this guard stops a restriction from recursing into itself.
        if (resType == null || resType == this) {
          ListType listType = parentValidator instanceof ListType ? (ListType) parentValidator : null;
          if (listType != null) {
            return (item.facetKind() & 63) != 0;
          } else {
            UnionType unionType = parentValidator instanceof UnionType ? (UnionType) parentValidator : null;
            if (unionType != null) {
              return item instanceof PatternFacet || item instanceof EnumerationFacet;
            }
          }
        } else {
          return resType.isFacetApplicable(item);
        }
      }
    }
    return false;
  }

  /**
   * Resolves with errors enabled and stores the result that every later helper reads.
   */
  private void resolveBase(final XmlSchema2 schema) throws Exception {
    actualBaseType = resolveBaseType(schema, true);
  }

  public void setSimpleType(SimpleType simpleType) {
    this.simpleType = simpleType;
  }
}

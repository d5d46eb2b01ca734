package imaging;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamReader;

/**
 * Helpers shared by the schema objects: the values of schema attributes (form, derivation sets,
 * booleans, processContents), NCName checks, and the id and name tables filled while compiling.
 */
class SchemaUtil {
    private SchemaUtil() {
    }

    /** "qualified" 1, "unqualified" 2, anything else 0 (none). */
    static int parseForm(String value) {
        if ("qualified".equals(value))
            return 1;
        if ("unqualified".equals(value))
            return 2;
        return 0;
    }

    /**
     * A whitespace separated derivation set: substitution 1, extension 2, restriction 4, list 8,
     * union 16; "#all" 255, an empty value 0.
     */
    static int parseDerivationFlags(String value, String attributeName) {
        int flags = 0;
        // Splitting a blank value gives one empty token, which the "" case turns into 0. A null
        // value throws. Example: "extension restriction" gives 2 | 4 = 6.
        for (String token : value.trim().split("\\s+")) {
            switch (token) {
            case "":
                break;
            case "#all":
                // 255 sets every bit, a superset of the five named flags (31).
                flags |= 255;
                break;
            case "substitution":
                flags |= 1;
                break;
            case "extension":
                flags |= 2;
                break;
            case "restriction":
                flags |= 4;
                break;
            case "list":
                flags |= 8;
                break;
            case "union":
                flags |= 16;
                break;
            default:
                // Any unknown token rejects the whole value, and the message names the attribute.
                throw new IllegalArgumentException("Invalid " + attributeName + " value: " + token);
            }
        }
        return flags;
    }

    static int parseDerivationSet(String attributeName, String value) {
        // Same as parseDerivationFlags with the arguments in the other order.
        return parseDerivationFlags(value, attributeName);
    }

    /** An xs:boolean: "true" or "1". */
    static boolean parseBoolean(String value) {
        String s = value.trim();
        // Surrounding whitespace is ignored. "false", "0" and any other text give false.
        return "true".equals(s) || "1".equals(s);
    }

    /** "skip" 1, "lax" 2, "strict" 3, anything else 0 (none, later taken as strict). */
    static int parseProcessContents(String value) {
        // Matched as written: no trimming, case-sensitive.
        if ("skip".equals(value))
            return 1;
        if ("lax".equals(value))
            return 2;
        if ("strict".equals(value))
            return 3;
        return 0;
    }

    static boolean isNcName(String name) {
        if (name == null || name.length() == 0)
            return false;
        char first = name.charAt(0);
        // A name cannot start with a digit, '.' or '-'. A colon is never accepted anywhere.
        // Example: "a-b.c" passes, "1a" and "x:y" fail.
        if (!Character.isLetter(first) && first != '_')
            return false;
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_'
                    && Character.getType(c) != Character.NON_SPACING_MARK
                    && Character.getType(c) != Character.COMBINING_SPACING_MARK)
                return false;
        }
        return true;
    }

    static boolean isNCName(String name) {
        // Same check under the other spelling.
        return isNcName(name);
    }

    /** Keeps the attributes of the reader's element that are in a namespace other than XSD. */
    static void readUnhandledAttribute(XMLStreamReader reader, Component target) {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String ns = reader.getAttributeNamespace(i);
            // Attributes with no namespace are skipped along with XSD ones.
            if (ns != null && ns.length() > 0 && !XmlNamespaces.XSD_URI.equals(ns))
                target.addUnhandledAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
    }

    /** Enters the object under its name; a name already in the table is reported on the object. */
    static void addToTable(PdfDict table, Component item, QualifiedName name) {
        // The first item entered keeps the name; a later one is reported on itself and not
        // entered.
        if (table.containsKey(name)) {
            item.reportError("Named item " + name + " was already contained in the schema object table.");
            return;
        }
        table.put(name, item);
    }

    /** Enters the object under its id; a missing id is fine, an invalid or repeated one is reported. */
    static void compileId(String id, Component item, Map<String, Component> ids) {
        if (id == null)
            return;
        // An invalid or repeated id is reported and left out of the table.
        if (!isNcName(id))
            item.reportError(id + " is not a valid id attribute");
        else if (ids.containsKey(id))
            item.reportError("Duplicate id attribute " + id);
        else
            ids.put(id, item);
    }

    /**
     * Reads a "prefix:local" name, the prefix resolved against the reader's namespaces as they
     * are at its current element; no prefix takes the default namespace.
     */
    static QualifiedName resolveQName(XMLStreamReader reader, String value) {
        String s = value.trim();
        int colon = s.indexOf(':');
        // No colon looks up the default namespace. Otherwise the text before the first colon is
        // the prefix. Example: "xs:string" gives prefix "xs", local part "string".
        String ns = reader.getNamespaceURI(colon < 0 ? "" : s.substring(0, colon));
        // With no colon, colon + 1 is 0, so the whole trimmed text is the local part.
        return new QualifiedName(ns, s.substring(colon + 1));
    }

    /** A whitespace separated list; an empty or blank value gives no tokens. */
    static String[] splitList(String value) {
        String s = value.trim();
        // Checked first because splitting an empty string would give one empty token.
        return s.length() == 0 ? new String[0] : s.split("\\s+");
    }

    /** An xs:anyURI: a URI reference once spaces are escaped. */
    static boolean isAnyUri(String value) {
        try {
            // Only spaces are escaped; any other character the URI parser rejects makes the value
            // fail.
            new java.net.URI(value.trim().replace(" ", "%20"));
            return true;
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    /** The name part of a qualified name must be an NCName. */
    static boolean isValidQName(QualifiedName name) {
        return name != null && isNcName(name.getLocalPart());
    }

    /** A name that stands for one of the XML Schema built-in datatypes. */
    static boolean isBuiltInType(QualifiedName name) {
        return name != null && BuiltInTypes.fromQualifiedName(name) != null;
    }

    /** Enters an attribute use under its name; a name already used is reported on the attribute. */
    static void addAttributeUse(AttributeUseMap uses, Component attribute, QualifiedName name) {
        if (uses.get(name) != null) {
            attribute.reportError("Duplicate attributes was found for '" + name + "'");
            return;
        }
        uses.put(name, attribute);
    }

    /** The attribute groups being resolved on this thread, to stop a group that refers to itself. */
    private static final ThreadLocal<Set<Component>> resolvingGroups = new ThreadLocal<Set<Component>>() {
        @Override
        protected Set<Component> initialValue() {
            // Identity-based, so groups are matched by reference rather than equals. Per thread,
            // so compiles on different threads do not see each other's groups.
            return Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
        }
    };

    /**
     * Fills uses with the attributes declared in the list and those of the attribute groups it
     * refers to. The wildcard in effect comes back in wildcard[0]: the own anyAttribute, else that
     * of a referenced group. A group reference that names redefined resolves to it instead of the
     * schema's group. With skipEquivalent, names already in uses (from the base type) are kept.
     * Returns the number of errors found.
     */
    static int resolveAttributes(AttributeUseMap uses, XmlSchema2 schema, List<Component> attributes,
            Wildcard anyAttribute, Wildcard[] wildcard, Component redefined, boolean skipEquivalent) throws Exception {
        int errors = 0;
        // A wildcard already in the slot stays; the own anyAttribute only fills an empty slot.
        if (anyAttribute != null && wildcard[0] == null)
            wildcard[0] = anyAttribute;
        AttributeUseMap declared = new AttributeUseMap();
        for (Component item : attributes) {
            if (item instanceof AttributeGroupRef) {
                QualifiedName ref = ((AttributeGroupRef) item).getRef();
                // A reference to the redefined group's own name resolves to the redefined group
                // rather than the schema's.
                XmlSchemaAttributeGroup group = redefined instanceof XmlSchemaAttributeGroup
                        && sameName(((XmlSchemaAttributeGroup) redefined).getQualifiedName(), ref)
                        ? (XmlSchemaAttributeGroup) redefined : schema.findAttributeGroup(ref);
                if (group == null) {
                    item.reportError("Referenced attribute group " + ref + " was not found in the corresponding schema.");
                    errors++;
                    continue;
                }
                // add fails when the group is already being resolved on this thread; that
                // reference is reported, counted and skipped.
                if (!resolvingGroups.get().add(group)) {
                    group.reportError("Attribute group recursion was found: " + ref);
                    errors++;
                    continue;
                }
                // Removed in finally, even on an exception, so a sibling reference to the same
                // group later in the list is not taken as recursion.
                try {
                    errors += group.validate(schema);
                } finally {
                    resolvingGroups.get().remove(group);
                }
                // With no own anyAttribute, each group's wildcard replaces the one before, so the
                // last group's wildcard wins.
                if (anyAttribute == null && group.getResolvedWildcard() != null)
                    wildcard[0] = group.getResolvedWildcard();
                for (Component use : group.getAttributeUses().getValues()) {
                    QualifiedName name = ((AttributeDecl) use).getQualifiedName();
                    // With skipEquivalent, names already in uses are left as they are. Otherwise a
                    // repeat is reported by addAttributeUse but not counted.
                    if (!skipEquivalent || uses.get(name) == null)
                        addAttributeUse(uses, use, name);
                }
            } else if (item instanceof AttributeDecl) {
                AttributeDecl attribute = (AttributeDecl) item;
                QualifiedName name = attribute.getQualifiedName();
                errors += attribute.resolveParticle(schema);
                // A name repeated within this list is counted here, and the later declaration
                // replaces the earlier one in declared.
                if (declared.get(name) != null) {
                    attribute.reportError("Duplicate attributes was found for '" + name + "'");
                    errors++;
                }
                declared.put(name, attribute);
                if (!skipEquivalent || uses.get(name) == null)
                    addAttributeUse(uses, attribute, name);
            } else {
                item.reportError("Only attributes and attribute group references are allowed here.");
                errors++;
            }
        }
        // Validated after the loop, whether or not a group supplied a wildcard.
        if (anyAttribute != null)
            errors += anyAttribute.validate(schema);
        return errors;
    }

    private static boolean sameName(QualifiedName a, QualifiedName b) {
        // Both the full string form and the local part must match; a null on either side never
        // matches.
        return a != null && b != null && a.toString().equals(b.toString()) && a.getLocalPart().equals(b.getLocalPart());
    }
}

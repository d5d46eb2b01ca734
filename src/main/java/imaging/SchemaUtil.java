package imaging;

import java.util.Map;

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
        for (String token : value.trim().split("\\s+")) {
            switch (token) {
            case "":
                break;
            case "#all":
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
                throw new IllegalArgumentException("Invalid " + attributeName + " value: " + token);
            }
        }
        return flags;
    }

    static int parseDerivationSet(String attributeName, String value) {
        return parseDerivationFlags(value, attributeName);
    }

    /** An xs:boolean: "true" or "1". */
    static boolean parseBoolean(String value) {
        String s = value.trim();
        return "true".equals(s) || "1".equals(s);
    }

    /** "skip" 1, "lax" 2, "strict" 3, anything else 0 (none, later taken as strict). */
    static int parseProcessContents(String value) {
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
        return isNcName(name);
    }

    /** Keeps the attributes of the reader's element that are in a namespace other than XSD. */
    static void readUnhandledAttribute(XMLStreamReader reader, Component target) {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String ns = reader.getAttributeNamespace(i);
            if (ns != null && ns.length() > 0 && !XmlNamespaces.XSD_URI.equals(ns))
                target.addUnhandledAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
    }

    /** Enters the object under its name; a name already in the table is reported on the object. */
    static void addToTable(PdfDict table, Component item, QualifiedName name) {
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
        if (!isNcName(id))
            item.reportError(id + " is not a valid id attribute");
        else if (ids.containsKey(id))
            item.reportError("Duplicate id attribute " + id);
        else
            ids.put(id, item);
    }
}

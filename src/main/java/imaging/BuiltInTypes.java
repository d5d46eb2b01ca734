package imaging;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in datatypes of XML Schema, looked up by qualified name. Each has the tokenized type
 * code of its values: 0 CDATA, 1 ID, 6 NMTOKEN, 10 QName, 11 NCName, 12 none.
 */
public abstract class BuiltInTypes
{
    private static final String XS = "http://www.w3.org/2001/XMLSchema";
    private static final String XDT = "http://www.w3.org/2003/11/xpath-datatypes";
    /**
     * Filled only by the static block below and only read afterwards.
     */
    private static final Map<String, BuiltInTypes> byName = new HashMap<String, BuiltInTypes>();

    /**
     * Stays 12 for an instance that is never registered.
     */
    private int typeCode = 12;

    public abstract TypeKind getPrimitiveType();

    public int getTypeCode() {
        return typeCode;
    }

    /**
     * The built-in datatype of that name, or null when the name is none.
     */
    public static BuiltInTypes fromQualifiedName(QualifiedName name) {
        return name == null ? null : byName.get(keyOf(name.getNamespace(), name.getLocalPart()));
    }

    private static String keyOf(String ns, String localName) {
        return "{" + ns + "}" + localName;
    }

    private static void register(String ns, String localName, BuiltInTypes type, int typeCode) {
        // The code is stored on the instance itself, so each instance must be registered under a
        // single name.
        type.typeCode = typeCode;
        byName.put(keyOf(ns, localName), type);
    }

    static {
        // Only the names registered below can be found. Each code must be one of those listed on
        // the class.
        register(XS, "anySimpleType", new XdmTypes.AnySimpleType(), 12);
        register(XS, "string", new XdmTypes.StringLikeType(), 0);
        register(XS, "normalizedString", new XdmTypes.NormalizedStringType(), 0);
        register(XS, "token", new XdmTypes.TokenType(), 0);
        register(XS, "language", new XdmTypes.LanguageType(), 0);
        register(XS, "Name", new XdmTypes.NameType(), 0);
        register(XS, "NCName", new XdmTypes.NcNameType(), 11);
        register(XS, "NMTOKEN", new XdmTypes.NmTokenType(), 6);
        register(XS, "ID", new XdmTypes.IdType(), 1);
        register(XS, "QName", new XdmTypes.QNameType(), 10);
        register(XS, "anyURI", new XdmTypes.AnyUriType(), 12);
        register(XS, "boolean", new XdmTypes.BooleanType(), 12);
        register(XS, "decimal", new XdmTypes.DecimalType(), 12);
        register(XS, "integer", new XdmTypes.IntegerType(), 12);
        register(XS, "nonPositiveInteger", new XdmTypes.NonPositiveIntegerType(), 12);
        register(XS, "negativeInteger", new XdmTypes.NegativeIntegerType(), 12);
        register(XS, "nonNegativeInteger", new XdmTypes.NonNegativeIntegerType(), 12);
        register(XS, "positiveInteger", new XdmTypes.PositiveIntegerType(), 12);
        register(XS, "long", new XdmTypes.LongType(), 12);
        register(XS, "int", new XdmTypes.IntType(), 12);
        register(XS, "short", new XdmTypes.ShortType(), 12);
        register(XS, "byte", new XdmTypes.ByteType(), 12);
        register(XS, "unsignedLong", new XdmTypes.UnsignedLongType(), 12);
        register(XS, "double", new XdmTypes.DoubleType(), 12);
        register(XS, "float", new XdmTypes.FloatType(), 12);
        register(XS, "duration", new XdmTypes.DurationType(), 12);
        register(XS, "dateTime", new XdmTypes.DateTimeType(), 12);
        register(XS, "date", new XdmTypes.DateType(), 12);
        register(XS, "time", new XdmTypes.TimeType(), 12);
        register(XS, "gYear", new XdmTypes.GYearType(), 12);
        register(XS, "gDay", new XdmTypes.GDayType(), 12);
        register(XS, "base64Binary", new XdmTypes.Base64BinaryType(), 12);
        register(XS, "hexBinary", new XdmTypes.HexBinaryType(), 12);
        // These two are registered under the XPath datatypes namespace, so looking them up under
        // XS gives null.
        register(XDT, "dayTimeDuration", new XdmTypes.DayTimeDurationType(), 12);
        register(XDT, "untypedAtomic", new XdmTypes.UntypedAtomicType(), 12);
    }
}

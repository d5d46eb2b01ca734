package imaging;

import java.lang.reflect.Modifier;

/**
 * Reflection checks on the types that data sources and members expose.
 */
class TypeChecks {
    static boolean isVoid(Class type) {
        // Both the primitive void and its wrapper Void count.
        return type == void.class || type == Void.class;
    }

    /** True when the type and every class enclosing it are public. */
    static boolean isPublicChain(Class type) {
        // A public class nested in a non-public class gives false.
        for (Class t = type; t != null; t = t.getEnclosingClass()) {
            if (!Modifier.isPublic(t.getModifiers()))
                return false;
        }
        return true;
    }

    /** True for a generic type definition, that is a class that declares type parameters. */
    static boolean isGeneric(Class type) {
        return type.getTypeParameters().length > 0;
    }
}

package imaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * A reflected public member offered for binding: its kind (1 constructor, 2 method, 6 field), its
 * parameter signature and the value that the invoker receives for it (the member itself or a
 * proxy id). The resolver it is bound to becomes the owner that invokes it.
 */
class MemberCandidate extends BoundMember {
    private Member member;

    MemberCandidate(Object value, Member member, int kind, TypedValue[] parameters) {
        super(null, value, kind, new DeclaredType(member), parameters);
        this.member = member;
    }

    /**
     * The type a member yields with its declared type arguments, e.g. List<Item> for a getter of
     * items, which a foreach over its result takes the element type from.
     */
    private static final class DeclaredType extends ClassInfo {
        private final Type genericType;

        DeclaredType(Member member) {
            super(valueTypeOf(member));
            if (member instanceof Method)
                genericType = ((Method) member).getGenericReturnType();
            else if (member instanceof Field)
                genericType = ((Field) member).getGenericType();
            else
                genericType = member.getDeclaringClass();
        }

        @Override
        Type getGenericType() {
            return genericType;
        }
    }

    private static Class valueTypeOf(Member member) {
        if (member instanceof Method)
            return ((Method) member).getReturnType();
        if (member instanceof Field)
            return ((Field) member).getType();
        return member.getDeclaringClass();
    }

    String getName() {
        return member.getName();
    }

    int getKind() {
        return getIndex();
    }

    boolean isStatic() {
        return Modifier.isStatic(member.getModifiers());
    }

    TypedValue[] getParameters() {
        return getAttributes();
    }

    /**
     * Ranks the declaring class by how far it lies from the root of the hierarchy: a member of a
     * subclass is shallower (a lower number) than the member it hides in a base class.
     */
    int getDepth() {
        int depth = 0;
        for (Class c = member.getDeclaringClass(); c != null; c = c.getSuperclass())
            depth--;
        return depth;
    }

    @Override
    boolean isVarArgs() {
        if (member instanceof Method)
            return ((Method) member).isVarArgs();
        if (member instanceof Constructor)
            return ((Constructor) member).isVarArgs();
        return false;
    }

    void bindTo(MemberResolver resolver) {
        setOwner(resolver);
    }
}

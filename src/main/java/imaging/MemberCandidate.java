package imaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

/**
 * A reflected public member offered for binding: its kind (1 constructor, 2 method, 6 field), its
 * parameter signature and the value that the invoker receives for it (the member itself or a
 * proxy id). The resolver it is bound to becomes the owner that invokes it.
 */
class MemberCandidate extends BoundMember {
    private Member member;
    private ClassInfo boundType;

    /**
     * The value type comes from the member's declared generic type; no bound type is set until
     * forReceiver makes a copy.
     */
    MemberCandidate(Object value, Member member, int kind, TypedValue[] parameters) {
        super(null, value, kind, new DeclaredType(member), parameters);
        this.member = member;
    }

    /**
     * A copy that shares the member and kind but reports boundType as its value type.
     */
    private MemberCandidate(MemberCandidate other, Type boundType) {
        super(other);
        this.member = other.member;
        this.boundType = new DeclaredType(boundType);
    }

    /**
     * The member as a receiver of a parameterized type binds it: a result typed by a type variable
     * of the receiver's class is the receiver's type argument (get on a List<Item> gives an Item), a
     * wildcard its upper bound (on a List<? extends Item> an Item too).
     */
    static BoundMember forReceiver(ClassInfo receiver, BoundMember member) {
        // A member that is not a MemberCandidate, or a receiver that is not parameterized, comes
        // back unchanged.
        if (!(member instanceof MemberCandidate) || !(receiver.getGenericType() instanceof ParameterizedType))
            return member;
        ParameterizedType declared = (ParameterizedType) receiver.getGenericType();
        // The index is -1 when the result type is not one of the raw class's type parameters, e.g.
        // a concrete String return.
        int i = Arrays.asList(((Class) declared.getRawType()).getTypeParameters()).indexOf(member.getValueType().getGenericType());
        Type argument = i < 0 ? null : declared.getActualTypeArguments()[i];
        // An unbounded or "? super" wildcard has Object as its upper bound, so the result binds to
        // Object.
        if (argument instanceof WildcardType)
            argument = ((WildcardType) argument).getUpperBounds()[0];
        // A type variable or generic array as the argument leaves the member unbound.
        return argument instanceof Class || argument instanceof ParameterizedType ? new MemberCandidate((MemberCandidate) member, argument) : member;
    }

    @Override
    ClassInfo getValueType() {
        return boundType != null ? boundType : super.getValueType();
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

        DeclaredType(Type type) {
            // Precondition: type is a Class or ParameterizedType, as forReceiver ensures; anything
            // else fails the cast.
            super(type instanceof ParameterizedType ? (Class) ((ParameterizedType) type).getRawType() : (Class) type);
            genericType = type;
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
        // The kind (1, 2 or 6) is held in the base's index slot.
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
        // Counts every class up to and including Object, negated: a member of a direct subclass of
        // Object gives -2, one of Object gives -1.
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
        // Fields are never var-args.
        return false;
    }

    void bindTo(MemberResolver resolver) {
        setOwner(resolver);
    }
}

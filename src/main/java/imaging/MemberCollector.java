/*
 * Gathers the public constructors, methods and fields of a class through reflection, in that
 * order, into an array of MemberCandidate objects. Only members that pass the ArrayAccess and
 * TypeChecks tests are kept. When a ProxyBuilder is given, each kept member takes an id from it
 * and is registered with it before being stored; otherwise the reflected Member itself becomes the
 * candidate's value. The array is fixed at construction. It is then either bound to a
 * MemberResolver by applyTo or handed to a CandidateCollector by accept, in collection order.
 */
package imaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;

class MemberCollector {
    private MemberCandidate[] candidates;

    private MemberCollector(MemberCandidate[] candidates) {
        this.candidates = candidates;
    }

    static MemberCollector collect(Class type, ProxyBuilder builder) {
        ArrayList list = new ArrayList();
        addMembers(list, type, 1, builder);
        addMembers(list, type, 2, builder);
        addMembers(list, type, 6, builder);
        return new MemberCollector((MemberCandidate[]) ListUtils.toTypedArray(list, MemberCandidate.class));
    }

    /**
     * A null signature array skips the member entirely, so the builder is never asked for an id
     * for it.
     */
    private static void addMembers(ArrayList list, Class type, int memberType, ProxyBuilder builder) {
        for (Member member : membersOf(type, memberType)) {
            TypedValue[] signatures = signaturesOf(member, memberType);
            if (signatures != null) {
                Object o = memberValue(builder, member);
                addCandidate(list, new MemberCandidate(o, member, memberType, signatures), o, member, builder);
            }
        }
    }

    /**
     * nextId is called once per kept member, following the constructors, methods, fields order of
     * collect.
     */
    private static Object memberValue(ProxyBuilder builder, Member member) {
        return (builder != null) ? builder.nextId() : member;
    }

    /**
     * The builder is given the candidate before it is added to the list.
     */
    private static void addCandidate(ArrayList list, MemberCandidate candidate, Object o, Member member, ProxyBuilder builder) {
        if (builder != null)
            builder.dispatchBinding(candidate, o, member);
        ListUtils.addAndGetIndex(list, candidate);
    }

    private static Member[] membersOf(Class type, int memberType) {
        switch (memberType) {
            case 1:
                return type.getConstructors();
            case 2:
                return type.getMethods();
            case 6:
                return type.getFields();
        }
        // Only member type codes 1, 2 and 6 are valid, and collect passes only those.
        throw new IllegalArgumentException("Parameter name: memberType");
    }

    private static TypedValue[] signaturesOf(Member member, int memberType) {
        switch (memberType) {
            case 1:
                return constructorSignatures((Constructor) member);
            case 2:
                return methodSignatures((Method) member);
            case 6:
                return fieldSignatures((Field) member);
        }
        throw new IllegalArgumentException("Parameter name: memberType");
    }

    private static TypedValue[] constructorSignatures(Constructor constructor) {
        if (ArrayAccess.isExcludedConstructor(constructor))
            return null;
        return ArrayAccess.constructorParams(constructor);
    }

    private static TypedValue[] methodSignatures(Method method) {
        if (ArrayAccess.isExcludedMethod(method))
            return null;
        // If any one of the three checks returns true, the method is dropped; only after all three
        // pass are its parameters read.
        if (TypeChecks.isVoid(method.getReturnType()))
            return null;
        if (ArrayAccess.hasExcludedSignature(method))
            return null;
        return ArrayAccess.methodParams(method);
    }

    private static TypedValue[] fieldSignatures(Field field) {
        if (ArrayAccess.isUnsupportedType(field.getType()))
            return null;
        // Fields carry the shared empty signature rather than null, because null would drop them
        // in addMembers.
        return TypedValue.EMPTY;
    }

    void applyTo(MemberResolver resolver) {
        MemberCandidate[] all = this.candidates;
        for (MemberCandidate candidate : all)
            candidate.bindTo(resolver);
    }

    void accept(CandidateCollector collector) {
        MemberCandidate[] all = this.candidates;
        for (MemberCandidate candidate : all)
            collector.add(candidate);
    }
}

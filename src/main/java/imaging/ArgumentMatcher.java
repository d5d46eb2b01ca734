package imaging;

/**
 * Picks among the members that a subclass accepts by name for a call with the given argument
 * types: a member beats another when it matches the other's parameters (exactly, or without
 * varargs where the other needs them) and not the reverse; else the one declared in the subclass.
 */
abstract class ArgumentMatcher extends CandidateSelector2
{
    protected ArgumentMatcher(ClassInfo[] parameterTypes)
    {
        super(parameterTypes);
    }

    protected abstract boolean matchesName(MemberCandidate candidate);

    protected abstract boolean matchesWithVarArgs(MemberCandidate concrete, MemberCandidate abstraction);

    @Override
    protected final boolean accepts(MemberCandidate candidate)
    {
        return matchesName(candidate);
    }

    @Override
    protected final boolean isBetter(MemberCandidate first, MemberCandidate second)
    {
        boolean firstMatches = matchesWithVarArgs(first, second);
        // Only a one-sided match decides. When both members match each other, or neither does, the
        // smaller depth wins.
        if (firstMatches != matchesWithVarArgs(second, first))
            return firstMatches;
        return first.getDepth() < second.getDepth();
    }

    /**
     * The member takes the call's arguments: as many parameters, each fitting.
     */
    protected final boolean matchesSignature(MemberCandidate candidate)
    {
        return passesRank(candidate);
    }

    /**
     * The two members have the same parameter types, position by position.
     */
    protected static boolean matchesExactly(MemberCandidate first, MemberCandidate second)
    {
        TypedValue[] a = first.getParameters();
        TypedValue[] b = second.getParameters();
        // Different parameter counts never match.
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++)
            if (a[i].getType() != b[i].getType())
                return false;
        return true;
    }

    protected static boolean isVarArgs(MemberCandidate candidate)
    {
        return candidate.isVarArgs();
    }

    /**
     * The type of the index-th parameter; from the last parameter of a varargs member on, the
     * element type of its array.
     */
    protected static ClassInfo parameterAt(MemberCandidate candidate, int index)
    {
        TypedValue[] parameters = candidate.getParameters();
        int last = parameters.length - 1;
        // At or past the last parameter of a varargs member, the array's element type is given.
        // For (String, int...), indexes 1, 2 and 3 all give int.
        if (candidate.isVarArgs() && index >= last)
            return parameters[last].getElementType();
        // For a member without varargs, index must be below the parameter count.
        return parameters[index];
    }
}
